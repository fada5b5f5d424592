/*
 * Exercises the in-memory key store with a certificate chain from a PKCS12 test resource, covering
 * key and certificate entries, lookup, listing and deletion. It also checks that a key needs a
 * non-null password and cannot be replaced by a certificate.
 */
package com.fenreren.support.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class DefaultKeyStoreTest {

	private static Certificate[] leafChain() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = DefaultKeyStoreTest.class.getResourceAsStream("/keystore.p12")) {
			keyStore.load(in, "changeit".toCharArray());
		}
		// The tests use chain[1], so this chain must hold at least two certificates.
		return keyStore.getCertificateChain("leaf");
	}

	@Test
	void keyAndCertificateEntriesAreSetReadListedAndDeleted() throws Exception {
		Certificate[] chain = leafChain();
		byte[] key = { 1, 2, 3 };
		DefaultKeyStore store = new DefaultKeyStore();
		store.engineSetKeyEntry("key", key, chain);
		store.engineSetCertificateEntry("ca", chain[1]);

		assertArrayEquals(key, store.engineGetKey("key", new char[0]).getEncoded());
		assertArrayEquals(chain, store.engineGetCertificateChain("key"));
		// The certificate of a key entry is the first of its chain, and assertSame shows it is
		// that same object, not a copy.
		assertSame(chain[0], store.engineGetCertificate("key"));
		assertSame(chain[1], store.engineGetCertificate("ca"));
		// A certificate entry has no key, so getKey gives null rather than throwing.
		assertNull(store.engineGetKey("ca", new char[0]));
		assertTrue(store.engineIsKeyEntry("key"));
		assertTrue(store.engineIsCertificateEntry("ca"));
		List<String> aliases = Collections.list(store.engineAliases());
		// Sorting first keeps the check independent of the enumeration order.
		Collections.sort(aliases);
		assertEquals(List.of("ca", "key"), aliases);

		store.engineDeleteEntry("key");
		assertFalse(store.engineContainsAlias("key"));
		// Only the ca entry is left after key is deleted.
		assertEquals(1, store.engineSize());
	}

	@Test
	void keyNeedsAPasswordAndIsNotReplacedByACertificate() throws Exception {
		Certificate[] chain = leafChain();
		DefaultKeyStore store = new DefaultKeyStore();
		store.engineSetKeyEntry("key", new byte[] { 1 }, chain);

		assertThrows(UnrecoverableKeyException.class, () -> store.engineGetKey("key", null));
		assertThrows(KeyStoreException.class, () -> store.engineSetCertificateEntry("key", chain[1]));
		// The refused overwrite leaves the key entry in place.
		assertTrue(store.engineIsKeyEntry("key"));
	}
}
