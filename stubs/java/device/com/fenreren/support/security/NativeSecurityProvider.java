/*
 * Stand-in for the device's natives of com.fenreren.support.security.NativeSecurityProvider: the
 * JDK's providers that the stand-ins use need no initialization.
 */
package device.com.fenreren.support.security;

public class NativeSecurityProvider {

	public static void initializeNative() {
	}
}
