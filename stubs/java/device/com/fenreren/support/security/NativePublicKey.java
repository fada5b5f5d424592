/*
 * Stand-in for the device's natives of com.fenreren.support.security.NativePublicKey: the same as
 * those of the private keys.
 */
package device.com.fenreren.support.security;

public class NativePublicKey {

	public static int nativeGetEncodedMaxSize(int nativeId) {
		return NativePrivateKey.nativeGetEncodedMaxSize(nativeId);
	}

	public static int nativeGetEncoded(int nativeId, byte[] output, int outputSize) {
		return NativePrivateKey.nativeGetEncoded(nativeId, output, outputSize);
	}

	public static int nativeGetOutputSize(int nativeId) {
		return NativePrivateKey.nativeGetOutputSize(nativeId);
	}
}
