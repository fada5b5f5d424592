package com.fenreren.support.security.mac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.util.HexFormat;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

import com.fenreren.support.security.NativeKeys;

import ej.bon.ByteArray;
import ej.sni.SNI;

class NativeMacSpiTest {

	private static NativeMacSpi lookUp(String algorithm) {
		byte[] description = new byte[Integer.BYTES];
		int id = NativeMacSpi.nativeGetAlgorithmDescription(SNI.toCString(algorithm), description);
		return new NativeMacSpi(id, ByteArray.readInt(description, 0));
	}

	@Test
	void hmacMatchesRfc4231() throws Exception {
		NativeMacSpi mac = lookUp("HmacSHA256");
		mac.engineInit(new SecretKeySpec("Jefe".getBytes(), "HmacSHA256"), null);
		mac.engineUpdate((byte) 'x');
		mac.engineReset();
		mac.engineUpdate("what do ya want for nothing?".getBytes(), 0, 28);

		assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
				HexFormat.of().formatHex(mac.engineDoFinal()));
	}

	@Test
	void initTakesASecretKeyAndNoParameters() {
		NativeMacSpi mac = lookUp("HmacSHA1");
		assertThrows(InvalidAlgorithmParameterException.class,
				() -> mac.engineInit(new SecretKeySpec(new byte[16], "HmacSHA1"), new IvParameterSpec(new byte[16])));
		assertThrows(InvalidKeyException.class, () -> mac.engineInit(NativeKeys.ec().getPrivate(), null));
	}
}
