/*
 * Pads data to whole blocks with n bytes of value n, and strips that padding again after checking
 * every byte it covers.
 */
package com.fenreren.support.security.cipher.padding;

import java.util.Arrays;

/**
 * The PKCS#5 (PKCS#7) padding: n bytes of value n, from 1 to a whole block.
 */
public class PKCS5Padding implements Padding {

	private final int blockSize;

	public PKCS5Padding(int blockSize) {
		this.blockSize = blockSize;
	}

	@Override
	public int padLength(int len) {
		// With blockSize 8, len 13 gives 3 and len 16 gives a full block of 8, so the result is
		// never zero.
		return blockSize - (len % blockSize);
	}

	@Override
	public void padWithLen(byte[] in, int off, int len) {
		Arrays.fill(in, off, off + len, (byte) len);
	}

	@Override
	public int unpad(byte[] in, int off, int len) {
		if (len < 1) {
			return -1;
		}
		int padValue = in[off + len - 1] & 0xFF;
		if (padValue < 1 || padValue > blockSize || padValue > len) {
			return -1;
		}
		int start = off + len - padValue;
		for (int i = start; i < off + len; i++) {
			if ((in[i] & 0xFF) != padValue) {
				return -1;
			}
		}
		return start;
	}
}
