/*
 * Stand-in for the device's natives of com.fenreren.support.security.digest.NativeMessageDigestSpi:
 * digests through the JDK.
 */
package device.com.fenreren.support.security.digest;

import java.security.MessageDigest;
import java.util.List;

import device.Device;
import ej.sni.SNI;

public class NativeMessageDigestSpi {

	private static final List<String> ALGORITHMS = List.of("SHA-1", "SHA-256", "SHA-512");

	public static int nativeGetAlgorithmDescription(byte[] algorithmCString, byte[] description) {
		int algorithmId = ALGORITHMS.indexOf(SNI.toJavaString(algorithmCString));
		if (algorithmId != -1) {
			Device.writeInt(description, 0, newDigest(algorithmId).getDigestLength());
		}
		return algorithmId;
	}

	private static MessageDigest newDigest(int algorithmId) {
		return Device.jdk(() -> MessageDigest.getInstance(ALGORITHMS.get(algorithmId)));
	}

	public static int nativeInit(int algorithmId) {
		return Device.put(newDigest(algorithmId));
	}

	public static int nativeGetCloseId() {
		return Device.FREE;
	}

	public static void nativeUpdate(int contextId, byte[] input, int offset, int length) {
		Device.<MessageDigest>get(contextId).update(input, offset, length);
	}

	public static void nativeDigest(int contextId, byte[] output, int offset) {
		Device.write(Device.<MessageDigest>get(contextId).digest(), output, offset);
	}

	public static void nativeReset(int contextId) {
		Device.<MessageDigest>get(contextId).reset();
	}
}
