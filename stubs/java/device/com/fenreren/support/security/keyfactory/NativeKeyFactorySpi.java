/*
 * Stand-in for the device's natives of com.fenreren.support.security.keyfactory.NativeKeyFactorySpi:
 * keys loaded through the JDK into the device's table, RSA and EC on secp256r1.
 */
package device.com.fenreren.support.security.keyfactory;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.List;

import device.Device;
import ej.sni.SNI;

public class NativeKeyFactorySpi {

	private static final List<String> ALGORITHMS = List.of("RSA", "EC");

	private static final ECParameterSpec SECP256R1 = Device.jdk(() -> {
		AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
		parameters.init(new ECGenParameterSpec("secp256r1"));
		return parameters.getParameterSpec(ECParameterSpec.class);
	});

	/**
	 * Tells whether the device offers this key: RSA, or EC on secp256r1.
	 */
	public static boolean isOffered(Key key) {
		return key instanceof RSAKey
				|| key instanceof ECKey && SECP256R1.getCurve().equals(((ECKey) key).getParams().getCurve());
	}

	public static int nativeGetAlgorithmDescription(byte[] algorithmCString) {
		return ALGORITHMS.indexOf(SNI.toJavaString(algorithmCString));
	}

	public static int nativeGetPrivateKeyCloseId(int algorithmId) {
		return Device.FREE;
	}

	public static int nativeGetPublicKeyCloseId(int algorithmId) {
		return Device.FREE;
	}

	public static int nativeGeneratePrivate(int algorithmId, byte[] encoded, int length) {
		try {
			return put(KeyFactory.getInstance(ALGORITHMS.get(algorithmId))
					.generatePrivate(new PKCS8EncodedKeySpec(Arrays.copyOf(encoded, length))));
		} catch (GeneralSecurityException e) {
			return Device.ERROR;
		}
	}

	public static int nativeGeneratePublic(int algorithmId, byte[] encoded, int length) {
		try {
			return put(KeyFactory.getInstance(ALGORITHMS.get(algorithmId))
					.generatePublic(new X509EncodedKeySpec(Arrays.copyOf(encoded, length))));
		} catch (GeneralSecurityException e) {
			return Device.ERROR;
		}
	}

	private static int put(Key key) {
		return isOffered(key) ? Device.put(key) : Device.ERROR;
	}
}
