/*
 * Delegates byte-array copying and comparison to java.util.Arrays for the cipher classes that
 * import it.
 */
package com.bravetor.jce.util;

/**
 * Array helpers of the security stack.
 */
public class Arrays {

	private Arrays() {
	}

	public static byte[] copyOf(byte[] original, int newLength) {
		return java.util.Arrays.copyOf(original, newLength);
	}

	public static boolean equals(byte[] a, byte[] b) {
		return java.util.Arrays.equals(a, b);
	}
}
