package com.fenreren.support.security.signature;

import com.fenreren.support.security.NativeKey;
import com.fenreren.support.security.NativePrivateKey;
import com.fenreren.support.security.NativePublicKey;
import com.fenreren.support.security.NativeSecurityProvider;
import com.fenreren.support.security.SecurityErrorConstants;
import com.fenreren.support.security.SecurityErrorMessages;
import com.fenreren.support.security.digest.NativeMessageDigestSpi;
import com.bravetor.jce.util.Arrays;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;

/**
 * Implementation of a {@link SignatureSpi} that digests the data with the native digest of the
 * signature algorithm, then signs or verifies the digest natively.
 */
public class NativeSignatureSpi extends SignatureSpi {

	private final int nativeAlgorithmId;
	private final NativeMessageDigestSpi digest;

	/**
	 * The key given by the last init.
	 */
	private NativeKey key;

	public NativeSignatureSpi(int algorithmId, String digestName) {
		this.nativeAlgorithmId = algorithmId;
		// The cast requires the provider to return a NativeMessageDigestSpi for digestName.
		this.digest = (NativeMessageDigestSpi) new NativeSecurityProvider().getMessageDigestSpi(digestName);
	}

	@Override
	protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
		// Only a NativePrivateKey is accepted, since signing uses its native id and its output
		// size.
		if (!(privateKey instanceof NativePrivateKey)) {
			throw new InvalidKeyException(SecurityErrorMessages.messageAt(SecurityErrorConstants.INVALID_KEY_TYPE));
		}
		init((NativeKey) privateKey);
	}

	@Override
	protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
		if (!(publicKey instanceof NativePublicKey)) {
			throw new InvalidKeyException(SecurityErrorMessages.messageAt(SecurityErrorConstants.INVALID_KEY_TYPE));
		}
		init((NativeKey) publicKey);
	}

	private void init(NativeKey key) {
		this.key = key;
		// A new init drops any data digested so far.
		digest.engineReset();
	}

	@Override
	protected void engineUpdate(byte b) {
		digest.engineUpdate(b);
	}

	@Override
	protected void engineUpdate(byte[] b, int off, int len) {
		digest.engineUpdate(b, off, len);
	}

	@Override
	protected byte[] engineSign() throws SignatureException {
		// engineDigest also resets the digest, so the same key can go on to sign or verify the
		// next message.
		byte[] hash = digest.engineDigest();
		// The buffer is sized by the private key's output size, so signing needs the key set by
		// engineInitSign. The native signature may be shorter than the buffer, so the result is
		// trimmed to the returned length.
		byte[] signature = new byte[((NativePrivateKey) key).getOutputSize()];
		int length = nativeSign(nativeAlgorithmId, key.getNativeId(), hash, hash.length, signature, signature.length);
		if (length < 0) {
			throw new SignatureException(SecurityErrorMessages.messageAt(SecurityErrorConstants.INTERNAL_ERROR, Integer.valueOf(length)));
		}
		return Arrays.copyOf(signature, length);
	}

	@Override
	protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
		byte[] hash = digest.engineDigest();
		int result = nativeVerify(nativeAlgorithmId, key.getNativeId(), hash, hash.length, sigBytes, sigBytes.length);
		// Negative codes are native failures and throw. A result of 0 means the signature does not
		// match, and returns false.
		if (result < 0) {
			throw new SignatureException(SecurityErrorMessages.messageAt(SecurityErrorConstants.INTERNAL_ERROR, Integer.valueOf(result)));
		}
		return result == 1;
	}

	@Override
	@Deprecated
	protected void engineSetParameter(String param, Object value) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	protected Object engineGetParameter(String param) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the id of the signature algorithm named by a C string and writes the C string name of
	 * the digest it uses, or returns -1 when the algorithm is not supported.
	 */
	public static native int nativeGetAlgorithmDescription(byte[] algorithmCString, byte[] digestNameCString,
			int digestNameSize);

	/**
	 * Signs a digest; returns the signature length, or a negative error code.
	 */
	private static native int nativeSign(int algorithmId, int privateKeyId, byte[] digest, int digestLength,
			byte[] signature, int signatureSize);

	/**
	 * Verifies the signature of a digest; returns 1 when valid, 0 when not, or a negative error code.
	 */
	private static native int nativeVerify(int algorithmId, int publicKeyId, byte[] digest, int digestLength,
			byte[] signature, int signatureLength);
}
