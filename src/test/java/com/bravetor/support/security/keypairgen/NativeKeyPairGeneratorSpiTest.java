/*
 * Checks that generated EC and RSA key pairs have the expected size, by re-parsing their encodings
 * through the standard KeyFactory, and that the EC generator refuses RSA parameters and
 * unsupported curves.
 */
package com.bravetor.support.security.keypairgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import org.junit.jupiter.api.Test;

import com.fenreren.support.security.NativeKeys;

import ej.sni.SNI;

class NativeKeyPairGeneratorSpiTest {

	@Test
	void keyPairsHaveTheSizeOrCurveAsked() throws Exception {
		KeyPair ec = NativeKeys.ec();
		KeyFactory ecFactory = KeyFactory.getInstance("EC");
		// Decoding the public key from its X.509 encoding also tests that encoding; the field size
		// of 256 bits gives the curve's size.
		ECPublicKey ecPublic = (ECPublicKey) ecFactory.generatePublic(new X509EncodedKeySpec(ec.getPublic().getEncoded()));
		assertEquals(256, ecPublic.getParams().getCurve().getField().getFieldSize());
		// The private key is only parsed, with no assertion, so this line fails only if its PKCS#8
		// encoding is rejected.
		ecFactory.generatePrivate(new PKCS8EncodedKeySpec(ec.getPrivate().getEncoded()));

		KeyPair rsa = NativeKeys.rsa();
		RSAPublicKey rsaPublic = (RSAPublicKey) KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(rsa.getPublic().getEncoded()));
		assertEquals(2048, rsaPublic.getModulus().bitLength());
	}

	@Test
	void otherParametersAndCurvesAreRejected() throws Exception {
		NativeKeyPairGeneratorSpi generator = NativeKeys.generator("EC");
		assertThrows(java.security.InvalidAlgorithmParameterException.class,
				() -> generator.initialize(new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4), null));
		// initialize accepts secp384r1, so the failure only shows as a ProviderException when the
		// pair is generated.
		generator.initialize(new ECGenParameterSpec("secp384r1"), null);
		assertThrows(java.security.ProviderException.class, generator::generateKeyPair);
		// DSA has no native key pair algorithm, so the lookup returns -1.
		assertEquals(-1, NativeKeyPairGeneratorSpi.nativeGetAlgorithm(SNI.toCString("DSA")));
	}
}
