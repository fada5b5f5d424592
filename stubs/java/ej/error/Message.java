/*
 * Stand-in for the platform's ej.error.Message: builds the message of an error code, with its
 * category, its code, its text and the values that go with it.
 */
package ej.error;

public class Message {

	public static String at(ErrorMessages messages, int code) {
		return at(messages, code, new Object[0]);
	}

	public static String at(ErrorMessages messages, int code, Object value) {
		return at(messages, code, new Object[] { value });
	}

	public static String at(ErrorMessages messages, int code, Object[] values) {
		StringBuilder message = new StringBuilder(messages.category()).append(':').append(code).append(": ")
				.append(messages.messageAt(code));
		for (int i = 0; i < values.length; i++) {
			message.append(i == 0 ? "" : " ").append(values[i]);
		}
		return message.toString();
	}
}
