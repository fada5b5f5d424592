/*
 * Stand-in for the platform's ej.error.ErrorMessages: the texts of one category of error codes.
 */
package ej.error;

public interface ErrorMessages {

	String category();

	String messageAt(int code);
}
