package com.bravetor.support.security.secretkey;

import com.fenreren.support.security.NativeKey;
import com.fenreren.support.security.NativeReference;

import ej.sni.SNI;

import javax.crypto.SecretKey;
import javax.security.auth.DestroyFailedException;

/**
 * Implementation of a {@link SecretKey} using natives operations from the trust materials (Hardware, Cryptography
 * Software...).
 */
public class NativeSecretKey extends NativeKey implements SecretKey {

	/**
	 * Cached encoded form, filled by the first getEncoded call and cleared by destroy; valid only
	 * while encoded is true.
	 */
	private byte[] encodedData;
	private boolean encoded;
	private boolean destroyed;

	/**
	 * Builds a {@link NativeSecretKey} from a {@link NativeReference} which contains the key id and the close
	 * callback. The algorithm used with this key is also specified.
	 *
	 * @param nativeRef
	 *            the native reference
	 * @param algorithm
	 *            the algorithm used with the key
	 */
	public NativeSecretKey(NativeReference nativeRef, String algorithm) {
		super(nativeRef, algorithm);
	}

	@Override
	public String getFormat() {
		return "PKCS#5";
	}

	@Override
	public byte[] getEncoded() {
		// Once computed, the same array instance is returned on every call, so a caller that
		// modifies it changes what later callers receive.
		if(encoded) {
			return this.encodedData;
		}
		// The native side reports an upper bound first, then writes the real length; the result is
		// trimmed to that length so callers never see trailing unused bytes.
		int maxSize = nativeGetEncodedMaxSize(getNativeId());
		byte[] output = new byte[maxSize];
		int length = nativeGetEncoded(getNativeId(), output, output.length);
		this.encodedData = new byte[length];
		System.arraycopy(output, 0, encodedData, 0, length);
		this.encoded = true;

		return this.encodedData;
	}

	@Override
	public void destroy() throws DestroyFailedException {
		// Destroying only drops the Java-side cached encoding and marks the key; repeated calls
		// have no further effect, and getEncoded after destroy queries the native key again.
		if(!destroyed) {
			this.destroyed = true;
			this.encoded = false;
			this.encodedData = null;
		}
	}

	@Override
	public boolean isDestroyed() {
		return this.destroyed;
	}

	public int getEncodedMaxSize() {
		return nativeGetEncodedMaxSize(getNativeId());
	}

	/**
	 * Builds a {@link NativeSecretKey} from the key raw data and a Java string denoting the key algorithm.
	 *
	 * @param rawKey
	 *            the key raw data
	 * @param algorithm
	 *            the key algorithm
	 * @return the secret key built
	 */
	public static NativeSecretKey createFromRaw(byte[] rawKey, String algorithm) {
		byte[] algoCString = SNI.toCString(algorithm);
		// The native key id and the close id are bundled so the native key can later be released
		// with the close callback matching this key kind.
		NativeReference nativeRef = new NativeReference(nativeCreate(rawKey, rawKey.length, algoCString),
				nativeGetCloseId());
		return new NativeSecretKey(nativeRef, algorithm);
	}

	private static native int nativeGetEncodedMaxSize(int keyId);

	private static native int nativeGetEncoded(int keyId, byte[] output, int outputSize);

	/**
	 * Creates a native secret key from raw data and an algorithm C string.
	 *
	 * @param rawKey
	 *            the key data
	 * @param rawKeyLength
	 *            the key data length
	 * @param algorithmCString
	 *            the algorithm C string
	 * @return the native key id
	 */
	private static native int nativeCreate(byte[] rawKey, int rawKeyLength, byte[] algorithmCString);

	/**
	 * Returns the native close id of the {@link NativeSecretKey} built from a C string representing the
	 * algorithm.
	 *
	 * @return the native close id
	 */
	public static native int nativeGetCloseId();
}
