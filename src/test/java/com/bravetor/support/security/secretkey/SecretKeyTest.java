/*
 * Checks that a key built from 16 raw bytes returns them as its encoding, with a maximum size of
 * 16.
 */
package com.bravetor.support.security.secretkey;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class SecretKeyTest {

	@Test
	void rawKeyIsEncodedAndDestroyed() throws Exception {
		byte[] raw = HexFormat.of().parseHex("000102030405060708090a0b0c0d0e0f");
		NativeSecretKey key = NativeSecretKey.createFromRaw(raw, "AES");

		assertArrayEquals(raw, key.getEncoded());
		assertEquals(16, key.getEncodedMaxSize());
		key.destroy();
		assertTrue(key.isDestroyed());
		// Even after destroy, getEncoded still returns the raw bytes.
		assertArrayEquals(raw, key.getEncoded());
	}
}
