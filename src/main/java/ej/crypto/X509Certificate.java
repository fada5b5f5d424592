package ej.crypto;

import com.fenreren.support.security.SecurityErrorConstants;
import com.fenreren.support.security.SecurityErrorMessages;
import com.fenreren.support.security.natives.X509CertSupportNatives;
import com.fenreren.support.security.x509.X509CertImpl;

/**
 * Database and source for the implementations of the {@code X509Certificate} service.
 */
public class X509Certificate {

	/**
	 * Private constructor, this class only has static methods.
	 */
	private X509Certificate() {
	}

	/**
	 * Validates an X.509 certificate path according to the PKIX standard. Routes to the native code which does the
	 * actual work.
	 *
	 * @param certPath
	 *            the X.509 certificate path in forward order if {@link X509CertSupportNatives#expectForwardCertPath()}
	 *            is true or reverse order otherwise.
	 * @param trustedCertificates
	 *            the trusted certificates which end the validation successfully when a certificate validated by one of
	 *            them is encountered in the certPath
	 * @return true if the path is pkix-valid, false otherwise.
	 * @throws IllegalArgumentException
	 *             if there is an error in the encoding of one of the input certificates.
	 */
	public static boolean validateCertPath(X509CertImpl[] certPath, X509CertImpl[] trustedCertificates)
			throws IllegalArgumentException {
		// Create a CertPathValidator instance.
		int cpv = newCertPathValidator();
		// The native validator is always closed, even when loading a certificate throws.
		try {
			// Load the trust store.
			for (X509CertImpl cert : trustedCertificates) {
				appendTrustedCertificate(cpv, cert.getEncoded());
			}

			// Load the cert path to be validated
			boolean forward = X509CertSupportNatives.expectForwardCertPath();
			int n = certPath.length;
			for (int i = 0; i < n; i++) {
				X509CertImpl cert = certPath[forward ? i : n - i - 1];
				appendCertToPath(cpv, cert.getEncoded());
			}

			// Validate the cert path.
			return validateCertPath(cpv);
		} finally {
			X509CertSupportNatives.closeCertPathValidator(cpv);
		}
	}

	/**
	 * Creates a new native cert path validator instance. This method may cause the GC to be run.
	 *
	 * @return the new cert path validator instance
	 * @throws OutOfMemoryError
	 *             if the native side is out of memory, even after GC
	 */
	private static int newCertPathValidator() {
		// -2 means native memory ran out; one GC is attempted before giving up.
		int cpv = X509CertSupportNatives.newCertPathValidator();
		if (cpv == -2) {
			System.gc();
			cpv = X509CertSupportNatives.newCertPathValidator();
		}
		if (cpv == -2) {
			throw new OutOfMemoryError(SecurityErrorMessages.messageAt(SecurityErrorConstants.NOT_ENOUGH_NATIVE_MEMORY_TO_INITIALIZE_CERTPATHVALIDATOR));
		}
		return cpv;
	}

	/**
	 * Appends the specified trusted certificate to the cert path validator trust store. This method may cause the GC to
	 * be run.
	 *
	 * @param cpv
	 *            the cert path validator instance
	 * @param x509
	 *            the (DER-encoded) certificate
	 * @return the native return code
	 * @throws OutOfMemoryError
	 *             if the native side is out of memory, even after GC
	 * @throws IllegalArgumentException
	 *             if there is an error in the encoding of the input certificate
	 */
	private static int appendTrustedCertificate(int cpv, byte[] x509) {
		int ret = X509CertSupportNatives.appendTrustedCertificate(cpv, x509);
		// After one GC retry, -2 is reported as OutOfMemoryError and any other negative code as an
		// encoding error.
		if (ret == -2) {
			System.gc();
			ret = X509CertSupportNatives.appendTrustedCertificate(cpv, x509);
		}
		if (ret == -2) {
			throw new OutOfMemoryError(SecurityErrorMessages.messageAt(SecurityErrorConstants.NOT_ENOUGH_NATIVE_MEMORY_TO_LOAD_CERTIFICATE_INTO_TRUSTSTORE));
		}
		if (ret < 0) {
			throw new IllegalArgumentException(
					SecurityErrorMessages.messageAt(SecurityErrorConstants.INVALID_CERTIFICATE_ERR, Integer.valueOf(ret)));
		}
		return ret;
	}

	/**
	 * Appends the given certificate to the cert path. This method may cause the GC to be run.
	 *
	 * @param cpv
	 *            the cert path validator instance
	 * @param x509
	 *            the (DER-encoded) certificate
	 * @return the native return code
	 * @throws OutOfMemoryError
	 *             if the native side is out of memory, even after GC
	 * @throws IllegalArgumentException
	 *             if there is an error in the encoding of the input certificate
	 */
	private static int appendCertToPath(int cpv, byte[] x509) {
		int ret = X509CertSupportNatives.appendCertToPath(cpv, x509);
		// Same retry rule as for trusted certificates: one GC, then -2 becomes OutOfMemoryError
		// and other negatives IllegalArgumentException.
		if (ret == -2) {
			System.gc();
			ret = X509CertSupportNatives.appendCertToPath(cpv, x509);
		}
		if (ret == -2) {
			throw new OutOfMemoryError(
					SecurityErrorMessages.messageAt(SecurityErrorConstants.NOT_ENOUGH_NATIVE_MEMORY_TO_LOAD_CERTIFICATE_INTO_CERTPATH));
		}
		if (ret < 0) {
			throw new IllegalArgumentException(
					SecurityErrorMessages.messageAt(SecurityErrorConstants.INVALID_CERTIFICATE_ERR, Integer.valueOf(ret)));
		}
		return ret;
	}

	/**
	 * Validates the cert path already loaded in this CPV.
	 *
	 * @param cpv
	 *            the cert path validator instance
	 * @return true if path is valid, false otherwise
	 * @throws OutOfMemoryError
	 *             if the native side is out of memory, even after GC
	 */
	private static boolean validateCertPath(int cpv) {
		int ret = X509CertSupportNatives.validateCertPath(cpv);
		if (ret == -2) {
			System.gc();
			ret = X509CertSupportNatives.validateCertPath(cpv);
		}
		if (ret == -2) {
			throw new OutOfMemoryError(
					SecurityErrorMessages.messageAt(SecurityErrorConstants.NOT_ENOUGH_NATIVE_MEMORY_TO_VERIFY_CERTPATH));
		}
		// Only 0 means valid; every other non -2 code, positive or negative, reports an invalid
		// path.
		if (ret == 0) {
			return true;
		}
		return false;
	}

}
