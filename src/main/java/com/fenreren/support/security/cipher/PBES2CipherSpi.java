package com.fenreren.support.security.cipher;

import com.fenreren.support.security.SecurityErrorConstants;
import com.fenreren.support.security.SecurityErrorMessages;
import com.bravetor.support.security.secretkey.NativeSecretKeyFactorySpi;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.interfaces.PBEKey;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Implementation of the PBES2 password-based ciphers {@code PBEWithHmac<digest>AndAES_<bits>}: the
 * key is derived with the native {@code PBKDF2WithHmac<digest>} secret key factory, then the native
 * AES cipher runs in CBC mode with PKCS#5 padding and the IV of the parameters.
 */
public class PBES2CipherSpi extends PBECipherSpi {

	private static final String PREFIX = "PBEWithHmac";
	private static final String SEPARATOR = "AndAES_";

	private final NativeSecretKeyFactorySpi secretKeyFactory;

	public PBES2CipherSpi(NativeSecretKeyFactorySpi secretKeyFactory, NativeCipherSpi cipher)
			throws NoSuchPaddingException {
		super(cipher);
		this.secretKeyFactory = secretKeyFactory;
	}

	/**
	 * Returns the key length in bits of a {@code PBEWithHmac<digest>AndAES_<bits>} transformation, or
	 * -1 when the transformation is not of that form.
	 */
	private static int getKeyLength(String transformation) {
		// For example, "PBEWithHmacSHA256AndAES_128" gives 128. "...AndAES_192" gives -1, as only
		// 128 and 256 are accepted.
		int separator = transformation.indexOf(SEPARATOR);
		if (!transformation.startsWith(PREFIX) || separator == -1) {
			return -1;
		}
		String keyLength = transformation.substring(separator + SEPARATOR.length());
		return keyLength.equals("128") || keyLength.equals("256") ? Integer.parseInt(keyLength) : -1;
	}

	/**
	 * Returns the key derivation of a {@code PBEWithHmac<digest>AndAES_<bits>} transformation, or
	 * null when the transformation is not of that form.
	 */
	public static String getKdfAlgorithm(String transformation) {
		if (getKeyLength(transformation) == -1) {
			return null;
		}
		// For example, "PBEWithHmacSHA256AndAES_256" gives "PBKDF2WithHmacSHA256".
		return "PBKDF2WithHmac" + transformation.substring(PREFIX.length(), transformation.indexOf(SEPARATOR));
	}

	/**
	 * Returns the native transformation of a {@code PBEWithHmac<digest>AndAES_<bits>}
	 * transformation, or null when the transformation is not of that form.
	 */
	public static String getCipherTransformation(String transformation) {
		// NoPadding names the native transformation. PKCS#5 padding is added by the base
		// constructor.
		return getKeyLength(transformation) == -1 ? null : "AES/CBC/NoPadding";
	}

	@Override
	protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		// This runs first, so a key that is not a PBEKey fails before the cast below.
		PBEParameterSpec pbeParams = getPBEParameters(key, params);
		// The key length comes from the name of the PBE key, as the parameters do not hold it.
		int keyLength = getKeyLength(key.getAlgorithm());
		if (keyLength == -1) {
			throw new InvalidKeyException(SecurityErrorMessages.messageAt(SecurityErrorConstants.SECRETKEY_OF_PBE_TYPE_REQUIRED));
		}
		SecretKey derivedKey;
		try {
			// keyLength is in bits, as PBEKeySpec expects; 256 derives a 32-byte AES key.
			derivedKey = secretKeyFactory.engineGenerateSecret(new PBEKeySpec(((PBEKey) key).getPassword(),
					pbeParams.getSalt(), pbeParams.getIterationCount(), keyLength));
		} catch (InvalidKeySpecException e) {
			throw new InvalidKeyException(SecurityErrorMessages.messageAt(SecurityErrorConstants.CANNOT_CONSTRUCT_PBE_KEY));
		}
		// The nested parameter spec of the PBE parameters carries the IV for the CBC cipher.
		cipher.engineInit(opmode, derivedKey, pbeParams.getParameterSpec(), random);
	}
}
