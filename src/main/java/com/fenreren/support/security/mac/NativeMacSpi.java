package com.fenreren.support.security.mac;

import com.fenreren.support.security.NativeReference;
import com.fenreren.support.security.SecurityErrorConstants;
import com.fenreren.support.security.SecurityErrorMessages;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.MacSpi;
import javax.crypto.SecretKey;

/**
 * Implementation of a {@link MacSpi} using the native MACs.
 */
public class NativeMacSpi extends MacSpi {

	private final int nativeAlgorithmId;
	private final int macLength;

	/**
	 * The native MAC context, opened by each init.
	 */
	private NativeReference context;

	public NativeMacSpi(int algorithmId, int macLength) {
		this.nativeAlgorithmId = algorithmId;
		this.macLength = macLength;
	}

	@Override
	protected int engineGetMacLength() {
		return macLength;
	}

	@Override
	protected void engineInit(Key key, AlgorithmParameterSpec params)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		// Only a secret key with raw bytes is accepted, and parameters are refused. A key whose
		// getEncoded gives null has no bytes to pass to the native side.
		if (params != null) {
			throw new InvalidAlgorithmParameterException(SecurityErrorMessages.messageAt(SecurityErrorConstants.HMAC_DOES_NOT_USE_PARAMETERS));
		}
		if (!(key instanceof SecretKey)) {
			throw new InvalidKeyException(SecurityErrorMessages.messageAt(SecurityErrorConstants.SECRET_KEY_EXPECTED));
		}
		byte[] keyData = key.getEncoded();
		if (keyData == null) {
			throw new InvalidKeyException(SecurityErrorMessages.messageAt(SecurityErrorConstants.MISSING_KEY_DATA));
		}
		// Each init opens a new native context and replaces the field. The earlier reference is
		// dropped, not reset.
		context = new NativeReference(nativeInit(nativeAlgorithmId, keyData, keyData.length), nativeGetCloseId());
	}

	@Override
	protected void engineUpdate(byte input) {
		engineUpdate(new byte[] { input }, 0, 1);
	}

	@Override
	protected void engineUpdate(byte[] input, int offset, int len) {
		// update and doFinal would get a null context before any init. javax.crypto.Mac refuses
		// those calls until it is initialized.
		nativeUpdate(context.getNativeId(), input, offset, len);
	}

	@Override
	protected byte[] engineDoFinal() {
		// macLength comes from the constructor and sizes the output. The native doFinal also
		// resets the context for the next message with the same key.
		byte[] mac = new byte[macLength];
		nativeDoFinal(context.getNativeId(), mac);
		return mac;
	}

	@Override
	protected void engineReset() {
		// Mac.reset may come before any init.
		if (context != null) {
			nativeReset(context.getNativeId());
		}
	}

	/**
	 * Returns the id of the MAC algorithm named by a C string and writes its description (the MAC
	 * length), or returns -1 when the algorithm is not supported.
	 */
	public static native int nativeGetAlgorithmDescription(byte[] algorithmCString, byte[] description);

	private static native int nativeInit(int algorithmId, byte[] key, int keyLength);

	private static native int nativeGetCloseId();

	private static native void nativeUpdate(int contextId, byte[] input, int offset, int length);

	/**
	 * Writes the MAC and resets the context.
	 */
	private static native void nativeDoFinal(int contextId, byte[] output);

	private static native void nativeReset(int contextId);
}
