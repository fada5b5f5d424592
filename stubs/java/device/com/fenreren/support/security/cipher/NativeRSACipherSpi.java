/*
 * Stand-in for the device's natives of com.fenreren.support.security.cipher.NativeRSACipherSpi:
 * the RSA ciphers through the JDK.
 */
package device.com.fenreren.support.security.cipher;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Arrays;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import device.Device;
import ej.sni.SNI;

public class NativeRSACipherSpi {

	private static final List<String> TRANSFORMATIONS = List.of("RSA/ECB/PKCS1Padding",
			"RSA/ECB/OAEPWithSHA-1AndMGF1Padding", "RSA/ECB/OAEPWithSHA-256AndMGF1Padding");

	/**
	 * Padding type (1 PKCS#1 v1.5, 2 OAEP) and OAEP hash algorithm (0 none, 1 SHA-1, 2 SHA-256) of
	 * each transformation.
	 */
	private static final int[][] DESCRIPTIONS = { { 1, 0 }, { 2, 1 }, { 2, 2 } };

	private static final int J_RSA_BUFFER_ERROR = -22;
	private static final int J_RSA_PAD_ERROR = -91;

	public static int nativeGetTransformationDescription(byte[] transformationCString, byte[] description) {
		int transformationId = TRANSFORMATIONS.indexOf(SNI.toJavaString(transformationCString));
		for (int i = 0; transformationId != -1 && i < 2; i++) {
			Device.writeInt(description, i * Integer.BYTES, DESCRIPTIONS[transformationId][i]);
		}
		return transformationId;
	}

	public static int nativeCrypt(int transformationId, int paddingType, int oaepHashAlgorithm, boolean encrypt,
			int keyId, byte[] input, int inputLength, byte[] output, int outputSize) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATIONS.get(transformationId));
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, Device.<Key>get(keyId));
			return Device.write(cipher.doFinal(Arrays.copyOf(input, inputLength)), output, 0);
		} catch (IllegalBlockSizeException e) {
			return J_RSA_BUFFER_ERROR;
		} catch (BadPaddingException e) {
			return J_RSA_PAD_ERROR;
		} catch (GeneralSecurityException e) {
			return Device.ERROR;
		}
	}
}
