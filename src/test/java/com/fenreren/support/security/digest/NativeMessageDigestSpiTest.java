/*
 * Checks engineDigest's bounds checks on the output buffer, and that the native algorithm lookup
 * reports unknown names.
 */
package com.fenreren.support.security.digest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.DigestException;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

import com.fenreren.support.security.NativeSecurityProvider;

import ej.sni.SNI;

class NativeMessageDigestSpiTest {

	static NativeMessageDigestSpi lookUp(String algorithm) {
		return (NativeMessageDigestSpi) new NativeSecurityProvider().getMessageDigestSpi(algorithm);
	}

	@Test
	void digestIntoABufferNeedsRoomForIt() throws Exception {
		NativeMessageDigestSpi sha256 = lookUp("SHA-256");
		byte[] buffer = new byte[40];

		// Length 31 is shorter than the 32-byte SHA-256 output (code 52); offset 10 plus 32 bytes
		// reaches 42, past the 40-byte buffer (code 53).
		assertTrue(assertThrows(DigestException.class, () -> sha256.engineDigest(buffer, 0, 31)).getMessage()
				.contains(":52:"));
		assertTrue(assertThrows(DigestException.class, () -> sha256.engineDigest(buffer, 10, 32)).getMessage()
				.contains(":53:"));
		// Offset 8 plus 32 ends exactly at 40, so it fits; with no input, the result is the digest
		// of the empty message.
		assertEquals(32, sha256.engineDigest(buffer, 8, 32));
		assertEquals("e3b0c442", HexFormat.of().formatHex(buffer, 8, 12));
	}

	@Test
	void unknownAlgorithmIsNotFound() {
		// The native lookup takes a C string and returns -1 for a name it does not support.
		assertEquals(-1, NativeMessageDigestSpi.nativeGetAlgorithmDescription(SNI.toCString("MD5"), new byte[4]));
	}
}
