/*
 * Wraps DER bytes as an X.509 certificate only after the native parser accepts them, so every
 * instance that gets built holds bytes that parsed. getEncoded hands them back, while
 * verification, key extraction and toString throw UnsupportedOperationException.
 */
package com.fenreren.support.security.x509;

import com.fenreren.support.security.SecurityErrorConstants;
import com.fenreren.support.security.SecurityErrorMessages;
import com.fenreren.support.security.natives.X509CertSupportNatives;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

/**
 * An X.509 certificate, kept in its DER encoding once the native side has parsed it.
 */
public class X509CertImpl extends Certificate {

	private static final long serialVersionUID = 1L;

	private final byte[] encoded;

	/**
	 * @throws CertificateException
	 *             if the bytes are not an X.509 certificate
	 */
	public X509CertImpl(byte[] encoded) throws CertificateException {
		super("X.509");
		// A negative result is the native error code and goes into the exception message; zero or
		// above accepts the bytes.
		int result = X509CertSupportNatives.parseCertificate(encoded, encoded.length);
		if (result < 0) {
			throw new CertificateException(SecurityErrorMessages.messageAt(SecurityErrorConstants.COULD_NOT_PARSE_CERTIFICATE, Integer.valueOf(result)));
		}
		this.encoded = encoded;
	}

	@Override
	public byte[] getEncoded() {
		// Returns the stored array itself, the same one given to the constructor, so a change to
		// it changes this certificate.
		return encoded;
	}

	@Override
	public void verify(PublicKey key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void verify(PublicKey key, String sigProvider) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		throw new UnsupportedOperationException();
	}

	@Override
	public PublicKey getPublicKey() {
		throw new UnsupportedOperationException();
	}
}
