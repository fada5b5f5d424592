package com.bravetor.support.security.keypairgen;

import com.fenreren.support.security.NativePrivateKey;
import com.fenreren.support.security.NativePublicKey;
import com.fenreren.support.security.NativeReference;
import com.fenreren.support.security.SecurityErrorConstants;
import com.fenreren.support.security.SecurityErrorMessages;
import com.fenreren.support.security.keyfactory.NativeKeyFactorySpi;

import ej.sni.SNI;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;

/**
 * Implementation of a {@link KeyPairGeneratorSpi} that generates the key pairs natively.
 */
public class NativeKeyPairGeneratorSpi extends KeyPairGeneratorSpi {

	private final int nativeAlgorithmId;
	private final String algorithm;

	/**
	 * The key size in bits, 0 when not given.
	 */
	private int keySize;

	/**
	 * The C string name of the curve, null when not given.
	 */
	private byte[] curveName;

	public NativeKeyPairGeneratorSpi(int algorithmId, String algorithm) {
		this.nativeAlgorithmId = algorithmId;
		this.algorithm = algorithm;
	}

	/**
	 * Only the size is kept. The random source is not used.
	 */
	@Override
	public void initialize(int keysize, SecureRandom random) {
		this.keySize = keysize;
	}

	@Override
	public void initialize(AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidAlgorithmParameterException {
		// Only a named curve is accepted. A null spec also fails here, since instanceof is false
		// for null.
		if (!(params instanceof ECGenParameterSpec)) {
			throw new InvalidAlgorithmParameterException(SecurityErrorMessages.messageAt(SecurityErrorConstants.UNSUPPORTED_PARAMETER, params));
		}
		// keySize is left as it was, so a size set earlier still goes to the native call together
		// with the curve.
		this.curveName = SNI.toCString(((ECGenParameterSpec) params).getName());
	}

	@Override
	public KeyPair generateKeyPair() {
		// The native call writes the private key id at index 0 and the public key id at index 1.
		int[] keyIds = new int[2];
		int result = nativeGenerateKeyPair(nativeAlgorithmId, keySize, curveName, keyIds);
		if (result < 0) {
			throw new ProviderException(SecurityErrorMessages.messageAt(SecurityErrorConstants.INTERNAL_ERROR, Integer.valueOf(result)));
		}
		// The key algorithm id selects the close ids that release each native key when its
		// reference is closed.
		int keyAlgorithmId = NativeKeyFactorySpi.nativeGetAlgorithmDescription(SNI.toCString(algorithm));
		NativePrivateKey privateKey = new NativePrivateKey(
				new NativeReference(keyIds[0], NativeKeyFactorySpi.nativeGetPrivateKeyCloseId(keyAlgorithmId)), algorithm);
		NativePublicKey publicKey = new NativePublicKey(
				new NativeReference(keyIds[1], NativeKeyFactorySpi.nativeGetPublicKeyCloseId(keyAlgorithmId)), algorithm);
		// KeyPair takes the public key first.
		return new KeyPair(publicKey, privateKey);
	}

	/**
	 * Returns the id of the key pair algorithm named by a C string, or -1 when it is not supported.
	 */
	public static native int nativeGetAlgorithm(byte[] algorithmCString);

	/**
	 * Generates a key pair of the key size or on the curve given (the default when 0 or null) and
	 * writes the native ids of its private and public keys; returns 0, or a negative error code.
	 */
	private static native int nativeGenerateKeyPair(int algorithmId, int keySize, byte[] curveNameCString,
			int[] keyIds);
}
