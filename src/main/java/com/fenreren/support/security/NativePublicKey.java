/*
 * Represents a public key held in native code through the inherited native id. Its X.509 encoding
 * is fetched from the native side once and then cached; with no destroy step here, the cache lasts
 * as long as the object.
 */
package com.fenreren.support.security;

import java.security.PublicKey;

/**
 * Public key held by the native side.
 */
public class NativePublicKey extends NativeKey implements PublicKey {

	private byte[] encodedData;
	private boolean encoded;

	public NativePublicKey(NativeReference nativeRef, String alg) {
		super(nativeRef, alg);
	}

	@Override
	public String getFormat() {
		return "X.509";
	}

	@Override
	public byte[] getEncoded() {
		// Later calls return the same cached array.
		if (encoded) {
			return encodedData;
		}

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

	private static native int nativeGetEncodedMaxSize(int nativeId);

	private static native int nativeGetEncoded(int nativeId, byte[] output,
			int outputSize);

	private static native int nativeGetOutputSize(int nativeId);

}
