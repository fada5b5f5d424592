/*
 * Pins the message format: a category prefix with version, the numeric code between colons, the
 * text, and any argument appended after ": ".
 */
package com.fenreren.support.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SecurityErrorMessagesTest {

	@Test
	void messageHasCategoryCodeTextAndValues() {
		assertEquals("SEC-1.0:51: Cannot overwrite own certificate", SecurityErrorMessages.messageAt((short) 51));
		assertEquals("SEC-1.0:59: Cipher transformation not supported for: Foo",
				SecurityErrorMessages.messageAt((short) 59, "Foo"));
	}
}
