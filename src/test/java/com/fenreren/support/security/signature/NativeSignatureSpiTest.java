/*
 * Runs NativeSignatureSpi directly through its engine methods. RSA signatures made here are
 * verified by this SPI and by the default JDK provider. Keys that do not come from the native side
 * are refused, and the native lookup reports unsupported algorithms.
 */
package com.fenreren.support.security.signature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.junit.jupiter.api.Test;

import com.fenreren.support.security.NativeKeys;
import com.fenreren.support.security.NativeSecurityProvider;

import ej.sni.SNI;

class NativeSignatureSpiTest {

	private static NativeSignatureSpi lookUp(String algorithm) {
		return (NativeSignatureSpi) new NativeSecurityProvider().getSignatureSpi(algorithm);
	}

	/**
	 * Each helper takes a new SPI from a new provider, so signing and verifying share no state.
	 */
	private static byte[] sign(String algorithm, KeyPair pair, byte[] data) throws Exception {
		NativeSignatureSpi signer = lookUp(algorithm);
		signer.engineInitSign(pair.getPrivate());
		signer.engineUpdate(data, 0, data.length);
		return signer.engineSign();
	}

	private static boolean verify(String algorithm, KeyPair pair, byte[] data, byte[] signature) throws Exception {
		NativeSignatureSpi verifier = lookUp(algorithm);
		verifier.engineInitVerify(pair.getPublic());
		verifier.engineUpdate(data, 0, data.length);
		return verifier.engineVerify(signature);
	}

	@Test
	void rsaSignaturesVerifyHereAndInTheJdk() throws Exception {
		byte[] data = "data".getBytes();
		KeyPair pair = NativeKeys.rsa();
		byte[] signature = sign("SHA256withRSA", pair, data);

		assertTrue(verify("SHA256withRSA", pair, data, signature));
		// Changing the data must make verification fail.
		assertFalse(verify("SHA256withRSA", pair, "datum".getBytes(), signature));
		Signature jdk = Signature.getInstance("SHA256withRSA");
		// The public key is re-encoded as X.509 and parsed by the JDK KeyFactory, so the JDK
		// verifies with its own key object.
		jdk.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pair.getPublic().getEncoded())));
		jdk.update(data);
		assertTrue(jdk.verify(signature));
	}

	@Test
	void keysMustBeNative() throws Exception {
		KeyPair jdkPair = KeyPairGenerator.getInstance("EC").generateKeyPair();
		// Keys generated by the JDK are refused for both signing and verifying.
		assertThrows(InvalidKeyException.class, () -> lookUp("SHA256withECDSA").engineInitSign(jdkPair.getPrivate()));
		assertThrows(InvalidKeyException.class, () -> lookUp("SHA256withECDSA").engineInitVerify(jdkPair.getPublic()));
		// Returns -1 for an unsupported name, with a 16-byte output buffer.
		assertEquals(-1, NativeSignatureSpi.nativeGetAlgorithmDescription(SNI.toCString("SHA1withDSA"), new byte[16], 16));
	}
}
