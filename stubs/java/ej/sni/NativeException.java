/*
 * Stand-in for the platform's ej.sni.NativeException: the unchecked failure of a native function.
 */
package ej.sni;

public class NativeException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
