/*
 * Stand-in for the device's natives of com.fenreren.support.security.NativePrivateKey: the keys of
 * the device's table, encoded by the JDK.
 */
package device.com.fenreren.support.security;

import java.security.Key;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;

import device.Device;

public class NativePrivateKey {

	public static int nativeGetEncodedMaxSize(int nativeId) {
		return Device.<Key>get(nativeId).getEncoded().length;
	}

	public static int nativeGetEncoded(int nativeId, byte[] output, int outputSize) {
		return Device.write(Device.<Key>get(nativeId).getEncoded(), output, 0);
	}

	/**
	 * The RSA modulus length, or the largest DER-encoded ECDSA signature.
	 */
	public static int nativeGetOutputSize(int nativeId) {
		Key key = Device.get(nativeId);
		if (key instanceof RSAKey) {
			return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
		}
		return 2 * ((((ECKey) key).getParams().getCurve().getField().getFieldSize() + 7) / 8) + 9;
	}
}
