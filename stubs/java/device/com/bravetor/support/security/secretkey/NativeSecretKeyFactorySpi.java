/*
 * Stand-in for the device's natives of
 * com.bravetor.support.security.secretkey.NativeSecretKeyFactorySpi: PBKDF2 through the JDK.
 */
package device.com.bravetor.support.security.secretkey;

import java.security.GeneralSecurityException;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import device.Device;
import ej.sni.SNI;

public class NativeSecretKeyFactorySpi {

	private static final List<String> ALGORITHMS = List.of("PBKDF2WithHmacSHA1", "PBKDF2WithHmacSHA256");

	public static int nativeGetAlgorithm(byte[] algorithmCString) {
		return ALGORITHMS.indexOf(SNI.toJavaString(algorithmCString));
	}

	public static int nativeGetKeyData(int algorithmId, byte[] password, int passwordLength, byte[] salt,
			int saltLength, int iterations, int keyLength) {
		char[] passwordChars = new char[passwordLength];
		for (int i = 0; i < passwordLength; i++) {
			passwordChars[i] = (char) (password[i] & 0xFF);
		}
		try {
			String algorithm = ALGORITHMS.get(algorithmId);
			byte[] key = SecretKeyFactory.getInstance(algorithm)
					.generateSecret(new PBEKeySpec(passwordChars, java.util.Arrays.copyOf(salt, saltLength), iterations,
							keyLength))
					.getEncoded();
			return Device.put(new SecretKeySpec(key, algorithm));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return -1;
		}
	}

	public static int nativeGetCloseId(int algorithmId) {
		return Device.FREE;
	}
}
