package com.fenreren.support.security.digest;

import com.fenreren.support.security.NativeReference;
import com.fenreren.support.security.SecurityErrorConstants;
import com.fenreren.support.security.SecurityErrorMessages;

import java.security.DigestException;
import java.security.MessageDigestSpi;

/**
 * Implementation of a {@link MessageDigestSpi} using the native digests.
 */
public class NativeMessageDigestSpi extends MessageDigestSpi {

	private final int digestLength;

	/**
	 * The native digest context, opened for the algorithm at construction.
	 */
	private final NativeReference context;

	public NativeMessageDigestSpi(int algorithmId, int digestLength) {
		this.digestLength = digestLength;
		// Each instance opens one native context for its whole life. Every digest resets it, so it
		// can be reused for the next message.
		this.context = new NativeReference(nativeInit(algorithmId), nativeGetCloseId());
	}

	@Override
	public int engineGetDigestLength() {
		return digestLength;
	}

	@Override
	public void engineUpdate(byte input) {
		engineUpdate(new byte[] { input }, 0, 1);
	}

	@Override
	public void engineUpdate(byte[] input, int offset, int len) {
		nativeUpdate(context.getNativeId(), input, offset, len);
	}

	@Override
	public byte[] engineDigest() {
		// The output is sized by the length given at construction, which has to match the
		// algorithm's digest length.
		byte[] digest = new byte[digestLength];
		nativeDigest(context.getNativeId(), digest, 0);
		return digest;
	}

	@Override
	public int engineDigest(byte[] buf, int offset, int len) throws DigestException {
		// Both len and the room after offset must hold a whole digest. A larger len is allowed:
		// only digestLength bytes are written, and that count is returned.
		if (len < digestLength) {
			throw new DigestException(SecurityErrorMessages.messageAt(SecurityErrorConstants.LENGTH_MUST_BE_AT_LEAST_FOR_THIS_DIGEST, Integer.valueOf(digestLength)));
		}
		if (buf.length - offset < digestLength) {
			throw new DigestException(SecurityErrorMessages.messageAt(SecurityErrorConstants.BUFFER_TOO_SHORT_TO_STORE_DIGEST));
		}
		nativeDigest(context.getNativeId(), buf, offset);
		return digestLength;
	}

	@Override
	public void engineReset() {
		nativeReset(context.getNativeId());
	}

	/**
	 * Returns the id of the digest algorithm named by a C string and writes its description (the
	 * digest length), or returns -1 when the algorithm is not supported.
	 */
	public static native int nativeGetAlgorithmDescription(byte[] algorithmCString, byte[] description);

	private static native int nativeInit(int algorithmId);

	private static native int nativeGetCloseId();

	private static native void nativeUpdate(int contextId, byte[] input, int offset, int length);

	/**
	 * Writes the digest at the offset and resets the context.
	 */
	private static native void nativeDigest(int contextId, byte[] output, int offset);

	private static native void nativeReset(int contextId);
}
