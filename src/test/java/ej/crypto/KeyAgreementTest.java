/*
 * Checks ECDH through KeyAgreement.of on P-256 pairs from NativeKeys. Each side's private key with
 * the other side's public key must give the same secret. Mixing in RSA keys on either side, or
 * naming an unsupported curve, throws IllegalArgumentException.
 */
package ej.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.KeyPair;

import org.junit.jupiter.api.Test;

import com.fenreren.support.security.NativeKeys;
import com.fenreren.support.security.NativePrivateKey;
import com.fenreren.support.security.NativePublicKey;

class KeyAgreementTest {

	@Test
	void bothSidesAgreeOnTheSecret() throws Exception {
		KeyPair alice = NativeKeys.ec();
		KeyPair bob = NativeKeys.ec();
		KeyAgreement agreement = KeyAgreement.of("secp256r1");

		byte[] secret = agreement.generateSecret((NativePrivateKey) alice.getPrivate(), (NativePublicKey) bob.getPublic());

		// 32 bytes, the size of a P-256 coordinate.
		assertEquals(32, secret.length);
		assertArrayEquals(secret,
				agreement.generateSecret((NativePrivateKey) bob.getPrivate(), (NativePublicKey) alice.getPublic()));
	}

	@Test
	void keysOfAnotherTypeAndUnknownAlgorithmsAreRejected() throws Exception {
		KeyPair ec = NativeKeys.ec();
		KeyPair rsa = NativeKeys.rsa();
		KeyAgreement agreement = KeyAgreement.of("secp256r1");

		assertThrows(IllegalArgumentException.class,
				() -> agreement.generateSecret((NativePrivateKey) rsa.getPrivate(), (NativePublicKey) ec.getPublic()));
		assertThrows(IllegalArgumentException.class,
				() -> agreement.generateSecret((NativePrivateKey) ec.getPrivate(), (NativePublicKey) rsa.getPublic()));
		// The curve name is checked when the agreement is created, so an unsupported name fails in
		// of.
		assertThrows(IllegalArgumentException.class, () -> KeyAgreement.of("x25519"));
	}
}
