package ej.crypto.sni;

import java.io.IOException;

/**
 * The natives of the external key store, a secure element that holds keys and certificates.
 */
public class ExternalKeyStoreNatives {

	private ExternalKeyStoreNatives() {
	}

	/**
	 * @throws IOException
	 *             if the login is refused
	 */
	public static native void login(char[] password) throws IOException;

	/**
	 * Aliases are read by index, from 0 to size minus 1.
	 */
	public static native int size();

	/**
	 * Writes the C string alias at this index; returns 0, or a negative error code.
	 */
	public static native int getAlias(int index, byte[] alias);

	/**
	 * The alias is a C string, as in getAlias.
	 */
	public static native boolean containsAlias(byte[] alias);

	/**
	 * Loads the key of a C string alias; returns its native id, or -1 when there is no key.
	 */
	public static native int getKeyId(byte[] alias, char[] password);

	/**
	 * Returns the type of a key: 1 private, 2 public, 3 secret.
	 */
	public static native int getKeyType(int keyId);

	/**
	 * Writes the C string name of the algorithm of a key; returns 0, or a negative error code.
	 */
	public static native int getKeyAlgorithm(int keyId, byte[] algorithm);

	/**
	 * Returns the handle of the certificate of a C string alias, or -1 when there is none.
	 */
	public static native int getCertificateHandle(byte[] alias);

	/**
	 * Returns the handle of the certificate chain of a C string alias, or -1 when there is none.
	 */
	public static native int getCertificateChainHandle(byte[] alias);

	/**
	 * Certificate indexes in a chain run from 0 to this length minus 1.
	 */
	public static native int getCertificateChainLength(int chainHandle);

	/**
	 * Returns the handle of the certificate at this index of a chain, or -1 when it is missing.
	 */
	public static native int getCertificateFromChain(int chainHandle, int index);

	/**
	 * Use this to size the data array before calling getCertificateData.
	 */
	public static native int getCertificateSize(int certificateHandle);

	/**
	 * Writes the DER encoding of a certificate; returns its length, or a negative error code.
	 */
	public static native int getCertificateData(int certificateHandle, byte[] data);
}
