/*
 * Opens a PKCS#12 test resource through the ExternalKeyStore singleton. The login, done once
 * before all tests, points the "ej.crypto.externalks.file" property at the file, checks that a
 * wrong password fails, then logs in with the right one. Every test after that shares STORE and
 * its logged-in state. The tests list aliases, sign with a stored private key, fetch secret keys,
 * certificates and chains, and validate a chain against a trusted CA.
 */
package ej.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.bravetor.support.security.secretkey.NativeSecretKey;
import com.fenreren.support.security.NativePrivateKey;
import com.fenreren.support.security.x509.X509CertImpl;

import platform.PlatformProvider;

class ExternalKeyStoreTest {

	/**
	 * Created when the class loads, before login sets the file property.
	 */
	private static final ExternalKeyStore STORE = ExternalKeyStore.getInstance();

	@BeforeAll
	static void login() throws Exception {
		System.setProperty("ej.crypto.externalks.file",
				Path.of(ExternalKeyStoreTest.class.getResource("/keystore.p12").toURI()).toString());
		// A wrong password must fail with an IOException before the correct one is tried.
		assertThrows(IOException.class, () -> STORE.login("wrong".toCharArray()));
		STORE.login("changeit".toCharArray());
	}

	@Test
	void aliasesAreListed() {
		assertEquals(4, STORE.size());
		assertEquals(List.of("ca", "leaf", "other", "secret"), STORE.aliases().stream().sorted().toList());
		assertTrue(STORE.containsAlias("leaf"));
		assertFalse(STORE.containsAlias("nobody"));
	}

	@Test
	void privateKeySignsForItsCertificate() throws Exception {
		// The key comes back as a NativePrivateKey, which PlatformProvider's ECDSA signer accepts;
		// no password is passed.
		PrivateKey key = (PrivateKey) STORE.getKey("leaf", null);
		assertTrue(key instanceof NativePrivateKey);
		Signature signer = Signature.getInstance("SHA256withECDSA", new PlatformProvider());
		signer.initSign(key);
		signer.update("data".getBytes());
		byte[] signature = signer.sign();

		Signature verifier = Signature.getInstance("SHA256withECDSA");
		// The certificate is re-parsed by the JDK CertificateFactory, so the default JDK verifier
		// checks the signature against its public key.
		verifier.initVerify(CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(STORE.getCertificate("leaf").getEncoded())));
		verifier.update("data".getBytes());
		assertTrue(verifier.verify(signature));
	}

	@Test
	void secretKeysAndUnknownAliases() {
		assertTrue(STORE.getKey("secret", null) instanceof NativeSecretKey);
		assertEquals(16, STORE.getKey("secret", null).getEncoded().length);
		assertNull(STORE.getKey("nobody", null));
		assertNull(STORE.getCertificate("nobody"));
		// The "ca" alias has no chain here, so null is returned.
		assertNull(STORE.getCertificateChain("ca"));
	}

	@Test
	void chainIsValidAgainstItsCaOnly() {
		// The chain holds the leaf first and the CA second, as the next check on chain[1] shows.
		X509CertImpl[] chain = STORE.getCertificateChain("leaf");
		assertEquals(2, chain.length);
		assertArrayEquals(STORE.getCertificate("ca").getEncoded(), chain[1].getEncoded());

		assertTrue(X509Certificate.validateCertPath(chain, new X509CertImpl[] { STORE.getCertificate("ca") }));
		// The chain validates against "ca" as the only trust anchor, but not against "other".
		assertFalse(X509Certificate.validateCertPath(chain, new X509CertImpl[] { STORE.getCertificate("other") }));
	}

	@Test
	void bytesThatAreNotACertificateAreRefused() {
		// A few bytes that do not form a certificate are refused with code 71.
		assertTrue(assertThrows(CertificateException.class, () -> new X509CertImpl(new byte[] { 48, 3, 2, 1, 0 }))
				.getMessage().contains(":71:"));
	}
}
