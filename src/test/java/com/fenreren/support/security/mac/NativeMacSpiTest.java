/*
 * Checks that the HMAC SPI refuses parameters and keys that are not secret keys.
 */
package com.fenreren.support.security.mac;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

import com.fenreren.support.security.NativeKeys;
import com.fenreren.support.security.NativeSecurityProvider;

class NativeMacSpiTest {

	@Test
	void initTakesASecretKeyAndNoParameters() {
		NativeMacSpi mac = (NativeMacSpi) new NativeSecurityProvider().getMacSpi("HmacSHA1");
		assertThrows(InvalidAlgorithmParameterException.class,
				() -> mac.engineInit(new SecretKeySpec(new byte[16], "HmacSHA1"), new IvParameterSpec(new byte[16])));
		// An EC private key is not a secret key, so it is refused.
		assertThrows(InvalidKeyException.class, () -> mac.engineInit(NativeKeys.ec().getPrivate(), null));
	}
}
