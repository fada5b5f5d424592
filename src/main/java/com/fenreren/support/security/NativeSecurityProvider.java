/*
 * Looks algorithms up in native code through SNI and wraps each returned native id in a matching
 * SPI. Every lookup passes the name as a C string. For some kinds it also passes a byte buffer
 * that the native side fills with a description, read back as ints. The static initializer runs
 * native setup before any lookup. Cipher requests try several backends in a fixed order, each
 * gated by a build-time constant, and the first non-null result wins. Signature, digest, MAC and
 * key factory lookups return null for unknown names, while cipher, key pair generator and secret
 * key factory lookups throw NoSuchAlgorithmException.
 */
package com.fenreren.support.security;

import com.fenreren.support.security.cipher.NativeAESWrapCipherSpi;
import com.fenreren.support.security.cipher.NativeCipherSpi;
import com.fenreren.support.security.cipher.NativeRSACipherSpi;
import com.fenreren.support.security.cipher.PBES2CipherSpi;
import com.fenreren.support.security.cipher.PKCS12PBECipherSpi;
import com.fenreren.support.security.digest.NativeMessageDigestSpi;
import com.fenreren.support.security.keyfactory.NativeKeyFactorySpi;
import com.fenreren.support.security.mac.NativeMacSpi;
import com.fenreren.support.security.securerandom.NativeSecureRandomSpi;
import com.fenreren.support.security.signature.NativeSignatureSpi;
import com.bravetor.support.security.keypairgen.NativeKeyPairGeneratorSpi;
import com.bravetor.support.security.pbekey.PBEKeyFactory;
import com.bravetor.support.security.secretkey.NativeSecretKeyFactorySpi;

import ej.bon.ByteArray;
import ej.bon.Constants;
import ej.sni.NativeException;
import ej.sni.SNI;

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
 * The native security provider uses the SNI to build availabe algorithms.
 */
public class NativeSecurityProvider implements SecurityProvider {

	private static native void initializeNative() throws NativeException;

	static {
		// Runs once when the class is initialized, so native state is ready before any getter is
		// called.
		initializeNative();
	}

	/**
	 * The max size for algorithm name that can be reported by a third party implementation.
	 */
	public static final int MESSAGE_DIGEST_ALGORITHM_NAME_SIZE = 16;

	@Override
	public CipherSpi getCipherSpi(String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException {
		// Backends are tried in this order: generic native, RSA, PKCS#12 PBE, PBES2, AES wrap. A
		// disabled or non-matching backend falls through to the next one.
		if (Constants.getBoolean("com.bravetor.security.cipher.generic.enabled")) {
			CipherSpi cipherSpi = getNativeCipher(transformation);
			if (cipherSpi != null) {
				return cipherSpi;
			}
		}
		if (Constants.getBoolean("com.bravetor.security.cipher.rsa.enabled")) {
			CipherSpi cipherSpi = getNativeRSACipher(transformation);
			if (cipherSpi != null) {
				return cipherSpi;
			}
		}
		if (Constants.getBoolean("com.bravetor.security.cipher.pkcs12.pbe.enabled")) {
			CipherSpi cipherSpi = getPKCS12PBECipher(transformation);
			if (cipherSpi != null) {
				return cipherSpi;
			}
		}
		// PBES2 also needs the native secret key factory constant, because getPBES2Cipher accepts
		// only a NativeSecretKeyFactorySpi, and getSecretKeyFactorySpi never creates one while
		// that constant is off.
		if (Constants.getBoolean("com.bravetor.security.cipher.pbes2.enabled")
				&& Constants.getBoolean("com.bravetor.security.native.secret.key.factory.enabled")) {
			CipherSpi cipherSpi = getPBES2Cipher(transformation);
			if (cipherSpi != null) {
				return cipherSpi;
			}
		}
		if (Constants.getBoolean("com.bravetor.security.cipher.aeswrap.enabled")) {
			CipherSpi cipherSpi = getAESWrapCipher(transformation);
			if (cipherSpi != null) {
				return cipherSpi;
			}
		}
		// Reached when every enabled backend declined the transformation, or when none is enabled.
		throw new NoSuchAlgorithmException(SecurityErrorMessages.messageAt(SecurityErrorConstants.CIPHER_TRANSFORMATION_NOT_SUPPORTED, transformation));
	}

	private CipherSpi getNativeCipher(String transformation) {
		byte[] cString = SNI.toCString(transformation);

		// Allocate the cipher description buffer: block size, key block usage, mode
		int cipherDescriptionSize = Integer.BYTES /* block size */ + Integer.BYTES /* key block usage */ + Integer.BYTES /* mode */;
		byte[] cipherDescription = new byte[cipherDescriptionSize];

		// The native side fills the three ints and returns -1 for an unknown transformation.
		int nativeTransformationId = NativeCipherSpi.nativeGetTransformationDescription(cString, cipherDescription);

		if (nativeTransformationId != -1) {
			// The ints sit at byte offsets 0, 4 and 8.
			int blockSize = ByteArray.readInt(cipherDescription, 0);
			int unitBytes = ByteArray.readInt(cipherDescription, Integer.BYTES);
			int cipherMode = ByteArray.readInt(cipherDescription, Integer.BYTES + Integer.BYTES);
			// Mode 7 is GCM
			if (!Constants.getBoolean("com.bravetor.security.abstract.cipher.gcm.mode.enabled") && cipherMode == 7) {
				return null;
			}
			return new NativeCipherSpi(nativeTransformationId, blockSize, unitBytes, cipherMode);
		} else {
			return null;
		}
	}

	private CipherSpi getNativeRSACipher(String transformation) {
		byte[] cString = SNI.toCString(transformation);

		// Allocate the cipher description buffer: padding type, OAEP hash algorithm
		int cipherDescriptionSize = Integer.BYTES /* type padding */ + Integer.BYTES /* oaep hash algorithm */;
		byte[] cipherDescription = new byte[cipherDescriptionSize];

		// The RSA description has two ints, at offsets 0 and 4; a result of -1 means the
		// transformation is not an RSA one.
		int nativeTransformationId = NativeRSACipherSpi.nativeGetTransformationDescription(cString, cipherDescription);

		if (nativeTransformationId != -1) {
			int paddingType = ByteArray.readInt(cipherDescription, 0);
			int oaepHashAlgorithm = ByteArray.readInt(cipherDescription, Integer.BYTES);
			return new NativeRSACipherSpi(nativeTransformationId, paddingType, oaepHashAlgorithm);
		} else {
			return null;
		}
	}

	private CipherSpi getPKCS12PBECipher(String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException {
		// Both parts come from splitting the transformation. If either is null, the name is not a
		// PKCS#12 PBE one and this backend declines.
		String mdAlgorithm = PKCS12PBECipherSpi.getMdAlgorithm(transformation);
		String cipherTransformation = PKCS12PBECipherSpi.getCipherTransformation(transformation);
		if (mdAlgorithm == null || cipherTransformation == null)
			return null;

		// The cast holds because getMessageDigestSpi returns only a NativeMessageDigestSpi or
		// null, and the same is true of getNativeCipher below. The inner cipher still passes the
		// GCM check in getNativeCipher.
		NativeMessageDigestSpi messageDigest = (NativeMessageDigestSpi) getMessageDigestSpi(mdAlgorithm);
		NativeCipherSpi nativeCipher = (NativeCipherSpi) getNativeCipher(cipherTransformation);

		if (messageDigest != null && nativeCipher != null) {
			return new PKCS12PBECipherSpi(messageDigest, nativeCipher);
		} else {
			return null;
		}
	}

	/**
	 * If the derivation algorithm is unknown, getSecretKeyFactorySpi may throw
	 * NoSuchAlgorithmException. That exception leaves getCipherSpi at once, so the AES wrap
	 * backend is never tried.
	 */
	private CipherSpi getPBES2Cipher(String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException {
		String kdfAlgorithm = PBES2CipherSpi.getKdfAlgorithm(transformation);
		String cipherTransformation = PBES2CipherSpi.getCipherTransformation(transformation);
		if (kdfAlgorithm == null || cipherTransformation == null)
			return null;

		// Only the native secret key factory derives the key; any other factory that comes back
		// (a PBEKeyFactory, when the native id misses) makes this backend decline.
		SecretKeyFactorySpi keyFactory = getSecretKeyFactorySpi(kdfAlgorithm);
		NativeSecretKeyFactorySpi secretKeyFactory = keyFactory instanceof NativeSecretKeyFactorySpi
				? (NativeSecretKeyFactorySpi) keyFactory : null;
		NativeCipherSpi nativeCipher = (NativeCipherSpi) getNativeCipher(cipherTransformation);

		if (secretKeyFactory != null && nativeCipher != null) {
			return new PBES2CipherSpi(secretKeyFactory, nativeCipher);
		} else {
			return null;
		}
	}

	private CipherSpi getAESWrapCipher(String transformation)
			throws NoSuchAlgorithmException, NoSuchPaddingException {
		// No description buffer is needed; only the native id is kept.
		int nativeTransformationId = NativeAESWrapCipherSpi.nativeGetTransformation(SNI.toCString(transformation));
		if (nativeTransformationId == -1) {
			return null;
		}
		return new NativeAESWrapCipherSpi(nativeTransformationId);
	}

	@Override
	public SignatureSpi getSignatureSpi(String algorithm) {
		byte[] cAlgorithm = SNI.toCString(algorithm);
		byte[] cMessageDigestAlgorithmName = new byte[MESSAGE_DIGEST_ALGORITHM_NAME_SIZE];
		// The native side writes the matching digest name as a C string into the fixed-size
		// buffer, bounded by the length passed, and it is converted back to a Java string only on
		// success.
		int nativeAlgorithmId = NativeSignatureSpi.nativeGetAlgorithmDescription(cAlgorithm,
				cMessageDigestAlgorithmName, cMessageDigestAlgorithmName.length);
		if (nativeAlgorithmId == -1) {
			return null;
		}
		String messageDigestAlgorithmName = SNI.toJavaString(cMessageDigestAlgorithmName);
		return new NativeSignatureSpi(nativeAlgorithmId, messageDigestAlgorithmName);
	}

	@Override
	public MessageDigestSpi getMessageDigestSpi(String algorithm) {
		byte[] cString = SNI.toCString(algorithm);

		// Allocate the algorithm description buffer
		int algorithmDescriptionSize = Integer.BYTES /* digest size */;
		byte[] algorithmDescription = new byte[algorithmDescriptionSize];

		// The single int written back is the digest length in bytes, which the SPI uses as its
		// engine length.
		int nativeAlgorithmId = NativeMessageDigestSpi.nativeGetAlgorithmDescription(cString,
				algorithmDescription);
		if (nativeAlgorithmId == -1) {
			return null;
		}
		int digestLength = ByteArray.readInt(algorithmDescription, 0);

		return new NativeMessageDigestSpi(nativeAlgorithmId, digestLength);
	}

	@Override
	public MacSpi getMacSpi(String algorithm) {
		byte[] cString = SNI.toCString(algorithm);

		// Allocate the algorithm description buffer
		int algorithmDescriptionSize = Integer.BYTES /* mac size */;
		byte[] algorithmDescription = new byte[algorithmDescriptionSize];

		// As with digests, the native side writes one int, the MAC length, which the SPI reports.
		int nativeAlgorithmId = NativeMacSpi.nativeGetAlgorithmDescription(cString, algorithmDescription);
		if (nativeAlgorithmId == -1) {
			return null;
		}
		int macLength = ByteArray.readInt(algorithmDescription, 0);

		return new NativeMacSpi(nativeAlgorithmId, macLength);
	}

	@Override
	public SecureRandomSpi getSecureRandomSpi() {
		// No native lookup is made; each call returns a new instance.
		return new NativeSecureRandomSpi();
	}

	@Override
	public KeyFactorySpi getKeyFactorySpi(String algorithm) {
		byte[] cString = SNI.toCString(algorithm);
		// Only an id comes back; the Java algorithm name is kept alongside it in the SPI.
		int nativeAlgorithmId = NativeKeyFactorySpi.nativeGetAlgorithmDescription(cString);
		if (nativeAlgorithmId == -1) {
			return null;
		}
		return new NativeKeyFactorySpi(nativeAlgorithmId, algorithm);
	}

	@Override
	public KeyPairGeneratorSpi getKeyPairGeneratorSpi(String algorithm) throws NoSuchAlgorithmException {
		byte[] cString = SNI.toCString(algorithm);
		int nativeAlgorithmId = NativeKeyPairGeneratorSpi.nativeGetAlgorithm(cString);
		// Unlike the other single-lookup getters, an unknown name here throws instead of returning
		// null.
		if (nativeAlgorithmId == -1) {
			throw new NoSuchAlgorithmException(SecurityErrorMessages.messageAt(SecurityErrorConstants.NOT_FOUND, algorithm));
		}
		return new NativeKeyPairGeneratorSpi(nativeAlgorithmId, algorithm);
	}

	@Override
	public SecretKeyFactorySpi getSecretKeyFactorySpi(String algorithm)
			throws NoSuchAlgorithmException {
		byte[] cString = SNI.toCString(algorithm);
		// The native factory is preferred when enabled. If its lookup fails, PBEKeyFactory is the
		// fallback when that constant is on, and otherwise the method throws.
		if (Constants.getBoolean("com.bravetor.security.native.secret.key.factory.enabled")) {
			int nativeAlgorithmId = NativeSecretKeyFactorySpi.nativeGetAlgorithm(cString);
			if (nativeAlgorithmId != -1) {
				return new NativeSecretKeyFactorySpi(nativeAlgorithmId, algorithm);
			}
		}
		if (Constants.getBoolean("com.bravetor.security.pbe.key.factory.enabled")) {
			if (PBEKeyFactory.isAlgorithmSupported(algorithm)) {
				return new PBEKeyFactory(algorithm);
			}
			else {
				throw new NoSuchAlgorithmException(SecurityErrorMessages.messageAt(SecurityErrorConstants.NOT_FOUND, algorithm));
			}
		}
		throw new NoSuchAlgorithmException(SecurityErrorMessages.messageAt(SecurityErrorConstants.NOT_FOUND, algorithm));
	}

}
