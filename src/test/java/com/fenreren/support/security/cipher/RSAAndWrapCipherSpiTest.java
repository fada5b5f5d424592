/*
 * Uses the RSA and AES key wrap cipher SPIs directly through their engine methods. The RSA test
 * uses a 2048-bit pair from NativeKeys, and the wrap test checks the output against a published
 * key wrap vector.
 */
package com.fenreren.support.security.cipher;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

import com.fenreren.support.security.NativeKeys;
import com.fenreren.support.security.NativeSecurityProvider;
import com.bravetor.support.security.secretkey.NativeSecretKey;

class RSAAndWrapCipherSpiTest {

	private static NativeRSACipherSpi rsa(String transformation) throws Exception {
		return (NativeRSACipherSpi) new NativeSecurityProvider().getCipherSpi(transformation);
	}

	@Test
	void rsaRoundTripsAndRefusesDataTooLongForTheKey() throws Exception {
		KeyPair pair = NativeKeys.rsa();
		NativeRSACipherSpi encrypt = rsa("RSA/ECB/PKCS1Padding");
		// Encryption takes the public key; no SecureRandom is passed.
		encrypt.engineInit(Cipher.ENCRYPT_MODE, pair.getPublic(), null);
		encrypt.engineUpdate("sec".getBytes(), 0, 3);
		// Update only collects "sec"; doFinal adds "ret" and encrypts "secret" as one RSA block,
		// 256 bytes for a 2048-bit key.
		byte[] sealed = encrypt.engineDoFinal("ret".getBytes(), 0, 3);
		assertEquals(256, sealed.length);

		NativeRSACipherSpi decrypt = rsa("RSA/ECB/PKCS1Padding");
		decrypt.engineInit(Cipher.DECRYPT_MODE, pair.getPrivate(), null);
		assertEquals("secret", new String(decrypt.engineDoFinal(sealed, 0, sealed.length)));

		// PKCS#1 v1.5 padding takes at least 11 bytes, so a 256-byte block holds at most 245 bytes
		// of data; 246 are refused with code 46.
		assertTrue(assertThrows(IllegalBlockSizeException.class, () -> encrypt.engineDoFinal(new byte[246], 0, 246))
				.getMessage().contains(":46:"));
		// Encrypt mode with a private key is refused.
		assertThrows(InvalidKeyException.class, () -> encrypt.engineInit(Cipher.ENCRYPT_MODE, pair.getPrivate(), null));
	}

	@Test
	void aesWrapMatchesRfc3394() throws Exception {
		HexFormat hex = HexFormat.of();
		NativeAESWrapCipherSpi wrap = (NativeAESWrapCipherSpi) new NativeSecurityProvider().getCipherSpi("AESWrap");
		wrap.engineInit(Cipher.WRAP_MODE, new SecretKeySpec(hex.parseHex("009e604a6e419cd6a010ed980eea3d8a"), "AES"),
				null);
		byte[] keyData = hex.parseHex("00112233445566778899aabbccddeeff");
		byte[] wrapped = wrap.engineWrap(new SecretKeySpec(keyData, "AES"));
		// 16 bytes of key data wrap into 24, with one extra 8-byte block for the integrity check.
		assertEquals("1fa68b0a8112b447aef34bd8fb5a7b829d3e862371d2cfe5", hex.formatHex(wrapped));

		// The same SPI is initialized again in unwrap mode with the same key-encryption key.
		wrap.engineInit(Cipher.UNWRAP_MODE, new SecretKeySpec(hex.parseHex("009e604a6e419cd6a010ed980eea3d8a"), "AES"),
				null);
		Key unwrapped = wrap.engineUnwrap(wrapped, "AES", Cipher.SECRET_KEY);
		// Unwrapping yields the library's own NativeSecretKey type, holding the original bytes.
		assertTrue(unwrapped instanceof NativeSecretKey);
		assertArrayEquals(keyData, unwrapped.getEncoded());
	}
}
