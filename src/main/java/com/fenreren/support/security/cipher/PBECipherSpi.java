/*
 * Wraps a native symmetric cipher set to PKCS#5 padding and forwards every data operation to it
 * unchanged, while a subclass supplies the parameter-spec init that derives the key and
 * initializes that cipher. getPBEParameters merges the salt and iteration count of a PBE key with
 * optional PBEParameterSpec values, refusing disagreements and out-of-range values. The key-only
 * init goes through the parameter-spec init with null parameters, so a key that carries its own
 * salt and count is enough.
 */
package com.fenreren.support.security.cipher;

import com.fenreren.support.security.SecurityErrorConstants;
import com.fenreren.support.security.SecurityErrorMessages;
import com.bravetor.jce.util.Arrays;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.interfaces.PBEKey;
import javax.crypto.spec.PBEParameterSpec;

/**
 * What the password-based ciphers share: the checks of their PBE key and parameters, and the native
 * cipher with PKCS#5 padding that they initialize with the derived key.
 */
abstract class PBECipherSpi extends CipherSpi {

	/**
	 * Package-visible so that a subclass can initialize it with the derived key.
	 */
	final NativeCipherSpi cipher;

	PBECipherSpi(NativeCipherSpi cipher) throws NoSuchPaddingException {
		this.cipher = cipher;
		// Padding is fixed here once, since engineSetPadding of this class throws.
		cipher.setPadding("PKCS5Padding");
	}

	/**
	 * Returns the salt and iteration count, and the parameters of the underlying cipher, of a PBE
	 * key used with PBE parameters: where both give a salt or an iteration count, they must agree.
	 */
	static PBEParameterSpec getPBEParameters(Key key, AlgorithmParameterSpec params)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		// Non-PBE keys fail before any parameter is looked at.
		if (!(key instanceof PBEKey)) {
			throw new InvalidKeyException(SecurityErrorMessages.messageAt(SecurityErrorConstants.SECRETKEY_OF_PBE_TYPE_REQUIRED));
		}
		// A key may lack a salt (null) or an iteration count (0); both then come from the
		// parameters.
		byte[] salt = ((PBEKey) key).getSalt();
		int iterationCount = ((PBEKey) key).getIterationCount();
		AlgorithmParameterSpec cipherParams = null;
		if (params != null) {
			if (!(params instanceof PBEParameterSpec)) {
				throw new InvalidAlgorithmParameterException(SecurityErrorMessages.messageAt(SecurityErrorConstants.PBEPARAMETERSPEC_TYPE_REQUIRED));
			}
			PBEParameterSpec pbeParams = (PBEParameterSpec) params;
			// Checked only when the key has a salt; a key salt of {1,2,3,4,5,6,7,8} against a
			// params salt that differs in any byte fails.
			if (salt != null && !Arrays.equals(salt, pbeParams.getSalt())) {
				throw new InvalidAlgorithmParameterException(SecurityErrorMessages.messageAt(SecurityErrorConstants.INCONSISTENT_VALUE_OF_SALT_BETWEEN_KEY_AND_PARAMS));
			}
			// A key count of 0 accepts any params count; a key count of 1000 with a params count
			// of 2000 fails.
			if (iterationCount != 0 && iterationCount != pbeParams.getIterationCount()) {
				throw new InvalidAlgorithmParameterException(SecurityErrorMessages.messageAt(SecurityErrorConstants.DIFFERENT_ITERATION_COUNT_BETWEEN_KEY_AND_PARAMS));
			}
			// The parameters' values win, and they equal the key's wherever both were given.
			salt = pbeParams.getSalt();
			iterationCount = pbeParams.getIterationCount();
			cipherParams = pbeParams.getParameterSpec();
		}
		// No salt from either source means the cipher cannot run.
		if (salt == null) {
			throw new InvalidAlgorithmParameterException(SecurityErrorMessages.messageAt(SecurityErrorConstants.REQUIRES_PBE_PARAMETERS));
		}
		// A 7-byte salt fails here, an 8-byte one passes.
		if (salt.length < 8) {
			throw new InvalidAlgorithmParameterException(SecurityErrorMessages.messageAt(SecurityErrorConstants.SALT_MUST_BE_AT_LEAST_8_BYTES_LONG));
		}
		// Zero or negative counts fail, whichever source gave them.
		if (iterationCount <= 0) {
			throw new InvalidAlgorithmParameterException(SecurityErrorMessages.messageAt(SecurityErrorConstants.ITERATIONCOUNT_MUST_BE_A_POSITIVE_NUMBER));
		}
		// cipherParams stays null without parameters; PBES2 passes it to the native cipher as that
		// cipher's own parameters.
		return new PBEParameterSpec(salt, iterationCount, cipherParams);
	}

	@Override
	protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		try {
			// The cast picks the parameter-spec overload, which a subclass implements.
			engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
		} catch (InvalidAlgorithmParameterException e) {
			// Turns parameter errors into InvalidKeyException, the only checked exception this
			// overload declares, keeping the message.
			throw new InvalidKeyException(e.getMessage());
		}
	}

	@Override
	protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
		return cipher.engineUpdate(input, inputOffset, inputLen);
	}

	@Override
	protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException {
		return cipher.engineUpdate(input, inputOffset, inputLen, output, outputOffset);
	}

	@Override
	protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
			throws IllegalBlockSizeException, BadPaddingException {
		return cipher.engineDoFinal(input, inputOffset, inputLen);
	}

	@Override
	protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
		return cipher.engineDoFinal(input, inputOffset, inputLen, output, outputOffset);
	}

	@Override
	protected int engineGetBlockSize() {
		return cipher.engineGetBlockSize();
	}

	@Override
	protected int engineGetOutputSize(int inputLen) {
		return cipher.engineGetOutputSize(inputLen);
	}

	@Override
	protected byte[] engineGetIV() {
		return cipher.engineGetIV();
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
}
