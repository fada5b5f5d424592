package com.fenreren.support.security;

import java.security.KeyFactorySpi;
import java.security.KeyPairGeneratorSpi;
import java.security.MessageDigestSpi;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandomSpi;
import java.security.SignatureSpi;

import javax.crypto.CipherSpi;
import javax.crypto.MacSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactorySpi;

/**
 * The source of the SPIs that the platform's security API asks for. A method returns null when it
 * does not support the algorithm, unless it throws.
 */
public interface SecurityProvider {

	CipherSpi getCipherSpi(String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException;

	SignatureSpi getSignatureSpi(String algorithm);

	MessageDigestSpi getMessageDigestSpi(String algorithm);

	MacSpi getMacSpi(String algorithm);

	/**
	 * Takes no algorithm name, so every secure random request is served by the same kind of SPI.
	 */
	SecureRandomSpi getSecureRandomSpi();

	KeyFactorySpi getKeyFactorySpi(String algorithm);

	/**
	 * These two may throw NoSuchAlgorithmException rather than return null.
	 */
	KeyPairGeneratorSpi getKeyPairGeneratorSpi(String algorithm) throws NoSuchAlgorithmException;

	SecretKeyFactorySpi getSecretKeyFactorySpi(String algorithm) throws NoSuchAlgorithmException;
}
