/*
 * Stand-in for the platform's ej.sni.NativeResource: once the owner is garbage-collected, runs the
 * device's close function named by the close id on the native resource.
 */
package ej.sni;

import java.lang.ref.Cleaner;

import device.Device;

public class NativeResource {

	private static final Cleaner CLEANER = Cleaner.create();

	public static void closeOnGC(int nativeId, int closeId, Object owner) {
		CLEANER.register(owner, () -> Device.close(closeId, nativeId));
	}
}
