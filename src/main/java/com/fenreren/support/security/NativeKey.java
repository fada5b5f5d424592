package com.fenreren.support.security;

import java.security.Key;

/**
 * Base class of keys held by the native side.
 */
public abstract class NativeKey implements Key {

	/**
	 * The reference of the native key.
	 */
	protected NativeReference nativeRef;

	/**
	 * Algorithm name is fixed at construction; key material stays on the native side and is
	 * reached through nativeRef.
	 */
	private final String algorithm;

	protected NativeKey(NativeReference nativeRef, String alg) {
		this.nativeRef = nativeRef;
		this.algorithm = alg;
	}

	/**
	 * Every native call on this key goes through this identifier.
	 */
	public int getNativeId() {
		return nativeRef.getNativeId();
	}

	@Override
	public String getAlgorithm() {
		return algorithm;
	}

}
