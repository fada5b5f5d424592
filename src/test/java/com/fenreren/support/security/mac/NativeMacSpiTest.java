package com.fenreren.support.security.mac;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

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
	void initTakesASecretKeyAndNoParameters() {
		NativeMacSpi mac = lookUp("HmacSHA1");
		assertThrows(InvalidAlgorithmParameterException.class,
				() -> mac.engineInit(new SecretKeySpec(new byte[16], "HmacSHA1"), new IvParameterSpec(new byte[16])));
		assertThrows(InvalidKeyException.class, () -> mac.engineInit(NativeKeys.ec().getPrivate(), null));
	}
}
