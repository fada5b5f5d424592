/*
 * Wraps the password, salt and iteration count of a PBEKeySpec, unchanged, in a key stamped with
 * the factory's algorithm name; no key is derived here, since the password-based ciphers derive
 * one at init. A name counts as supported when either the PKCS#12 or the PBES2 cipher class maps
 * it to a transformation. Reading a key spec back or translating a key throws.
 */
package com.bravetor.support.security.pbekey;

import com.fenreren.support.security.SecurityErrorConstants;
import com.fenreren.support.security.SecurityErrorMessages;
import com.fenreren.support.security.cipher.PBES2CipherSpi;
import com.fenreren.support.security.cipher.PKCS12PBECipherSpi;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.interfaces.PBEKey;
import javax.crypto.spec.PBEKeySpec;

/**
 * Implementation of a {@link SecretKeyFactorySpi} that turns a {@link PBEKeySpec} into the
 * {@link PBEKey} of the password-based ciphers.
 */
public class PBEKeyFactory extends SecretKeyFactorySpi {

	private final String algorithm;

	public PBEKeyFactory(String algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * Tells whether the algorithm names a password-based cipher of this library.
	 */
	public static boolean isAlgorithmSupported(String algorithm) {
		return PKCS12PBECipherSpi.getCipherTransformation(algorithm) != null
				|| PBES2CipherSpi.getCipherTransformation(algorithm) != null;
	}

	@Override
	protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
		if (!(keySpec instanceof PBEKeySpec)) {
			throw new InvalidKeySpecException(SecurityErrorMessages.messageAt(SecurityErrorConstants.INVALID_KEY_SPEC));
		}
		PBEKeySpec pbeKeySpec = (PBEKeySpec) keySpec;
		// The spec's key length is not carried over; PBES2CipherSpi reads the key length from the
		// algorithm name instead, so "PBEWithHmacSHA256AndAES_128" gives 128 bits.
		return new PasswordKey(algorithm, pbeKeySpec.getPassword(), pbeKeySpec.getSalt(),
				pbeKeySpec.getIterationCount());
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
	 * A password with the salt and iteration count that go with it; encoded, the password's
	 * characters as bytes.
	 */
	private static class PasswordKey implements PBEKey {

		private static final long serialVersionUID = 1L;

		private final String algorithm;
		private final char[] password;
		private final byte[] salt;
		private final int iterationCount;

		PasswordKey(String algorithm, char[] password, byte[] salt, int iterationCount) {
			this.algorithm = algorithm;
			this.password = password;
			this.salt = salt;
			this.iterationCount = iterationCount;
		}

		@Override
		public String getAlgorithm() {
			return algorithm;
		}

		@Override
		public String getFormat() {
			return "RAW";
		}

		@Override
		public byte[] getEncoded() {
			byte[] encoded = new byte[password.length];
			for (int i = 0; i < password.length; i++) {
				// The cast keeps only the low 8 bits of each char, so 'A' (0x41) stays 0x41 while
				// U+20AC becomes 0xAC; there is one byte per char, so the length equals the
				// password's.
				encoded[i] = (byte) password[i];
			}
			return encoded;
		}

		@Override
		public char[] getPassword() {
			// Returns a copy, so a caller that clears or edits the array leaves the key's password
			// intact.
			return password.clone();
		}

		@Override
		public byte[] getSalt() {
			return salt;
		}

		@Override
		public int getIterationCount() {
			return iterationCount;
		}
	}
}
