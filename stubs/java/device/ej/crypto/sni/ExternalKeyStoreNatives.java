/*
 * Stand-in for the device's natives of ej.crypto.sni.ExternalKeyStoreNatives: the external key store
 * is a secure element; here it is the PKCS12 key store file named by the system property
 * ej.crypto.externalks.file, opened by login with its password. The keys it hands out join the
 * device's table.
 */
package device.ej.crypto.sni;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;

import device.Device;
import ej.sni.SNI;

public class ExternalKeyStoreNatives {

	public static final String FILE_PROPERTY = "ej.crypto.externalks.file";

	private static KeyStore keyStore;
	private static char[] storePassword;

	public static void login(char[] password) throws IOException {
		try (InputStream in = new FileInputStream(System.getProperty(FILE_PROPERTY))) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, password);
			keyStore = store;
			storePassword = password;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private static List<String> aliases() {
		return Device.jdk(() -> Collections.list(keyStore.aliases()));
	}

	public static int size() {
		return aliases().size();
	}

	public static int getAlias(int index, byte[] alias) {
		return Device.write(SNI.toCString(aliases().get(index)), alias, 0) < 0 ? Device.ERROR : 0;
	}

	public static boolean containsAlias(byte[] alias) {
		return aliases().contains(SNI.toJavaString(alias));
	}

	public static int getKeyId(byte[] alias, char[] password) {
		try {
			Key key = keyStore.getKey(SNI.toJavaString(alias), password == null ? storePassword : password);
			return key == null ? -1 : Device.put(key);
		} catch (GeneralSecurityException e) {
			return -1;
		}
	}

	public static int getKeyType(int keyId) {
		Key key = Device.get(keyId);
		return key instanceof PrivateKey ? 1 : key instanceof PublicKey ? 2 : 3;
	}

	public static int getKeyAlgorithm(int keyId, byte[] algorithm) {
		return Device.write(SNI.toCString(Device.<Key>get(keyId).getAlgorithm()), algorithm, 0) < 0 ? Device.ERROR : 0;
	}

	public static int getCertificateHandle(byte[] alias) {
		Certificate certificate = Device.jdk(() -> keyStore.getCertificate(SNI.toJavaString(alias)));
		return certificate == null ? -1 : Device.put(certificate);
	}

	public static int getCertificateChainHandle(byte[] alias) {
		Certificate[] chain = Device.jdk(() -> keyStore.getCertificateChain(SNI.toJavaString(alias)));
		return chain == null ? -1 : Device.put(chain);
	}

	public static int getCertificateChainLength(int chainHandle) {
		return Device.<Certificate[]>get(chainHandle).length;
	}

	public static int getCertificateFromChain(int chainHandle, int index) {
		Certificate[] chain = Device.get(chainHandle);
		return index < chain.length ? Device.put(chain[index]) : -1;
	}

	public static int getCertificateSize(int certificateHandle) {
		return Device.jdk(() -> Device.<Certificate>get(certificateHandle).getEncoded()).length;
	}

	public static int getCertificateData(int certificateHandle, byte[] data) {
		return Device.write(Device.jdk(() -> Device.<Certificate>get(certificateHandle).getEncoded()), data, 0);
	}
}
