package com.fenreren.support.security.keyfactory;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.junit.jupiter.api.Test;

import com.fenreren.support.security.NativePrivateKey;
import com.fenreren.support.security.NativePublicKey;

import ej.sni.SNI;

class NativeKeyFactorySpiTest {

	private static NativeKeyFactorySpi lookUp(String algorithm) {
		return new NativeKeyFactorySpi(NativeKeyFactorySpi.nativeGetAlgorithmDescription(SNI.toCString(algorithm)),
				algorithm);
	}

	@Test
	void encodedKeysAreLoadedAndEncodedBack() throws Exception {
		KeyPair jdkPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		NativeKeyFactorySpi factory = lookUp("RSA");

		PrivateKey privateKey = factory.engineGeneratePrivate(new PKCS8EncodedKeySpec(jdkPair.getPrivate().getEncoded()));
		PublicKey publicKey = factory.engineGeneratePublic(new X509EncodedKeySpec(jdkPair.getPublic().getEncoded()));

		assertTrue(privateKey instanceof NativePrivateKey);
		assertTrue(publicKey instanceof NativePublicKey);
		assertArrayEquals(jdkPair.getPrivate().getEncoded(), privateKey.getEncoded());
		assertArrayEquals(jdkPair.getPublic().getEncoded(), publicKey.getEncoded());
		assertEquals("RSA", publicKey.getAlgorithm());
	}

	@Test
	void otherSpecsAndBadEncodingsAreRejected() {
		NativeKeyFactorySpi factory = lookUp("EC");

		assertTrue(assertThrows(InvalidKeySpecException.class,
				() -> factory.engineGeneratePrivate(new X509EncodedKeySpec(new byte[8]))).getMessage().contains(":54:"));
		assertThrows(InvalidKeySpecException.class,
				() -> factory.engineGeneratePublic(new X509EncodedKeySpec(new byte[8])));
		assertEquals(-1, NativeKeyFactorySpi.nativeGetAlgorithmDescription(SNI.toCString("DSA")));
	}
}
