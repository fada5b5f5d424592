/*
 * Stand-in for the device's natives of com.fenreren.support.security.signature.NativeSignatureSpi:
 * signs and verifies digests through the JDK (PKCS#1 v1.5 through the RSA cipher, ECDSA through
 * NONEwithECDSA).
 */
package device.com.fenreren.support.security.signature;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

import device.Device;
import ej.sni.SNI;

public class NativeSignatureSpi {

	private static final List<String> ALGORITHMS = List.of("SHA256withRSA", "SHA256withECDSA");
	private static final int RSA = 0;

	/**
	 * The DER DigestInfo of a SHA-256 digest, less the digest (RFC 8017, 9.2).
	 */
	private static final byte[] SHA256_DIGEST_INFO = HexFormat.of().parseHex("3031300d060960864801650304020105000420");

	public static int nativeGetAlgorithmDescription(byte[] algorithmCString, byte[] digestNameCString,
			int digestNameSize) {
		int algorithmId = ALGORITHMS.indexOf(SNI.toJavaString(algorithmCString));
		if (algorithmId != -1) {
			Device.write(SNI.toCString("SHA-256"), digestNameCString, 0);
		}
		return algorithmId;
	}

	public static int nativeSign(int algorithmId, int privateKeyId, byte[] digest, int digestLength, byte[] signature,
			int signatureSize) {
		Key key = Device.get(privateKeyId);
		try {
			byte[] result;
			if (algorithmId == RSA) {
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.ENCRYPT_MODE, (PrivateKey) key);
				result = cipher.doFinal(digestInfo(digest, digestLength));
			} else {
				Signature signer = Signature.getInstance("NONEwithECDSA");
				signer.initSign((PrivateKey) key);
				signer.update(digest, 0, digestLength);
				result = signer.sign();
			}
			return Device.write(result, signature, 0);
		} catch (GeneralSecurityException | ClassCastException e) {
			return Device.ERROR;
		}
	}

	public static int nativeVerify(int algorithmId, int publicKeyId, byte[] digest, int digestLength, byte[] signature,
			int signatureLength) {
		Key key = Device.get(publicKeyId);
		byte[] signatureBytes = Arrays.copyOf(signature, signatureLength);
		try {
			if (algorithmId == RSA) {
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.DECRYPT_MODE, (PublicKey) key);
				return Arrays.equals(cipher.doFinal(signatureBytes), digestInfo(digest, digestLength)) ? 1 : 0;
			}
			Signature verifier = Signature.getInstance("NONEwithECDSA");
			verifier.initVerify((PublicKey) key);
			verifier.update(digest, 0, digestLength);
			return verifier.verify(signatureBytes) ? 1 : 0;
		} catch (BadPaddingException | java.security.SignatureException e) {
			return 0;
		} catch (GeneralSecurityException | ClassCastException e) {
			return Device.ERROR;
		}
	}

	private static byte[] digestInfo(byte[] digest, int digestLength) {
		byte[] digestInfo = Arrays.copyOf(SHA256_DIGEST_INFO, SHA256_DIGEST_INFO.length + digestLength);
		System.arraycopy(digest, 0, digestInfo, SHA256_DIGEST_INFO.length, digestLength);
		return digestInfo;
	}
}
