/*
 * Stand-in for the platform's ej.bon.Constants: reads the constants that the platform fixes at
 * build time from the library's constants file, security.constants.list.
 */
package ej.bon;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class Constants {

	private static final Properties CONSTANTS = new Properties();

	static {
		try (InputStream in = Constants.class.getResourceAsStream("/security.constants.list")) {
			CONSTANTS.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static boolean getBoolean(String name) {
		return Boolean.parseBoolean(CONSTANTS.getProperty(name));
	}

	public static int getInt(String name) {
		return Integer.parseInt(CONSTANTS.getProperty(name));
	}
}
