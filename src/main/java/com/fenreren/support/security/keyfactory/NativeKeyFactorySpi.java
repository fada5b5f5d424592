package com.fenreren.support.security.keyfactory;

import com.fenreren.support.security.NativePrivateKey;
import com.fenreren.support.security.NativePublicKey;
import com.fenreren.support.security.NativeReference;
import com.fenreren.support.security.SecurityErrorConstants;
import com.fenreren.support.security.SecurityErrorMessages;

import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Implementation of a {@link KeyFactorySpi} that loads encoded keys into the native side.
 */
public class NativeKeyFactorySpi extends KeyFactorySpi {

	private final int nativeAlgorithmId;
	private final String algorithm;

	public NativeKeyFactorySpi(int algorithmId, String algorithm) {
		this.nativeAlgorithmId = algorithmId;
		this.algorithm = algorithm;
	}

	@Override
	protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
		// Public keys come only from the X.509 SubjectPublicKeyInfo encoding. Any other spec is
		// rejected, and so is null, since instanceof is false for it.
		if (!(keySpec instanceof X509EncodedKeySpec)) {
			throw new InvalidKeySpecException(SecurityErrorMessages.messageAt(SecurityErrorConstants.UNSUPPORTED_KEY_SPEC, keySpec));
		}
		byte[] encoded = ((X509EncodedKeySpec) keySpec).getEncoded();
		// A negative native result throws before any NativeReference is made, so a failed load
		// never gets a close id.
		int keyId = checkKeyId(nativeGeneratePublic(nativeAlgorithmId, encoded, encoded.length));
		// The close id is asked for per algorithm, so each key is paired with its own algorithm's
		// close.
		return new NativePublicKey(new NativeReference(keyId, nativeGetPublicKeyCloseId(nativeAlgorithmId)), algorithm);
	}

	@Override
	protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
		// Private keys come only from the PKCS#8 encoding. Any other spec, or null, is rejected.
		if (!(keySpec instanceof PKCS8EncodedKeySpec)) {
			throw new InvalidKeySpecException(SecurityErrorMessages.messageAt(SecurityErrorConstants.UNSUPPORTED_KEY_SPEC, keySpec));
		}
		byte[] encoded = ((PKCS8EncodedKeySpec) keySpec).getEncoded();
		int keyId = checkKeyId(nativeGeneratePrivate(nativeAlgorithmId, encoded, encoded.length));
		return new NativePrivateKey(new NativeReference(keyId, nativeGetPrivateKeyCloseId(nativeAlgorithmId)),
				algorithm);
	}

	/**
	 * Native key ids are 0 or more. Any negative value is an error code.
	 */
	private static int checkKeyId(int keyId) throws InvalidKeySpecException {
		if (keyId < 0) {
			throw new InvalidKeySpecException(SecurityErrorMessages.messageAt(SecurityErrorConstants.INVALID_KEY_SPEC));
		}
		return keyId;
	}

	@Override
	protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec) {
		// Keys come only from encoded specs. Reading them back into specs, or translating keys of
		// other providers, is not supported.
		throw new UnsupportedOperationException();
	}

	@Override
	protected Key engineTranslateKey(Key key) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the id of the key algorithm named by a C string, or -1 when it is not supported.
	 */
	public static native int nativeGetAlgorithmDescription(byte[] algorithmCString);

	public static native int nativeGetPrivateKeyCloseId(int algorithmId);

	public static native int nativeGetPublicKeyCloseId(int algorithmId);

	/**
	 * Loads a PKCS#8 encoded private key; returns its native id, or a negative error code.
	 */
	private static native int nativeGeneratePrivate(int algorithmId, byte[] encoded, int length);

	/**
	 * Loads an X.509 encoded public key; returns its native id, or a negative error code.
	 */
	private static native int nativeGeneratePublic(int algorithmId, byte[] encoded, int length);
}
