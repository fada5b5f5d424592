package com.fenreren.support.security;

import com.bravetor.support.security.keypairgen.NativeKeyPairGeneratorSpi;

import ej.sni.SNI;

import java.security.KeyPair;
import java.security.spec.ECGenParameterSpec;

/**
 * Key pairs generated natively, as NativeSecurityProvider looks the generator up.
 */
public class NativeKeys {

	public static NativeKeyPairGeneratorSpi generator(String algorithm) {
		return new NativeKeyPairGeneratorSpi(NativeKeyPairGeneratorSpi.nativeGetAlgorithm(SNI.toCString(algorithm)),
				algorithm);
	}

	public static KeyPair ec() throws Exception {
		NativeKeyPairGeneratorSpi generator = generator("EC");
		generator.initialize(new ECGenParameterSpec("secp256r1"), null);
		return generator.generateKeyPair();
	}

	public static KeyPair rsa() {
		NativeKeyPairGeneratorSpi generator = generator("RSA");
		generator.initialize(2048, null);
		return generator.generateKeyPair();
	}
}
