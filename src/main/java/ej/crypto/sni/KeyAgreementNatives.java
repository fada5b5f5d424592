package ej.crypto.sni;

/**
 * The native key agreements.
 */
public class KeyAgreementNatives {

	/**
	 * Only static natives are offered here. Ids come from getAlgorithmId and the native key ids,
	 * and getMaxSize gives the size of the secret array.
	 */
	private KeyAgreementNatives() {
	}

	/**
	 * Returns the id of the key agreement algorithm named by a C string, or a negative value when it
	 * is not supported.
	 */
	public static native int getAlgorithmId(byte[] algorithmCString);

	/**
	 * Returns the largest size of the secret agreed with these keys, or a negative error code.
	 */
	public static native int getMaxSize(int algorithmId, int privateKeyId, int publicKeyId);

	/**
	 * Writes the agreed secret; returns its length, -2 when the native side is out of memory, or
	 * another negative error code.
	 */
	public static native int generateSecret(int algorithmId, int privateKeyId, int publicKeyId, byte[] secret);
}
