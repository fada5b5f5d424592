/*
 * Stand-in for the device's native memory: one int-keyed table holds every native object (keys,
 * contexts, certificates), and close ids name the functions that release them.
 */
package device;

import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class Device {

	/**
	 * The close id of the one close function here: it drops the object from the table.
	 */
	public static final int FREE = 1;

	/**
	 * The error code of a native that failed (J_BAD_FUNC_ARG).
	 */
	public static final int ERROR = -63;

	private static final Map<Integer, Object> OBJECTS = new ConcurrentHashMap<>();
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	private Device() {
	}

	public static int put(Object object) {
		int id = NEXT_ID.getAndIncrement();
		OBJECTS.put(id, object);
		return id;
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(int id) {
		return (T) OBJECTS.get(id);
	}

	public static void close(int closeId, int nativeId) {
		if (closeId == FREE) {
			OBJECTS.remove(nativeId);
		}
	}

	/**
	 * Copies data into a buffer, as the natives hand results back; returns its length, or -1 when
	 * the buffer is too small.
	 */
	public static int write(byte[] data, byte[] buffer, int offset) {
		if (buffer.length - offset < data.length) {
			return -1;
		}
		System.arraycopy(data, 0, buffer, offset, data.length);
		return data.length;
	}

	/**
	 * Writes an int in the order that ej.bon.ByteArray.readInt reads it.
	 */
	public static void writeInt(byte[] buffer, int offset, int value) {
		for (int i = 0; i < Integer.BYTES; i++) {
			buffer[offset + i] = (byte) (value >>> (24 - 8 * i));
		}
	}

	/**
	 * A call to the JDK's providers that fails only if the JDK lacks what the stand-ins use.
	 */
	public interface JdkCall<T> {
		T call() throws GeneralSecurityException;
	}

	public static <T> T jdk(JdkCall<T> call) {
		try {
			return call.call();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
