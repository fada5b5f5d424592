package com.fenreren.support.security.cipher;

import com.fenreren.support.security.digest.NativeMessageDigestSpi;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.interfaces.PBEKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Implementation of the PKCS#12 password-based ciphers {@code PBEWith<digest>AndDESede}: key and IV
 * are derived from the password, salt and iteration count (RFC 7292, appendix B) with the native
 * digest, then the native cipher runs in CBC mode with PKCS#5 padding.
 */
public class PKCS12PBECipherSpi extends PBECipherSpi {

	private static final String PREFIX = "PBEWith";
	private static final String SEPARATOR = "And";
	private static final String DESEDE = "DESede";
	/**
	 * Three 8-byte DES keys. With SHA-1 (20-byte digests) the 24 bytes take two hash rounds: 20
	 * bytes, then 4.
	 */
	private static final int DESEDE_KEY_LENGTH = 24;

	/**
	 * The diversifiers of RFC 7292, B.3.
	 */
	private static final byte KEY_MATERIAL = 1;
	private static final byte IV_MATERIAL = 2;

	private final NativeMessageDigestSpi messageDigest;

	public PKCS12PBECipherSpi(NativeMessageDigestSpi messageDigest, NativeCipherSpi cipher)
			throws NoSuchPaddingException {
		super(cipher);
		this.messageDigest = messageDigest;
	}

	/**
	 * Returns the name of the digest of a {@code PBEWith<digest>And<cipher>} transformation (SHA1
	 * gives SHA-1), or null when the transformation is not of that form.
	 */
	public static String getMdAlgorithm(String transformation) {
		// The first "And" ends the digest name. PBEWithSHA1AndDESede gives SHA1 and then SHA-1,
		// and PBEWithMD5AndDESede gives MD5. Names containing Hmac give null.
		int separator = transformation.indexOf(SEPARATOR);
		if (!transformation.startsWith(PREFIX) || separator == -1 || transformation.contains("Hmac")) {
			return null;
		}
		String digest = transformation.substring(PREFIX.length(), separator);
		return digest.startsWith("SHA") ? "SHA-" + digest.substring(3) : digest;
	}

	/**
	 * Returns the native transformation of a {@code PBEWith<digest>AndDESede} transformation, or null
	 * when the transformation is not of that form.
	 */
	public static String getCipherTransformation(String transformation) {
		// Only the exact cipher name DESede is accepted, so PBEWithSHA1AndRC2_40 gives null. The
		// native cipher itself runs without padding.
		if (getMdAlgorithm(transformation) == null
				|| !transformation.substring(transformation.indexOf(SEPARATOR) + SEPARATOR.length()).equals(DESEDE)) {
			return null;
		}
		return DESEDE + "/CBC/NoPadding";
	}

	@Override
	protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		PBEParameterSpec pbeParams = getPBEParameters(key, params);
		char[] password = ((PBEKey) key).getPassword();
		byte[] keyBytes = derive(password, pbeParams, KEY_MATERIAL, DESEDE_KEY_LENGTH);
		// The IV is one cipher block long and is derived with its own diversifier from the same
		// password, salt and count.
		byte[] iv = derive(password, pbeParams, IV_MATERIAL, cipher.engineGetBlockSize());
		cipher.engineInit(opmode, new SecretKeySpec(keyBytes, DESEDE), new IvParameterSpec(iv), random);
	}

	/**
	 * Derives n bytes of key material of the given kind (RFC 7292, B.2).
	 */
	private byte[] derive(char[] password, PBEParameterSpec params, byte kind, int n) {
		int u = messageDigest.engineGetDigestLength();
		// v is the digest's block size: 64 bytes for digests of up to 32 bytes, and 128 for longer
		// ones.
		int v = u > 32 ? 128 : 64;
		byte[] diversifier = new byte[v];
		Arrays.fill(diversifier, kind);
		// The password as a BMPString with its two zero bytes at the end.
		byte[] bmpPassword = new byte[(password.length + 1) * 2];
		for (int i = 0; i < password.length; i++) {
			bmpPassword[2 * i] = (byte) (password[i] >>> 8);
			bmpPassword[2 * i + 1] = (byte) password[i];
		}
		byte[] salt = params.getSalt();
		// Salt and password are each repeated to fill whole v-byte blocks. With an 8-byte salt and
		// the password "ab" (6 bytes), v = 64 gives 64 + 64 = 128 input bytes. An empty salt adds
		// nothing. An empty password still fills one block from its two zero bytes.
		int saltLength = v * ((salt.length + v - 1) / v);
		byte[] input = new byte[saltLength + v * ((bmpPassword.length + v - 1) / v)];
		for (int i = 0; i < input.length; i++) {
			input[i] = i < saltLength ? salt[i % salt.length] : bmpPassword[(i - saltLength) % bmpPassword.length];
		}
		byte[] result = new byte[n];
		for (int offset = 0; offset < n; offset += u) {
			messageDigest.engineUpdate(diversifier, 0, v);
			messageDigest.engineUpdate(input, 0, input.length);
			// engineDigest resets the native context, so each hash starts from a clean state.
			byte[] hash = messageDigest.engineDigest();
			// An iteration count of 1 or less hashes only once.
			for (int i = 1; i < params.getIterationCount(); i++) {
				messageDigest.engineUpdate(hash, 0, hash.length);
				hash = messageDigest.engineDigest();
			}
			System.arraycopy(hash, 0, result, offset, Math.min(u, n - offset));
			// Each v-byte block of the input becomes (block + hash repeated + 1) mod 2^(8v).
			for (int block = 0; block < input.length; block += v) {
				int carry = 1;
				// Bytes are added from the last one, so the carry moves toward the front. The
				// carry out of byte 0 is dropped.
				for (int i = v - 1; i >= 0; i--) {
					carry += (input[block + i] & 0xFF) + (hash[i % u] & 0xFF);
					input[block + i] = (byte) carry;
					carry >>>= 8;
				}
			}
		}
		return result;
	}
}
