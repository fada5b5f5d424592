package com.fenreren.support.security.cipher.padding;

/**
 * A block cipher padding scheme.
 */
public interface Padding {

	/**
	 * Returns the number of padding bytes that data of the given length needs.
	 */
	int padLength(int len);

	/**
	 * Writes len padding bytes at the offset.
	 */
	void padWithLen(byte[] in, int off, int len);

	/**
	 * Returns the index where the padding of the len bytes at the offset starts, or a negative value
	 * when the padding is bad.
	 */
	int unpad(byte[] in, int off, int len);
}
