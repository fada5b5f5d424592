/*
 * Test helper that builds key pairs straight from the native key pair generator SPI, skipping the
 * JCA KeyPairGenerator lookup: P-256 EC pairs and 2048-bit RSA pairs. Each call creates a new
 * provider and generator and initializes it before generating.
 */
package com.fenreren.support.security;

import com.bravetor.support.security.keypairgen.NativeKeyPairGeneratorSpi;

import java.security.KeyPair;
import java.security.spec.ECGenParameterSpec;

/**
 * Key pairs generated natively, by the generator that NativeSecurityProvider looks up.
 */
public class NativeKeys {

	public static NativeKeyPairGeneratorSpi generator(String algorithm) throws Exception {
		// The cast succeeds only if the provider returns a NativeKeyPairGeneratorSpi for the
		// algorithm; otherwise a ClassCastException ends the calling test.
		return (NativeKeyPairGeneratorSpi) new NativeSecurityProvider().getKeyPairGeneratorSpi(algorithm);
	}

	public static KeyPair ec() throws Exception {
		NativeKeyPairGeneratorSpi generator = generator("EC");
		generator.initialize(new ECGenParameterSpec("secp256r1"), null);
		return generator.generateKeyPair();
	}

	public static KeyPair rsa() throws Exception {
		NativeKeyPairGeneratorSpi generator = generator("RSA");
		generator.initialize(2048, null);
		return generator.generateKeyPair();
	}
}
