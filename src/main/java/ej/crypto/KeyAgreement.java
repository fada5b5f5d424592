package ej.crypto;

import com.fenreren.support.security.NativePrivateKey;
import com.fenreren.support.security.NativePublicKey;
import com.fenreren.support.security.SecurityErrorConstants;
import com.fenreren.support.security.SecurityErrorMessages;
import com.bravetor.jce.util.Arrays;

import ej.crypto.sni.KeyAgreementNatives;
import ej.sni.SNI;

/**
 * Database and source for the implementations of the {@code javax.crypto.KeyAgreementSpi} service.
 */
public class KeyAgreement {

	/**
	 * The algorithm ID.
	 */
	private final int algorithmId;

	/**
	 * Creates a new instance for a key agreement algorithm.
	 *
	 * @param algorithmId
	 *            the algorithm ID
	 */
	private KeyAgreement(int algorithmId) {
		this.algorithmId = algorithmId;
	}

	/**
	 * Generates a secret key and returns it in a byte array.
	 *
	 * @param privateKey
	 *            the self private key
	 * @param publicKey
	 *            the peer public key
	 * @return the secret key
	 * @throws IllegalArgumentException
	 *             if an error occured in the native code, in particular if the keys don't match the algorithm
	 */
	public byte[] generateSecret(NativePrivateKey privateKey, NativePublicKey publicKey) {
		final int privateKeyId = privateKey.getNativeId();
		final int publicKeyId = publicKey.getNativeId();

		// Get buffer size.
		int maxSize = KeyAgreementNatives.getMaxSize(algorithmId, privateKeyId, publicKeyId);
		if (maxSize < 0) {
			throw new IllegalArgumentException();
		}
		byte[] buffer = new byte[maxSize];

		// Generate the key, retrying once after a GC if the native side is out of memory (-2).
		int size = KeyAgreementNatives.generateSecret(algorithmId, privateKeyId, publicKeyId, buffer);
		// -2 means native memory ran out; one GC may free native resources held by unreachable
		// Java objects, after which a second failure is fatal.
		if (size == -2) {
			System.gc();
			size = KeyAgreementNatives.generateSecret(algorithmId, privateKeyId, publicKeyId, buffer);
		}
		if (size == -2) {
			throw new OutOfMemoryError(SecurityErrorMessages.messageAt(SecurityErrorConstants.NOT_ENOUGH_NATIVE_MEMORY_TO_GENERATE_SECRET));
		}
		if (size < 0) {
			throw new IllegalArgumentException(
					SecurityErrorMessages.messageAt(SecurityErrorConstants.INVALID_KEYS_ERR,
							Integer.valueOf(size)));
		}
		assert size <= maxSize;

		// Create the key.
		if (size < maxSize) {
			buffer = Arrays.copyOf(buffer, size);
		}

		// Return the key.
		return buffer;
	}

	/**
	 * Returns an instance of the specified algorithm.
	 *
	 * @param algorithm
	 *            the algorithm (for example {@code "secp256r1"})
	 * @return the instance
	 * @throws IllegalArgumentException
	 *             if the algorithm is not supported by native implementations
	 */
	public static KeyAgreement of(String algorithm) {
		// A negative id means the native side does not support this algorithm name.
		int algorithmId = KeyAgreementNatives.getAlgorithmId(SNI.toCString(algorithm));
		if (algorithmId < 0) {
			throw new IllegalArgumentException();
		}
		return new KeyAgreement(algorithmId);
	}
}
