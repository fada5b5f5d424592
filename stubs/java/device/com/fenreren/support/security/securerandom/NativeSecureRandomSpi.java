/*
 * Stand-in for the device's natives of
 * com.fenreren.support.security.securerandom.NativeSecureRandomSpi: the JDK's SecureRandom.
 */
package device.com.fenreren.support.security.securerandom;

import java.security.SecureRandom;
import java.util.Arrays;

import device.Device;

public class NativeSecureRandomSpi {

	private static final SecureRandom RANDOM = new SecureRandom();

	public static void nativeSetSeed(byte[] seed, int length) {
		RANDOM.setSeed(Arrays.copyOf(seed, length));
	}

	public static void nativeNextBytes(byte[] bytes, int length) {
		byte[] random = new byte[length];
		RANDOM.nextBytes(random);
		Device.write(random, bytes, 0);
	}

	public static void nativeGenerateSeed(byte[] seed, int length) {
		Device.write(RANDOM.generateSeed(length), seed, 0);
	}
}
