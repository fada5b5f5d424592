package com.fenreren.support.security.cipher;

import com.fenreren.support.security.NativeReference;
import com.fenreren.support.security.SecurityErrorConstants;
import com.fenreren.support.security.SecurityErrorMessages;
import com.bravetor.support.security.secretkey.NativeSecretKey;

import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Implementation of {@link AbstractCipherSpi} using the native symmetric ciphers.
 */
public class NativeCipherSpi extends AbstractCipherSpi {

	private final int nativeTransformationId;

	/**
	 * The key in use: the caller's native key, or one made from the bytes of a RAW key. It is kept
	 * so that the native key lives as long as the context that uses it.
	 */
	private NativeSecretKey key;

	private byte[] iv;

	/**
	 * The native cipher context, opened by each init.
	 */
	private NativeReference context;

	public NativeCipherSpi(int transformationId, int blockSize, int unitBytes, int mode) {
		super(blockSize, unitBytes, mode);
		this.nativeTransformationId = transformationId;
	}

	@Override
	protected void engineInit(boolean decrypt, String algorithm, SecretKey key, byte[] ivBytes, int authTagLen)
			throws InvalidKeyException {
		this.key = key instanceof NativeSecretKey ? (NativeSecretKey) key
				: NativeSecretKey.createFromRaw(getKeyBytes(key), algorithm);
		// The IV is kept here for engineGetIV. The native context keeps its own copy, which
		// nativeSetIV(null) rewinds to.
		this.iv = ivBytes;
		// A null IV (ECB) goes over with length 0. authTagLen is -1 outside GCM.
		int contextId = nativeInit(nativeTransformationId, decrypt, this.key.getNativeId(), ivBytes,
				ivBytes == null ? 0 : ivBytes.length, authTagLen);
		// Every negative native result is reported as a key failure, and the native code is not
		// kept.
		if (contextId < 0) {
			throw new InvalidKeyException(SecurityErrorMessages.messageAt(SecurityErrorConstants.INIT_FAILED));
		}
		// Each init opens a new context, and it replaces the previous reference here.
		this.context = new NativeReference(contextId, nativeGetCloseId());
	}

	@Override
	protected void engineSetIV(byte[] iv) {
		// Needs a prior init, as context is only set there. With a null iv the context restarts
		// with its own IV.
		nativeSetIV(context.getNativeId(), iv, iv == null ? 0 : iv.length);
	}

	@Override
	protected int getBufferedLength() {
		// Zero before any init, since no context exists yet.
		return context == null ? 0 : nativeGetBufferedLength(context.getNativeId());
	}

	/**
	 * Encrypt and decrypt share one native call. The direction was fixed when the context was
	 * opened.
	 */
	@Override
	protected int encrypt(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
		return nativeCrypt(context.getNativeId(), input, inputOffset, inputLen, output, outputOffset);
	}

	@Override
	protected int decrypt(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
		return nativeCrypt(context.getNativeId(), input, inputOffset, inputLen, output, outputOffset);
	}

	@Override
	protected void updateAAD(byte[] src, int offset, int len) {
		nativeUpdateAAD(context.getNativeId(), src, offset, len);
	}

	@Override
	protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
		setMode(mode);
	}

	@Override
	protected void engineSetPadding(String padding) throws NoSuchPaddingException {
		setPadding(padding);
	}

	@Override
	protected byte[] engineGetIV() {
		// A copy is returned, so callers cannot alter the stored IV.
		return iv == null ? null : iv.clone();
	}

	@Override
	protected AlgorithmParameters engineGetParameters() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the id of the transformation named by a C string and writes its description (block
	 * size, unit bytes, mode), or returns -1 when it is not supported.
	 */
	public static native int nativeGetTransformationDescription(byte[] transformationCString, byte[] description);

	/**
	 * Opens a context with the key, the IV (null for ECB) and the GCM tag length in bytes (-1 when
	 * not used); returns its id, or a negative error code.
	 */
	private static native int nativeInit(int transformationId, boolean decrypt, int keyId, byte[] iv, int ivLength,
			int tagLength);

	private static native int nativeGetCloseId();

	/**
	 * Brings the context back to its start with this IV, or with its own when iv is null.
	 */
	private static native void nativeSetIV(int contextId, byte[] iv, int ivLength);

	private static native int nativeGetBufferedLength(int contextId);

	/**
	 * Encrypts or decrypts whole units (in GCM, the whole message with its tag); returns the output
	 * length, -3 when a GCM tag does not match, or another negative error code.
	 */
	private static native int nativeCrypt(int contextId, byte[] input, int inputOffset, int inputLength,
			byte[] output, int outputOffset);

	private static native void nativeUpdateAAD(int contextId, byte[] aad, int offset, int length);
}
