/*
 * Stand-in for the device's natives of com.bravetor.support.security.secretkey.NativeSecretKey:
 * secret keys in the device's table.
 */
package device.com.bravetor.support.security.secretkey;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

import device.Device;
import ej.sni.SNI;

public class NativeSecretKey {

	public static int nativeGetEncodedMaxSize(int keyId) {
		return Device.<Key>get(keyId).getEncoded().length;
	}

	public static int nativeGetEncoded(int keyId, byte[] output, int outputSize) {
		return Device.write(Device.<Key>get(keyId).getEncoded(), output, 0);
	}

	public static int nativeCreate(byte[] rawKey, int rawKeyLength, byte[] algorithmCString) {
		return Device.put(new SecretKeySpec(rawKey, 0, rawKeyLength, SNI.toJavaString(algorithmCString)));
	}

	public static int nativeGetCloseId() {
		return Device.FREE;
	}
}
