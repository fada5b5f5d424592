package com.bravetor.support.security.secretkey;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HexFormat;

import javax.crypto.SecretKey;
import javax.crypto.spec.PBEKeySpec;

import org.junit.jupiter.api.Test;

import ej.sni.SNI;

class SecretKeyTest {

	@Test
	void rawKeyIsEncodedAndDestroyed() throws Exception {
		byte[] raw = HexFormat.of().parseHex("000102030405060708090a0b0c0d0e0f");
		NativeSecretKey key = NativeSecretKey.createFromRaw(raw, "AES");

		assertArrayEquals(raw, key.getEncoded());
		assertEquals(16, key.getEncodedMaxSize());
		key.destroy();
		assertTrue(key.isDestroyed());
		assertArrayEquals(raw, key.getEncoded());
	}

	@Test
	void pbkdf2MatchesRfc6070() throws Exception {
		String algorithm = "PBKDF2WithHmacSHA1";
		NativeSecretKeyFactorySpi factory = new NativeSecretKeyFactorySpi(
				NativeSecretKeyFactorySpi.nativeGetAlgorithm(SNI.toCString(algorithm)), algorithm);

		SecretKey key = factory.engineGenerateSecret(new PBEKeySpec("password".toCharArray(), "salt".getBytes(), 2, 160));

		assertEquals("ea6c014dc72d6f8ccd1ed92ace1d41f0d8de8957", HexFormat.of().formatHex(key.getEncoded()));
	}
}
