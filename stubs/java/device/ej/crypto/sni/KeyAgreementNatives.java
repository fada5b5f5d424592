/*
 * Stand-in for the device's natives of ej.crypto.sni.KeyAgreementNatives: ECDH on secp256r1
 * through the JDK.
 */
package device.ej.crypto.sni;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECKey;
import java.util.List;

import javax.crypto.KeyAgreement;

import device.Device;
import device.com.fenreren.support.security.keyfactory.NativeKeyFactorySpi;
import ej.sni.SNI;

public class KeyAgreementNatives {

	private static final List<String> ALGORITHMS = List.of("secp256r1");

	public static int getAlgorithmId(byte[] algorithmCString) {
		return ALGORITHMS.indexOf(SNI.toJavaString(algorithmCString));
	}

	public static int getMaxSize(int algorithmId, int privateKeyId, int publicKeyId) {
		Key privateKey = Device.get(privateKeyId);
		if (!(privateKey instanceof ECKey && NativeKeyFactorySpi.isOffered(privateKey))) {
			return Device.ERROR;
		}
		return (((ECKey) privateKey).getParams().getCurve().getField().getFieldSize() + 7) / 8;
	}

	public static int generateSecret(int algorithmId, int privateKeyId, int publicKeyId, byte[] secret) {
		Key privateKey = Device.get(privateKeyId);
		Key publicKey = Device.get(publicKeyId);
		if (!(publicKey instanceof ECKey && NativeKeyFactorySpi.isOffered(publicKey))) {
			return Device.ERROR;
		}
		try {
			KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
			agreement.init((PrivateKey) privateKey);
			agreement.doPhase((PublicKey) publicKey, true);
			return Device.write(agreement.generateSecret(), secret, 0);
		} catch (GeneralSecurityException | ClassCastException e) {
			return Device.ERROR;
		}
	}
}
