/*
 * Stand-in for the device's natives of com.fenreren.support.security.cipher.NativeAESWrapCipherSpi:
 * the AES key wrap (RFC 3394) through the JDK.
 */
package device.com.fenreren.support.security.cipher;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import device.Device;
import ej.sni.SNI;

public class NativeAESWrapCipherSpi {

	private static final String TRANSFORMATION = "AESWrap";

	public static int nativeGetTransformation(byte[] transformationCString) {
		return TRANSFORMATION.equals(SNI.toJavaString(transformationCString)) ? 0 : -1;
	}

	private static Cipher cipher(int mode, int keyEncryptionKeyId) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(Device.<Key>get(keyEncryptionKeyId).getEncoded(), "AES"));
		return cipher;
	}

	public static int nativeWrap(int transformationId, int keyEncryptionKeyId, int keyId, byte[] output,
			int outputSize) {
		try {
			return Device.write(cipher(Cipher.WRAP_MODE, keyEncryptionKeyId).wrap(Device.get(keyId)), output, 0);
		} catch (GeneralSecurityException e) {
			return Device.ERROR;
		}
	}

	public static int nativeUnwrap(int transformationId, int keyEncryptionKeyId, byte[] wrappedKey,
			int wrappedKeyLength, byte[] algorithmCString) {
		try {
			return Device.put(cipher(Cipher.UNWRAP_MODE, keyEncryptionKeyId)
					.unwrap(Arrays.copyOf(wrappedKey, wrappedKeyLength), SNI.toJavaString(algorithmCString), Cipher.SECRET_KEY));
		} catch (GeneralSecurityException e) {
			return Device.ERROR;
		}
	}
}
