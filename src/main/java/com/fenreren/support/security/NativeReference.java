package com.fenreren.support.security;

import ej.sni.NativeResource;

/**
 * This class is used to close automatically native resources when the underlying Java object is
 * garbage-collected.
 */
public class NativeReference {

	private final int nativeId;

	/**
	 * Registers this object so the native resource nativeId is closed with closeId once this
	 * object is garbage-collected. Holders must keep a reference to it while the native id is in
	 * use.
	 */
	public NativeReference(int nativeId, int closeId) {
		this.nativeId = nativeId;
		NativeResource.closeOnGC(nativeId, closeId, this);
	}

	public int getNativeId() {
		return nativeId;
	}

}
