/*
 * Stand-in for the device's natives of com.fenreren.support.security.mac.NativeMacSpi: MACs
 * through the JDK.
 */
package device.com.fenreren.support.security.mac;

import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import device.Device;
import ej.sni.SNI;

public class NativeMacSpi {

	private static final List<String> ALGORITHMS = List.of("HmacSHA1", "HmacSHA256");

	public static int nativeGetAlgorithmDescription(byte[] algorithmCString, byte[] description) {
		int algorithmId = ALGORITHMS.indexOf(SNI.toJavaString(algorithmCString));
		if (algorithmId != -1) {
			Device.writeInt(description, 0, Device.jdk(() -> Mac.getInstance(ALGORITHMS.get(algorithmId))).getMacLength());
		}
		return algorithmId;
	}

	public static int nativeInit(int algorithmId, byte[] key, int keyLength) {
		String algorithm = ALGORITHMS.get(algorithmId);
		Mac mac = Device.jdk(() -> Mac.getInstance(algorithm));
		Device.jdk(() -> {
			mac.init(new SecretKeySpec(key, 0, keyLength, algorithm));
			return mac;
		});
		return Device.put(mac);
	}

	public static int nativeGetCloseId() {
		return Device.FREE;
	}

	public static void nativeUpdate(int contextId, byte[] input, int offset, int length) {
		Device.<Mac>get(contextId).update(input, offset, length);
	}

	public static void nativeDoFinal(int contextId, byte[] output) {
		Device.write(Device.<Mac>get(contextId).doFinal(), output, 0);
	}

	public static void nativeReset(int contextId) {
		Device.<Mac>get(contextId).reset();
	}
}
