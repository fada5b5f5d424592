/*
 * Exercises PlatformProvider end to end through the standard getInstance calls. It covers digests,
 * HMAC, SecureRandom, AES CBC and GCM, RSA OAEP, AES key wrap, PBE ciphers, PBKDF2, ECDSA and
 * lookup errors. Outputs are checked against known-answer vectors from public standards. Several
 * tests hand their result to SunJCE or SunEC to prove the JDK can read what this provider
 * produces. Error tests only look for the ":NN:" code inside the message, so they do not depend on
 * the full wording.
 */
package com.fenreren.support.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

import platform.PlatformProvider;

class NativeSecurityProviderTest {

	private static final Provider PROVIDER = new PlatformProvider();
	private static final HexFormat HEX = HexFormat.of();
	/**
	 * 30 bytes, which is not a multiple of the AES block size, so CBC and GCM also handle a
	 * partial last block; its first 16 bytes serve as an AES key in the wrap test.
	 */
	private static final byte[] TEXT = "sixteen byte txt and some more".getBytes();
	/**
	 * Eight bytes long; the PBE test below accepts this length, while a 7-byte salt is rejected.
	 */
	private static final byte[] SALT = "saltsalt".getBytes();

	@Test
	void digestMatchesFips180() throws Exception {
		MessageDigest digest = MessageDigest.getInstance("SHA-512", PROVIDER);
		digest.update(TEXT);
		// The reset discards the TEXT update, so the digest covers only "abc"; if reset kept
		// state, the prefix would not match the known SHA-512 value.
		digest.reset();
		assertEquals("ddaf35a193617aba", HEX.formatHex(digest.digest("abc".getBytes()), 0, 8));
	}

	@Test
	void macMatchesRfc4231() throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256", PROVIDER);
		mac.init(new SecretKeySpec("Jefe".getBytes(), "HmacSHA256"));
		assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
				HEX.formatHex(mac.doFinal("what do ya want for nothing?".getBytes())));
	}

	@Test
	void randomBytesDiffer() throws Exception {
		// "Native" is the SecureRandom algorithm name looked up in this provider; the test only
		// shows that two draws differ, not how good the randomness is.
		SecureRandom random = SecureRandom.getInstance("Native", PROVIDER);
		byte[] first = new byte[16];
		byte[] second = new byte[16];
		random.nextBytes(first);
		random.nextBytes(second);
		assertFalse(Arrays.equals(first, second));
	}

	@Test
	void aesCbcWithPaddingAndGcmRoundTrip() throws Exception {
		SecretKeySpec key = new SecretKeySpec(HEX.parseHex("2b3f4c92420bce57e3989dce43c2c7c5"), "AES");
		IvParameterSpec iv = new IvParameterSpec(HEX.parseHex("000102030405060708090a0b0c0d0e0f"));
		Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding", PROVIDER);
		cbc.init(Cipher.ENCRYPT_MODE, key, iv);
		// One 16-byte block with PKCS5 padding becomes 32 bytes because a whole padding block is
		// appended; the first block still equals the unpadded CBC vector.
		byte[] sealed = cbc.doFinal(HEX.parseHex("6bc1bee22e409f96e93d7e117393172a"));
		assertEquals("7649abac8119b246cee98e9b12e9197d", HEX.formatHex(sealed, 0, 16));
		assertEquals(32, sealed.length);
		cbc.init(Cipher.DECRYPT_MODE, key, iv);
		assertEquals("6bc1bee22e409f96e93d7e117393172a", HEX.formatHex(cbc.doFinal(sealed)));
		// Decrypting CBC needs an IV, so initializing without parameters must fail, even on a
		// cipher that was already initialized once.
		assertThrows(InvalidKeyException.class, () -> cbc.init(Cipher.DECRYPT_MODE, key));

		Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding", PROVIDER);
		// The first encryption is thrown away; the second init checks that a finished GCM cipher
		// can start over with the same key, and getIV then returns the IV chosen by that second
		// init.
		gcm.init(Cipher.ENCRYPT_MODE, key);
		gcm.doFinal(TEXT);
		gcm.init(Cipher.ENCRYPT_MODE, key);
		sealed = gcm.doFinal(TEXT);
		// The decryptor gets a 128-bit tag length and the IV the encryptor picked for itself.
		gcm.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, gcm.getIV()));
		assertArrayEquals(TEXT, gcm.doFinal(sealed));
	}

	@Test
	void rsaEncryptsForTheJdk() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", PROVIDER);
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		// Encrypt here with OAEP over SHA-1, then decrypt in SunJCE to prove the padding is laid
		// out the same way.
		Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding", PROVIDER);
		cipher.init(Cipher.ENCRYPT_MODE, pair.getPublic());
		byte[] sealed = cipher.doFinal(TEXT);

		Cipher jdk = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding", "SunJCE");
		// The private key is re-encoded as PKCS#8 and parsed by the default JDK KeyFactory, so
		// SunJCE receives a JDK key object instead of this provider's key.
		jdk.init(Cipher.DECRYPT_MODE,
				KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pair.getPrivate().getEncoded())));
		assertArrayEquals(TEXT, jdk.doFinal(sealed));
	}

	@Test
	void aesWrapUnwrapsInTheJdk() throws Exception {
		SecretKeySpec keyEncryptionKey = new SecretKeySpec(new byte[16], "AES");
		SecretKeySpec key = new SecretKeySpec(TEXT, 0, 16, "AES");
		Cipher wrap = Cipher.getInstance("AESWrap", PROVIDER);
		wrap.init(Cipher.WRAP_MODE, keyEncryptionKey);
		Cipher jdk = Cipher.getInstance("AESWrap", "SunJCE");
		jdk.init(Cipher.UNWRAP_MODE, keyEncryptionKey);
		// The key is wrapped by this provider, unwrapped by SunJCE, and compared by its encoded
		// bytes.
		assertArrayEquals(key.getEncoded(), jdk.unwrap(wrap.wrap(key), "AES", Cipher.SECRET_KEY).getEncoded());
	}

	/**
	 * Each provider derives its own key from the same password, and both receive the same salt,
	 * iteration count and IV. The method encrypts TEXT with this provider, decrypts it with
	 * SunJCE, and returns the plaintext SunJCE recovered.
	 */
	private static byte[] encryptHereDecryptInSunJce(String algorithm, PBEParameterSpec params) throws Exception {
		PBEKeySpec spec = new PBEKeySpec("password".toCharArray());
		Cipher cipher = Cipher.getInstance(algorithm, PROVIDER);
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance(algorithm, PROVIDER).generateSecret(spec), params);
		byte[] sealed = cipher.doFinal(TEXT);
		Cipher jdk = Cipher.getInstance(algorithm, "SunJCE");
		jdk.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(algorithm, "SunJCE").generateSecret(spec), params);
		return jdk.doFinal(sealed);
	}

	@Test
	void pbeCiphersInteroperateWithSunJce() throws Exception {
		assertArrayEquals(TEXT, encryptHereDecryptInSunJce("PBEWithSHA1AndDESede", new PBEParameterSpec(SALT, 1000)));
		// The AES-based PBE scheme also needs a 16-byte IV inside the PBEParameterSpec; the DESede
		// scheme above takes only salt and iteration count.
		assertArrayEquals(TEXT, encryptHereDecryptInSunJce("PBEWithHmacSHA256AndAES_128",
				new PBEParameterSpec(SALT, 1000, new IvParameterSpec(new byte[16]))));
	}

	@Test
	void pbeCiphersNeedParametersWithALongEnoughSalt() throws Exception {
		String algorithm = "PBEWithSHA1AndDESede";
		SecretKey key = SecretKeyFactory.getInstance(algorithm, PROVIDER).generateSecret(new PBEKeySpec(new char[1]));
		Cipher cipher = Cipher.getInstance(algorithm, PROVIDER);
		// Without parameters the PBE cipher has no salt, so init is refused with code 29.
		assertTrue(assertThrows(InvalidKeyException.class, () -> cipher.init(Cipher.ENCRYPT_MODE, key)).getMessage()
				.contains(":29:"));
		assertTrue(assertThrows(InvalidAlgorithmParameterException.class,
				() -> cipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(new byte[7], 1))).getMessage()
				.contains(":36:"));
	}

	@Test
	void pbkdf2MatchesRfc7914() throws Exception {
		SecretKey key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256", PROVIDER)
				.generateSecret(new PBEKeySpec("passwd".toCharArray(), "salt".getBytes(), 1, 512));
		assertEquals("55ac046e56e3089fec1691c22544b605", HEX.formatHex(key.getEncoded(), 0, 16));
	}

	@Test
	void importedAndGeneratedKeysSignAndVerify() throws Exception {
		// A JDK-generated EC key is imported through its PKCS#8 encoding; SunEC then verifies the
		// imported key's signature with the JDK public key, which shows the import kept the key
		// intact.
		KeyPair jdkPair = KeyPairGenerator.getInstance("EC").generateKeyPair();
		KeyFactory factory = KeyFactory.getInstance("EC", PROVIDER);
		PrivateKey imported = factory.generatePrivate(new PKCS8EncodedKeySpec(jdkPair.getPrivate().getEncoded()));
		Signature jdk = Signature.getInstance("SHA256withECDSA", "SunEC");
		jdk.initVerify(jdkPair.getPublic());
		jdk.update(TEXT);
		assertTrue(jdk.verify(sign(imported, TEXT)));

		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", PROVIDER);
		generator.initialize(new ECGenParameterSpec("secp256r1"));
		KeyPair pair = generator.generateKeyPair();
		byte[] signature = sign(pair.getPrivate(), TEXT);
		assertTrue(verify(pair.getPublic(), TEXT, signature));
		// The same signature checked against different data (SALT) must not verify.
		assertFalse(verify(pair.getPublic(), SALT, signature));
	}

	/**
	 * Uses a new Signature from PROVIDER on every call, so no state carries over between sign and
	 * verify.
	 */
	private static byte[] sign(PrivateKey key, byte[] data) throws Exception {
		Signature signer = Signature.getInstance("SHA256withECDSA", PROVIDER);
		signer.initSign(key);
		signer.update(data);
		return signer.sign();
	}

	private static boolean verify(PublicKey key, byte[] data, byte[] signature) throws Exception {
		Signature verifier = Signature.getInstance("SHA256withECDSA", PROVIDER);
		verifier.initVerify(key);
		verifier.update(data);
		return verifier.verify(signature);
	}

	@Test
	void unknownAlgorithmsAreNotFound() {
		assertTrue(assertThrows(NoSuchAlgorithmException.class, () -> Cipher.getInstance("Foo", PROVIDER)).getCause()
				.getMessage().contains(":59: Cipher transformation not supported for: Foo"));
		assertTrue(assertThrows(NoSuchAlgorithmException.class, () -> KeyPairGenerator.getInstance("DSA", PROVIDER))
				.getMessage().contains(":60: Not found: DSA"));
	}
}
