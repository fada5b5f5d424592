/*
 * Stand-in for the platform runtime's crypto API layer: a java.security.Provider that serves the
 * JDK's Cipher, MessageDigest, Mac, Signature, KeyFactory, KeyPairGenerator, SecretKeyFactory and
 * SecureRandom requests from the library's NativeSecurityProvider, and KeyStore requests (of any
 * type) from its DefaultKeyStore, as the platform's java.security and javax.crypto do.
 */
package platform;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.NoSuchPaddingException;

import com.fenreren.support.security.DefaultKeyStore;
import com.fenreren.support.security.NativeSecurityProvider;
import com.fenreren.support.security.SecurityProvider;

public class PlatformProvider extends Provider {

	private static final long serialVersionUID = 1L;

	private final transient SecurityProvider security = new NativeSecurityProvider();

	public PlatformProvider() {
		super("Platform", "1.0", "The platform's security provider");
	}

	@Override
	public Service getService(String type, String algorithm) {
		return new Service(this, type, algorithm, SecurityProvider.class.getName(), null, null) {
			@Override
			public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
				Object spi = newSpi(type, algorithm);
				if (spi == null) {
					throw new NoSuchAlgorithmException(type + " not supported: " + algorithm);
				}
				return spi;
			}
		};
	}

	private Object newSpi(String type, String algorithm) throws NoSuchAlgorithmException {
		switch (type) {
		case "Cipher":
			// Java's Cipher asks for A/M when the padding of A/M/P is to be set through
			// engineSetPadding: that is the transformation A/M/NoPadding.
			boolean modeOnly = algorithm.indexOf('/') != -1 && algorithm.indexOf('/') == algorithm.lastIndexOf('/');
			try {
				return security.getCipherSpi(modeOnly ? algorithm + "/NoPadding" : algorithm);
			} catch (NoSuchPaddingException e) {
				throw new NoSuchAlgorithmException(e);
			}
		case "MessageDigest":
			return security.getMessageDigestSpi(algorithm);
		case "Mac":
			return security.getMacSpi(algorithm);
		case "Signature":
			return security.getSignatureSpi(algorithm);
		case "SecureRandom":
			return security.getSecureRandomSpi();
		case "KeyFactory":
			return security.getKeyFactorySpi(algorithm);
		case "KeyPairGenerator":
			return security.getKeyPairGeneratorSpi(algorithm);
		case "SecretKeyFactory":
			return security.getSecretKeyFactorySpi(algorithm);
		case "KeyStore":
			return new DefaultKeyStore();
		default:
			return null;
		}
	}
}
