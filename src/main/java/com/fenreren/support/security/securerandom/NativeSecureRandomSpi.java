/*
 * Forwards seeding and random byte requests straight to native routines, passing each array with
 * its full length so the native side fills or reads it in place.
 */
package com.fenreren.support.security.securerandom;

import java.security.SecureRandomSpi;

/**
 * Implementation of a {@link SecureRandomSpi} using the native random generator.
 */
public class NativeSecureRandomSpi extends SecureRandomSpi {

	private static final long serialVersionUID = 1L;

	@Override
	protected void engineSetSeed(byte[] seed) {
		nativeSetSeed(seed, seed.length);
	}

	@Override
	protected void engineNextBytes(byte[] bytes) {
		nativeNextBytes(bytes, bytes.length);
	}

	@Override
	protected byte[] engineGenerateSeed(int numBytes) {
		// A negative numBytes throws NegativeArraySizeException here, before any native call.
		byte[] seed = new byte[numBytes];
		nativeGenerateSeed(seed, numBytes);
		return seed;
	}

	private static native void nativeSetSeed(byte[] seed, int length);

	private static native void nativeNextBytes(byte[] bytes, int length);

	private static native void nativeGenerateSeed(byte[] seed, int length);
}
