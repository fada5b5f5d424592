/*
 * Stand-in for the platform's javax.crypto.JceSecurity, for compiling only (javac --patch-module
 * java.base): the JDK's class is not public. At run time the agent points references to it at
 * device.javax.crypto.JceSecurity.
 */
package javax.crypto;

import java.security.SecureRandom;

public final class JceSecurity {

	public static final SecureRandom RANDOM = new SecureRandom();
}
