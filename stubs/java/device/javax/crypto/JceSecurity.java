/*
 * Stand-in for the platform's javax.crypto.JceSecurity at run time: its shared SecureRandom.
 */
package device.javax.crypto;

import java.security.SecureRandom;

public final class JceSecurity {

	public static final SecureRandom RANDOM = new SecureRandom();
}
