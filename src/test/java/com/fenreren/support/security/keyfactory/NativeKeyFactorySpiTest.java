/*
 * Checks that the EC key factory SPI refuses key specs it cannot use, and that its native lookup
 * reports an unsupported algorithm.
 */
package com.fenreren.support.security.keyfactory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.junit.jupiter.api.Test;

import com.fenreren.support.security.NativeSecurityProvider;

import ej.sni.SNI;

class NativeKeyFactorySpiTest {

	@Test
	void otherSpecsAndBadEncodingsAreRejected() {
		NativeKeyFactorySpi factory = (NativeKeyFactorySpi) new NativeSecurityProvider().getKeyFactorySpi("EC");

		assertTrue(assertThrows(InvalidKeySpecException.class,
				() -> factory.engineGeneratePrivate(new X509EncodedKeySpec(new byte[8]))).getMessage().contains(":54:"));
		assertThrows(InvalidKeySpecException.class,
				() -> factory.engineGeneratePublic(new X509EncodedKeySpec(new byte[8])));
		assertEquals(-1, NativeKeyFactorySpi.nativeGetAlgorithmDescription(SNI.toCString("DSA")));
	}
}
