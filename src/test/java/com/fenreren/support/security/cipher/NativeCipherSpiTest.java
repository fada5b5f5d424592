/*
 * Drives NativeCipherSpi directly through its engine methods, bypassing javax.crypto.Cipher,
 * against AES and GCM known-answer vectors. It checks how update buffers partial blocks and how
 * doFinal resets the cipher. It shows that padding is set separately from the transformation
 * string, and which parameters init rejects. Every cipher comes from a new NativeSecurityProvider
 * and gets its padding through engineSetPadding before engineInit.
 */
package com.fenreren.support.security.cipher;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.HexFormat;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

import com.fenreren.support.security.NativeSecurityProvider;

class NativeCipherSpiTest {

	private static final HexFormat HEX = HexFormat.of();
	private static final byte[] KEY = HEX.parseHex("2b7e151628aed2a6abf7158809cf4f3c");
	private static final byte[] IV = HEX.parseHex("000102030405060708090a0b0c0d0e0f");
	/**
	 * Two 16-byte blocks, 32 bytes in all.
	 */
	private static final byte[] PLAIN = HEX.parseHex("6bc1bee22e409f96e93d7e117393172aae2d8a571e03ac9c9eb76fac45af8e51");

	static NativeCipherSpi lookUp(String transformation, String padding) throws Exception {
		NativeCipherSpi cipher = (NativeCipherSpi) new NativeSecurityProvider().getCipherSpi(transformation);
		// The padding given here is what the tests rely on, even where the transformation string
		// names another, as in the DESede test.
		cipher.engineSetPadding(padding);
		return cipher;
	}

	private static NativeCipherSpi init(String transformation, String padding, int mode, byte[] key,
			AlgorithmParameterSpec params) throws Exception {
		NativeCipherSpi cipher = lookUp(transformation, padding);
		// The key algorithm is the text before the first '/', e.g. "AES" from "AES/CBC/NoPadding";
		// a transformation without '/' makes substring throw. No SecureRandom is passed.
		cipher.engineInit(mode, new SecretKeySpec(key, transformation.substring(0, transformation.indexOf('/'))), params,
				null);
		return cipher;
	}

	@Test
	void aesMatchesSp800_38a() throws Exception {
		NativeCipherSpi cbc = init("AES/CBC/NoPadding", "NoPadding", Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(IV));
		// Of the 20 bytes, update returns only the first full block (16 bytes) and keeps 4;
		// doFinal adds 12 more, making 4 + 12 = 16 for the second block.
		byte[] first = cbc.engineUpdate(PLAIN, 0, 20);
		byte[] rest = cbc.engineDoFinal(PLAIN, 20, 12);
		assertEquals("7649abac8119b246cee98e9b12e9197d", HEX.formatHex(first));
		assertEquals("5086cb9b507219ee95db113a917678b2", HEX.formatHex(rest));
		// After doFinal the cipher is back at its initial IV, so encrypting the first block again
		// gives the same first ciphertext block.
		assertArrayEquals(first, cbc.engineDoFinal(PLAIN, 0, 16));

		NativeCipherSpi ecb = init("AES/ECB/NoPadding", "NoPadding", Cipher.DECRYPT_MODE, KEY, null);
		assertEquals("6bc1bee22e409f96e93d7e117393172a",
				HEX.formatHex(ecb.engineDoFinal(HEX.parseHex("3ad77bb40d7a3660a89ecaf32466ef97"), 0, 16)));
	}

	@Test
	void gcmMatchesTheGcmSpecAndChecksItsTag() throws Exception {
		// 128-bit tag and a 12-byte nonce.
		GCMParameterSpec params = new GCMParameterSpec(128, new byte[12]);
		NativeCipherSpi encrypt = init("AES/GCM/NoPadding", "NoPadding", Cipher.ENCRYPT_MODE, new byte[16], params);
		encrypt.engineUpdateAAD(IV, 0, 16);
		byte[] sealed = encrypt.engineDoFinal(new byte[16], 0, 16);
		// After it has been used, the encryptor refuses to be initialized again with the same key
		// and nonce.
		assertThrows(InvalidAlgorithmParameterException.class,
				() -> encrypt.engineInit(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), params, null));
		// With no AAD, the output is the 16 ciphertext bytes followed by the 16-byte tag, 32 bytes
		// in all.
		NativeCipherSpi plain = init("AES/GCM/NoPadding", "NoPadding", Cipher.ENCRYPT_MODE, new byte[16], params);
		assertEquals("0388dace60b6a392f328c2b971b2fe78ab6e47d42cec13bdf53a67b21257bddf",
				HEX.formatHex(plain.engineDoFinal(new byte[16], 0, 16)));

		NativeCipherSpi decrypt = init("AES/GCM/NoPadding", "NoPadding", Cipher.DECRYPT_MODE, new byte[16], params);
		decrypt.engineUpdateAAD(IV, 0, 16);
		assertArrayEquals(new byte[16], decrypt.engineDoFinal(sealed, 0, sealed.length));
		// Flipping one bit of the tag must make decryption fail. The AAD is fed again because the
		// earlier doFinal ended the previous operation.
		sealed[sealed.length - 1] ^= 1;
		decrypt.engineUpdateAAD(IV, 0, 16);
		assertThrows(AEADBadTagException.class, () -> decrypt.engineDoFinal(sealed, 0, sealed.length));
	}

	@Test
	void pkcs5PaddingRoundTripsThroughUpdatesWithAGeneratedIv() throws Exception {
		byte[] key = HEX.parseHex("000102030405060708090a0b0c0d0e0f1011121314151617");
		// PKCS5Padding overrides the NoPadding in the transformation; with no parameters the
		// cipher makes its own IV, read back below through engineGetIV.
		NativeCipherSpi encrypt = init("DESede/CBC/NoPadding", "PKCS5Padding", Cipher.ENCRYPT_MODE, key, null);
		// 5 + 9 + 13 = 27 bytes of input, padded up to 32, which is four 8-byte DESede blocks.
		byte[] sealed = concat(encrypt.engineUpdate(PLAIN, 0, 5), encrypt.engineUpdate(PLAIN, 5, 9),
				encrypt.engineDoFinal(PLAIN, 14, 13));
		assertEquals(32, sealed.length);

		NativeCipherSpi decrypt = init("DESede/CBC/NoPadding", "PKCS5Padding", Cipher.DECRYPT_MODE, key,
				new IvParameterSpec(encrypt.engineGetIV()));
		// 17 + 15 bytes are split off block boundaries; the decryptor must hold back the last
		// block until doFinal so it can strip the padding.
		byte[] opened = concat(decrypt.engineUpdate(sealed, 0, 17), decrypt.engineDoFinal(sealed, 17, 15));
		assertEquals(HEX.formatHex(PLAIN, 0, 27), HEX.formatHex(opened));
	}

	private static byte[] concat(byte[]... parts) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.writeBytes(part);
		}
		return out.toByteArray();
	}

	@Test
	void badPaddingAndMisplacedIvsAreRejected() throws Exception {
		NativeCipherSpi decrypt = init("AES/CBC/NoPadding", "PKCS5Padding", Cipher.DECRYPT_MODE, KEY,
				new IvParameterSpec(IV));
		// Decrypting PLAIN as if it were ciphertext gives a last block whose padding does not
		// check out.
		assertThrows(BadPaddingException.class, () -> decrypt.engineDoFinal(PLAIN, 0, 16));

		// An 8-byte IV does not fit AES's 16-byte block, and ECB accepts no IV at all.
		assertThrows(InvalidAlgorithmParameterException.class, () -> init("AES/CBC/NoPadding", "NoPadding",
				Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(new byte[8])));
		assertThrows(InvalidAlgorithmParameterException.class,
				() -> init("AES/ECB/NoPadding", "NoPadding", Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(IV)));
	}
}
