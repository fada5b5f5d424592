package com.fenreren.support.security.securerandom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class NativeSecureRandomSpiTest {

	@Test
	void bytesAreRandom() {
		NativeSecureRandomSpi random = new NativeSecureRandomSpi();
		random.engineSetSeed(new byte[] { 1, 2, 3 });
		byte[] first = new byte[32];
		byte[] second = new byte[32];
		random.engineNextBytes(first);
		random.engineNextBytes(second);

		assertFalse(Arrays.equals(first, second));
		assertEquals(16, random.engineGenerateSeed(16).length);
	}
}
