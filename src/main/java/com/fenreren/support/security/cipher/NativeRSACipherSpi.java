/*
 * Collects every update into one buffer and runs a single native RSA operation at doFinal, with
 * the transformation, padding type and OAEP hash fixed at construction and passed to each native
 * call. Init allows only encryption with a public key or decryption with a private key, takes the
 * output size the key reports and empties the buffer. Update never yields output; doFinal empties
 * the buffer before the native call, so the next message starts fresh even when this one fails.
 * Mode, padding and algorithm parameters cannot be set or read.
 */
package com.fenreren.support.security.cipher;

import com.fenreren.support.security.NativeKey;
import com.fenreren.support.security.NativePrivateKey;
import com.fenreren.support.security.NativePublicKey;
import com.fenreren.support.security.SecurityErrorConstants;
import com.fenreren.support.security.SecurityErrorMessages;
import com.bravetor.jce.util.Arrays;

import java.io.ByteArrayOutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

/**
 * Implementation of a {@link CipherSpi} using the native RSA ciphers: encrypts with a public key,
 * decrypts with a private key.
 */
public class NativeRSACipherSpi extends CipherSpi {

	private final int nativeTransformationId;
	private final int paddingType;
	private final int oaepHashAlgorithm;

	/**
	 * Holds the message across update calls until doFinal consumes it.
	 */
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();
	private boolean encrypt;
	private NativeKey key;
	/**
	 * The output size the key reports, used both to size the doFinal buffer and as getOutputSize
	 * for any input length.
	 */
	private int outputSize;

	public NativeRSACipherSpi(int transformationId, int paddingType, int oaepHashAlgorithm) {
		this.nativeTransformationId = transformationId;
		this.paddingType = paddingType;
		this.oaepHashAlgorithm = oaepHashAlgorithm;
	}

	@Override
	protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		boolean encrypt = opmode == Cipher.ENCRYPT_MODE;
		// Wrap, unwrap and any other mode fail here.
		if (!encrypt && opmode != Cipher.DECRYPT_MODE) {
			throw new InvalidKeyException(SecurityErrorMessages.messageAt(SecurityErrorConstants.NOT_SUPPORTED_MODE, Integer.valueOf(opmode)));
		}
		// The wrong key kind for the mode is rejected first with its own message: encrypting with
		// a private key gives SIGN_MODE_NOT_SUPPORTED, and decrypting with a public key gives
		// VERIFY_MODE_NOT_SUPPORTED.
		if (encrypt ? key instanceof NativePrivateKey : key instanceof NativePublicKey) {
			throw new InvalidKeyException(SecurityErrorMessages.messageAt(encrypt ? SecurityErrorConstants.SIGN_MODE_NOT_SUPPORTED : SecurityErrorConstants.VERIFY_MODE_NOT_SUPPORTED));
		}
		if (key instanceof NativePublicKey) {
			this.outputSize = ((NativePublicKey) key).getOutputSize();
		} else if (key instanceof NativePrivateKey) {
			this.outputSize = ((NativePrivateKey) key).getOutputSize();
		} else {
			// Any key that is neither a NativePublicKey nor a NativePrivateKey ends here, before
			// encrypt, key or the buffer change, so a failed init leaves the previous mode, key
			// and buffered data in place.
			throw new InvalidKeyException(SecurityErrorMessages.messageAt(SecurityErrorConstants.BAD_KEY_INPUT));
		}
		this.encrypt = encrypt;
		this.key = (NativeKey) key;
		// Discards bytes buffered under the previous init.
		data.reset();
	}

	@Override
	protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		// Only null parameters are accepted; the key and mode checks are those of the plain init.
		if (params != null) {
			throw new InvalidAlgorithmParameterException(SecurityErrorMessages.messageAt(SecurityErrorConstants.PARAMETERS_NOT_SUPPORTED));
		}
		engineInit(opmode, key, random);
	}

	@Override
	protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
		data.write(input, inputOffset, inputLen);
		// Output comes only from doFinal, so update returns an empty array.
		return new byte[0];
	}

	@Override
	protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
		data.write(input, inputOffset, inputLen);
		return 0;
	}

	@Override
	protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
			throws IllegalBlockSizeException, BadPaddingException {
		// A null input finishes the message with what update buffered.
		if (input != null) {
			data.write(input, inputOffset, inputLen);
		}
		byte[] message = data.toByteArray();
		// The buffer is reset before the native call, so even a throwing doFinal leaves no data
		// behind.
		data.reset();
		byte[] output = new byte[outputSize];
		int length = nativeCrypt(nativeTransformationId, paddingType, oaepHashAlgorithm, encrypt, key.getNativeId(),
				message, message.length, output, output.length);
		// This is checked before the generic negative case because the buffer error is itself
		// negative, and it maps to IllegalBlockSizeException rather than BadPaddingException.
		if (length == SecurityErrorConstants.J_RSA_BUFFER_ERROR) {
			throw new IllegalBlockSizeException(SecurityErrorMessages.messageAt(SecurityErrorConstants.DATA_MUST_NOT_BE_LONGER_THAN_BYTES));
		}
		if (length < 0) {
			throw new BadPaddingException(SecurityErrorMessages.messageAt(SecurityErrorConstants.INTERNAL_ERROR, Integer.valueOf(length)));
		}
		// Trims the key-sized buffer to the written length: if the key reports 256 and the call
		// writes 190 bytes, 190 bytes come back.
		return Arrays.copyOf(output, length);
	}

	@Override
	protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
		byte[] result = engineDoFinal(input, inputOffset, inputLen);
		// The space check uses the actual result length, not outputSize.
		if (output.length - outputOffset < result.length) {
			throw new ShortBufferException(SecurityErrorMessages.messageAt(SecurityErrorConstants.NEED_BYTES_FOR_OUTPUT, Integer.valueOf(result.length)));
		}
		System.arraycopy(result, 0, output, outputOffset, result.length);
		return result.length;
	}

	@Override
	protected int engineGetOutputSize(int inputLen) {
		return outputSize;
	}

	@Override
	protected int engineGetBlockSize() {
		// Zero tells callers that this is not a block cipher.
		return 0;
	}

	@Override
	protected byte[] engineGetIV() {
		return null;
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
	protected AlgorithmParameters engineGetParameters() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the id of the transformation named by a C string and writes its description (padding
	 * type, OAEP hash algorithm), or returns -1 when it is not supported.
	 */
	public static native int nativeGetTransformationDescription(byte[] transformationCString, byte[] description);

	/**
	 * Encrypts with a public key or decrypts with a private key; returns the output length,
	 * J_RSA_BUFFER_ERROR when the data is too long for the key, or another negative error code.
	 */
	private static native int nativeCrypt(int transformationId, int paddingType, int oaepHashAlgorithm,
			boolean encrypt, int keyId, byte[] input, int inputLength, byte[] output, int outputSize);
}
