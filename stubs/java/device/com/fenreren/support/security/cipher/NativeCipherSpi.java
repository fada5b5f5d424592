/*
 * Stand-in for the device's natives of com.fenreren.support.security.cipher.NativeCipherSpi: the
 * symmetric ciphers through the JDK, without padding (padding is the library's work).
 */
package device.com.fenreren.support.security.cipher;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.List;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import device.Device;
import ej.sni.SNI;

public class NativeCipherSpi {

	private static final List<String> TRANSFORMATIONS = List.of("AES/ECB/NoPadding", "AES/CBC/NoPadding",
			"AES/GCM/NoPadding", "DESede/CBC/NoPadding");

	/**
	 * Block size, unit bytes and mode (0 ECB, 1 CBC, 7 GCM) of each transformation.
	 */
	private static final int[][] DESCRIPTIONS = { { 16, 16, 0 }, { 16, 16, 1 }, { 16, 16, 7 }, { 8, 8, 1 } };
	private static final int GCM = 7;

	/**
	 * A context: the JDK's cipher, made again from the key and the IV once the IV is set.
	 */
	private static class Context {
		int transformationId;
		boolean decrypt;
		Key key;
		byte[] iv;
		int tagLength;
		Cipher cipher;

		boolean isGcm() {
			return DESCRIPTIONS[transformationId][2] == GCM;
		}

		Cipher cipher() throws GeneralSecurityException {
			if (cipher == null) {
				String transformation = TRANSFORMATIONS.get(transformationId);
				AlgorithmParameterSpec params = iv == null ? null
						: isGcm() ? new GCMParameterSpec(tagLength * 8, iv) : new IvParameterSpec(iv);
				Cipher newCipher = Cipher.getInstance(transformation);
				newCipher.init(decrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE,
						new SecretKeySpec(key.getEncoded(), transformation.substring(0, transformation.indexOf('/'))),
						params);
				cipher = newCipher;
			}
			return cipher;
		}
	}

	public static int nativeGetTransformationDescription(byte[] transformationCString, byte[] description) {
		int transformationId = TRANSFORMATIONS.indexOf(SNI.toJavaString(transformationCString));
		for (int i = 0; transformationId != -1 && i < 3; i++) {
			Device.writeInt(description, i * Integer.BYTES, DESCRIPTIONS[transformationId][i]);
		}
		return transformationId;
	}

	public static int nativeInit(int transformationId, boolean decrypt, int keyId, byte[] iv, int ivLength,
			int tagLength) {
		Context context = new Context();
		context.transformationId = transformationId;
		context.decrypt = decrypt;
		context.key = Device.get(keyId);
		context.iv = iv == null ? null : Arrays.copyOf(iv, ivLength);
		context.tagLength = tagLength;
		try {
			context.cipher();
		} catch (GeneralSecurityException e) {
			return Device.ERROR;
		}
		return Device.put(context);
	}

	public static int nativeGetCloseId() {
		return Device.FREE;
	}

	public static void nativeSetIV(int contextId, byte[] iv, int ivLength) {
		Context context = Device.get(contextId);
		if (iv != null) {
			context.iv = Arrays.copyOf(iv, ivLength);
		}
		context.cipher = null;
	}

	public static int nativeGetBufferedLength(int contextId) {
		Context context = Device.get(contextId);
		return context.isGcm() ? 0 : Device.jdk(context::cipher).getOutputSize(0);
	}

	public static int nativeCrypt(int contextId, byte[] input, int inputOffset, int inputLength, byte[] output,
			int outputOffset) {
		Context context = Device.get(contextId);
		byte[] in = input == null ? new byte[0] : input;
		try {
			return context.isGcm() ? context.cipher().doFinal(in, inputOffset, inputLength, output, outputOffset)
					: context.cipher().update(in, inputOffset, inputLength, output, outputOffset);
		} catch (AEADBadTagException e) {
			return -3;
		} catch (GeneralSecurityException e) {
			return Device.ERROR;
		}
	}

	public static void nativeUpdateAAD(int contextId, byte[] aad, int offset, int length) {
		Device.jdk(Device.<Context>get(contextId)::cipher).updateAAD(aad, offset, length);
	}
}
