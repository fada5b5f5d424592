package com.fenreren.support.security.x509;

import java.security.Key;

/**
 * A key kept as the encoded bytes it was stored with.
 */
public class X509KeyImpl implements Key {

	private static final long serialVersionUID = 1L;

	private final byte[] encoded;

	public X509KeyImpl(byte[] encoded) {
		this.encoded = encoded;
	}

	/**
	 * The stored bytes do not tell their algorithm.
	 */
	@Override
	public String getAlgorithm() {
		return null;
	}

	@Override
	public String getFormat() {
		// The format is always X.509, whatever bytes were given.
		return "X.509";
	}

	@Override
	public byte[] getEncoded() {
		return encoded;
	}
}
