/*
 * Stand-in for the platform's ej.sni.SNI: converts between Java strings and the NUL-terminated
 * strings of the native side.
 */
package ej.sni;

import java.nio.charset.StandardCharsets;

public class SNI {

	public static byte[] toCString(String string) {
		byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
		byte[] cString = new byte[bytes.length + 1];
		System.arraycopy(bytes, 0, cString, 0, bytes.length);
		return cString;
	}

	public static String toJavaString(byte[] cString) {
		int length = 0;
		while (length < cString.length && cString[length] != 0) {
			length++;
		}
		return new String(cString, 0, length, StandardCharsets.UTF_8);
	}
}
