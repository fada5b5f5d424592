/*
 * Represents a private key whose material stays in native code and is reached through the
 * inherited native id. Its PKCS#8 encoding is fetched from the native side on first request and
 * cached until destroy drops it.
 */
package com.fenreren.support.security;

import java.security.PrivateKey;

import javax.security.auth.DestroyFailedException;

/**
 * Private key held by the native side.
 */
public class NativePrivateKey extends NativeKey implements PrivateKey {

	private boolean destroyed;
	private byte[] encodedData;
	private boolean encoded;

	public NativePrivateKey(NativeReference nativeRef, String alg) {
		super(nativeRef, alg);
	}

	@Override
	public String getFormat() {
		return "PKCS#8";
	}

	@Override
	public byte[] getEncoded() {
		// Returns the cached array itself, not a copy.
		if (encoded) {
			return encodedData;
		}

		// The native side first reports an upper bound, then fills a buffer of that size and
		// returns the real length, which is copied into an exact-size array. For example, a bound
		// of 1200 with 1191 bytes written yields a 1191-byte cache.
		int maxSize = nativeGetEncodedMaxSize(getNativeId());
		byte[] output = new byte[maxSize];
		int length = nativeGetEncoded(getNativeId(), output, output.length);

		encodedData = new byte[length];
		System.arraycopy(output, 0, encodedData, 0, length);
		encoded = true;

		return encodedData;
	}

	public int getOutputSize() {
		return nativeGetOutputSize(getNativeId());
	}

	@Override
	public void destroy() throws DestroyFailedException {
		if (!destroyed) {
			// A second call finds the flag set and does nothing.
			destroyed = true;
			encoded = false;
			encodedData = null;
		}
	}

	@Override
	public boolean isDestroyed() {
		return destroyed;
	}

	private static native int nativeGetEncodedMaxSize(int nativeId);

	private static native int nativeGetEncoded(int nativeId, byte[] output,
			int outputSize);

	private static native int nativeGetOutputSize(int nativeId);

}
