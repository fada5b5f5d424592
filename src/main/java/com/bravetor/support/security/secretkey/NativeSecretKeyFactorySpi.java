package com.bravetor.support.security.secretkey;

import com.fenreren.support.security.NativeReference;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.PBEKeySpec;

/**
 * Implementation of a {@link SecretKeyFactorySpi} using natives operations from the trust materials (Hardware,
 * Cryptography Software...).
 *
 */
public class NativeSecretKeyFactorySpi extends SecretKeyFactorySpi {

	private final int nativeAlgorithmId;
	private final String algorithm;

	public NativeSecretKeyFactorySpi(int algorithmId, String algorithm) {
		super();
		this.nativeAlgorithmId = algorithmId;
		this.algorithm = algorithm;
	}

	@Override
	public SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
		// The cast means any spec other than a PBEKeySpec fails with ClassCastException rather
		// than InvalidKeySpecException.
		PBEKeySpec pbeKeySpec = (PBEKeySpec) keySpec;
		char[] password = pbeKeySpec.getPassword();
		// A null password is treated as an empty one, giving a zero-length password array to the
		// native derivation.
		if(password==null)
			password = new char[0];
		// Each char is truncated to its low 8 bits, so only characters up to 0xFF map one to one;
		// for example 'A' (0x41) becomes 0x41, while U+0141 also becomes 0x41.
		byte[] passwordByte = new byte[password.length];
		for (int i = 0; i < password.length; i++) {
			// keep only the low byte of each character
			passwordByte[i] = (byte) password[i];
		}
		// The salt is dereferenced for its length, so a spec without a salt fails here with
		// NullPointerException.
		byte[] salt = pbeKeySpec.getSalt();
		int iterations = pbeKeySpec.getIterationCount();
		int keyLength = pbeKeySpec.getKeyLength();
		// The derived key is owned by the returned NativeSecretKey and released through the close
		// id of the same algorithm id.
		NativeReference nativeRef = new NativeReference(nativeGetKeyData(nativeAlgorithmId, passwordByte,
				passwordByte.length ,salt, salt.length, iterations,keyLength), nativeGetCloseId(nativeAlgorithmId));
		return new NativeSecretKey(nativeRef, this.algorithm);
	}

	@Override
	protected KeySpec engineGetKeySpec(SecretKey key, Class<?> keySpec) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected SecretKey engineTranslateKey(SecretKey key) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the algorithm ID from a pointer to an algorithm C string.
	 *
	 * @param algorithmCString
	 *            the C string algorithm
	 * @return the C string algorithm unique id or a negative value if an error occurs.
	 */
	public static native int nativeGetAlgorithm(byte[] algorithmCString);

	private static native int nativeGetKeyData(int algorithmId, byte[] password, int passwordLength,byte[] salt, int saltLength,
			int iterations, int keyLength);

	/**
	 * Returns the native close ID of the keys built by the password-based algorithm specified by the id.
	 *
	 * @param algorithmId
	 *            the algorithm ID returned by the {@link NativeSecretKeyFactorySpi#nativeGetAlgorithm(byte[])}
	 *
	 * @return the native close ID or a negative value if an error occurs.
	 */
	public static native int nativeGetCloseId(int algorithmId);
}
