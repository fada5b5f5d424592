package com.fenreren.support.security.natives;

/**
 * The native parsing and path validation of X.509 certificates.
 */
public class X509CertSupportNatives {

	/**
	 * Only static natives are offered here. An id from newCertPathValidator is passed to the other
	 * calls until closeCertPathValidator.
	 */
	private X509CertSupportNatives() {
	}

	/**
	 * Tells whether a path goes from the target certificate to the trust anchor (true) or the other
	 * way.
	 */
	public static native boolean expectForwardCertPath();

	/**
	 * Opens a cert path validator; returns its id, -2 when the native side is out of memory, or
	 * another negative error code.
	 */
	public static native int newCertPathValidator();

	/**
	 * Adds a DER-encoded certificate to the trust store; returns 0, -2 when the native side is out of
	 * memory, or another negative error code.
	 */
	public static native int appendTrustedCertificate(int certPathValidator, byte[] x509);

	/**
	 * Adds a DER-encoded certificate to the path; returns 0, -2 when the native side is out of
	 * memory, or another negative error code.
	 */
	public static native int appendCertToPath(int certPathValidator, byte[] x509);

	/**
	 * Validates the path against the trust store; returns 0 when it is valid, -2 when the native
	 * side is out of memory, or another code when it is not valid.
	 */
	public static native int validateCertPath(int certPathValidator);

	/**
	 * Closes a validator opened by newCertPathValidator. Its id is not to be passed to any call
	 * afterwards.
	 */
	public static native void closeCertPathValidator(int certPathValidator);

	/**
	 * Parses a DER-encoded certificate; returns 0, or a negative error code when it is not one.
	 */
	public static native int parseCertificate(byte[] x509, int length);
}
