/*
 * Stand-in for the device's natives of com.fenreren.support.security.natives.X509CertSupportNatives:
 * certificates parsed by the JDK, and paths validated by the JDK's PKIX CertPathValidator with
 * revocation checks off.
 */
package device.com.fenreren.support.security.natives;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import device.Device;

public class X509CertSupportNatives {

	private static final int J_CERT_PARSE_ERROR = -6;

	/**
	 * A cert path validator: the trust store and the path collected.
	 */
	private static class Validator {
		final Set<TrustAnchor> trustStore = new HashSet<>();
		final List<X509Certificate> path = new ArrayList<>();
	}

	private static X509Certificate parse(byte[] x509) throws CertificateException {
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(x509));
	}

	public static boolean expectForwardCertPath() {
		return true;
	}

	public static int newCertPathValidator() {
		return Device.put(new Validator());
	}

	public static int appendTrustedCertificate(int certPathValidator, byte[] x509) {
		try {
			Device.<Validator>get(certPathValidator).trustStore.add(new TrustAnchor(parse(x509), null));
			return 0;
		} catch (CertificateException e) {
			return J_CERT_PARSE_ERROR;
		}
	}

	public static int appendCertToPath(int certPathValidator, byte[] x509) {
		try {
			Device.<Validator>get(certPathValidator).path.add(parse(x509));
			return 0;
		} catch (CertificateException e) {
			return J_CERT_PARSE_ERROR;
		}
	}

	public static int validateCertPath(int certPathValidator) {
		Validator validator = Device.get(certPathValidator);
		try {
			PKIXParameters parameters = new PKIXParameters(validator.trustStore);
			parameters.setRevocationEnabled(false);
			CertPathValidator.getInstance("PKIX")
					.validate(CertificateFactory.getInstance("X.509").generateCertPath(validator.path), parameters);
			return 0;
		} catch (GeneralSecurityException e) {
			return 1;
		}
	}

	public static void closeCertPathValidator(int certPathValidator) {
		Device.close(Device.FREE, certPathValidator);
	}

	public static int parseCertificate(byte[] x509, int length) {
		try {
			parse(java.util.Arrays.copyOf(x509, length));
			return 0;
		} catch (CertificateException e) {
			return J_CERT_PARSE_ERROR;
		}
	}
}
