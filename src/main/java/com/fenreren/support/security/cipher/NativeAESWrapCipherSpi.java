package com.fenreren.support.security.cipher;

import com.fenreren.support.security.NativeReference;
import com.fenreren.support.security.SecurityErrorConstants;
import com.fenreren.support.security.SecurityErrorMessages;
import com.bravetor.jce.util.Arrays;
import com.bravetor.support.security.secretkey.NativeSecretKey;

import ej.sni.SNI;

import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;

/**
 * Implementation of a {@link CipherSpi} using the native AES key wrap (RFC 3394): wraps a secret
 * key under an AES key, and unwraps it back to a {@link NativeSecretKey}.
 */
public class NativeAESWrapCipherSpi extends CipherSpi {

	/**
	 * The wrapping adds one 8-byte block.
	 */
	private static final int WRAP_OVERHEAD = 8;

	private final int nativeTransformationId;

	/**
	 * The key-encryption key.
	 */
	private NativeSecretKey key;

	public NativeAESWrapCipherSpi(int transformationId) {
		this.nativeTransformationId = transformationId;
	}

	/**
	 * Only wrap and unwrap are allowed.
	 */
	@Override
	protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		if (opmode != Cipher.WRAP_MODE && opmode != Cipher.UNWRAP_MODE) {
			throw new InvalidKeyException(SecurityErrorMessages.messageAt(SecurityErrorConstants.INVALID_OPERATION_MODE));
		}
		this.key = toNativeKey(key);
	}

	/**
	 * A native key is used as it is. Any other key is copied into a native key from its encoded
	 * bytes, under its own algorithm name.
	 */
	private static NativeSecretKey toNativeKey(Key key) throws InvalidKeyException {
		return key instanceof NativeSecretKey ? (NativeSecretKey) key
				: NativeSecretKey.createFromRaw(AbstractCipherSpi.getKeyBytes(key), key.getAlgorithm());
	}

	@Override
	protected byte[] engineWrap(Key keyToWrap) throws IllegalBlockSizeException, InvalidKeyException {
		NativeSecretKey wrappedKey = toNativeKey(keyToWrap);
		// The buffer is the largest encoding of the wrapped key plus one 8-byte block. A key whose
		// encoding takes up to 32 bytes gets a 40-byte buffer.
		byte[] output = new byte[wrappedKey.getEncodedMaxSize() + WRAP_OVERHEAD];
		int length = nativeWrap(nativeTransformationId, key.getNativeId(), wrappedKey.getNativeId(), output,
				output.length);
		if (length < 0) {
			throw new IllegalBlockSizeException(SecurityErrorMessages.messageAt(SecurityErrorConstants.INTERNAL_ERROR, Integer.valueOf(length)));
		}
		// Trimmed to the length the native side actually wrote.
		return Arrays.copyOf(output, length);
	}

	@Override
	protected Key engineUnwrap(byte[] wrappedKey, String wrappedKeyAlgorithm, int wrappedKeyType)
			throws InvalidKeyException {
		// wrappedKeyType is not used. The result is always a secret key of the named algorithm.
		int keyId = nativeUnwrap(nativeTransformationId, key.getNativeId(), wrappedKey, wrappedKey.length,
				SNI.toCString(wrappedKeyAlgorithm));
		if (keyId < 0) {
			throw new InvalidKeyException(SecurityErrorMessages.messageAt(SecurityErrorConstants.INTERNAL_ERROR, Integer.valueOf(keyId)));
		}
		// The reference pairs the new native id with the close id that frees it.
		return new NativeSecretKey(new NativeReference(keyId, NativeSecretKey.nativeGetCloseId()), wrappedKeyAlgorithm);
	}

	/**
	 * Only wrap and unwrap work. Every other cipher operation below throws
	 * UnsupportedOperationException.
	 */
	@Override
	protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void engineSetMode(String mode) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void engineSetPadding(String padding) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int engineGetBlockSize() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int engineGetOutputSize(int inputLen) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected byte[] engineGetIV() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected AlgorithmParameters engineGetParameters() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the id of the transformation named by a C string, or -1 when it is not supported.
	 */
	public static native int nativeGetTransformation(byte[] transformationCString);

	/**
	 * Wraps a secret key under the key-encryption key; returns the output length, or a negative
	 * error code.
	 */
	private static native int nativeWrap(int transformationId, int keyEncryptionKeyId, int keyId, byte[] output,
			int outputSize);

	/**
	 * Unwraps a secret key of the algorithm named by a C string; returns the native id of the key,
	 * or a negative error code.
	 */
	private static native int nativeUnwrap(int transformationId, int keyEncryptionKeyId, byte[] wrappedKey,
			int wrappedKeyLength, byte[] algorithmCString);
}
