package ej.crypto;

import com.fenreren.support.security.NativeKey;
import com.fenreren.support.security.NativePrivateKey;
import com.fenreren.support.security.NativePublicKey;
import com.fenreren.support.security.NativeReference;
import com.fenreren.support.security.keyfactory.NativeKeyFactorySpi;
import com.fenreren.support.security.x509.X509CertImpl;
import com.bravetor.support.security.secretkey.NativeSecretKey;
import com.bravetor.support.security.secretkey.NativeSecretKeyFactorySpi;

import ej.annotation.Nullable;
import ej.bon.Constants;
import ej.crypto.sni.ExternalKeyStoreNatives;
import ej.sni.SNI;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles the keys stored in an external keystore.
 *
 */
public class ExternalKeyStore {

	private static final String CONSTANT_PREFIX = "ej.crypto.externalks.";
	private static final String CONSTANT_ALGORITHM_MAX_LENGTH = CONSTANT_PREFIX + "algorithm.max.length";
	private static final String CONSTANT_ALIAS_MAX_LENGTH = CONSTANT_PREFIX + "alias.max.length";

	/**
	 * The unique ExternalKeyStore instance.
	 */
	private static final ExternalKeyStore INSTANCE = new ExternalKeyStore();

	private ExternalKeyStore() {
		super();
	}

	/**
	 * Logs in the external key store with the passed password.
	 *
	 * @param password
	 *            the password used to log in the external key store
	 * @throws IOException
	 *             if the login failed
	 */
	public void login(@Nullable char[] password) throws IOException {
		ExternalKeyStoreNatives.login(password);
	}

	/**
	 * Returns the number of keys.
	 *
	 * @return the number of keys.
	 */
	public int size() {
		return ExternalKeyStoreNatives.size();
	}

	/**
	 * Returns a list containing all the aliases in the external key store.
	 *
	 * @return the list of aliases
	 */
	public List<String> aliases() {
		// One buffer sized by the alias length constant is reused for every alias; each alias is
		// read as a C string, so it must fit including its terminator.
		byte[] buffer = new byte[Constants.getInt(CONSTANT_ALIAS_MAX_LENGTH)];
		List<String> aliases = new ArrayList<>();

		int n = ExternalKeyStoreNatives.size();
		for (int i = 0; i < n; ++i) {
			// Aliases whose lookup returns non-zero are skipped, so the list can hold fewer
			// entries than size().
			if (ExternalKeyStoreNatives.getAlias(i, buffer) == 0) {
				aliases.add(SNI.toJavaString(buffer));
			}
		}

		return aliases;
	}

	/**
	 * Tells whether the engine contains the key identified by its alias.
	 *
	 * @param alias
	 *            the key alias
	 * @return <code>true</code> if the key is contained in this engine, <code>false</code> otherwise.
	 */
	public boolean containsAlias(String alias) {
		return ExternalKeyStoreNatives.containsAlias(SNI.toCString(alias));
	}

	/**
	 * Returns the {@link NativeKey} corresponding to the given alias, using the given protection parameter (by example a
	 * password or an index). The protection is embedded in the password (can be <code>null</code> if the native engine
	 * handles the key protection itself).
	 *
	 * @param alias
	 *            the alias of the Key to retrieve
	 * @param password
	 *            the key password
	 * @return the key corresponding to the given alias or <code>null</code> if the security engine does not contain a
	 *         key with the given alias.
	 */
	public @Nullable NativeKey getKey(String alias, @Nullable char[] password) {

		int keyId = ExternalKeyStoreNatives.getKeyId(SNI.toCString(alias), password);

		// -1 from the native lookup means no key under this alias.
		if (keyId == -1) {
			return null;
		}

		int keyType = ExternalKeyStoreNatives.getKeyType(keyId);

		// The algorithm name is read into a buffer sized by the algorithm length constant and then
		// used to pick the matching native close id.
		byte[] buffer = new byte[Constants.getInt(CONSTANT_ALGORITHM_MAX_LENGTH)];
		ExternalKeyStoreNatives.getKeyAlgorithm(keyId, buffer);

		String algorithm = SNI.toJavaString(buffer);

		NativeKey nativeKey;

		// key types: 1 = private, 2 = public, 3 = secret
		switch (keyType) {
		case 1:
			nativeKey = new NativePrivateKey(
					new NativeReference(keyId, NativeKeyFactorySpi.nativeGetPrivateKeyCloseId(
							NativeKeyFactorySpi.nativeGetAlgorithmDescription(SNI.toCString(algorithm)))),
					algorithm);
		break;
		case 2:
			nativeKey = new NativePublicKey(
					new NativeReference(keyId, NativeKeyFactorySpi.nativeGetPublicKeyCloseId(
							NativeKeyFactorySpi.nativeGetAlgorithmDescription(SNI.toCString(algorithm)))),
					algorithm);
		break;
		case 3:

			nativeKey = new NativeSecretKey(
					new NativeReference(keyId, NativeSecretKeyFactorySpi
							.nativeGetCloseId(NativeSecretKeyFactorySpi.nativeGetAlgorithm(SNI.toCString(algorithm)))),
					algorithm);
		break;
		// Any key type other than 1, 2 or 3 is treated as an inconsistent native state.
		default:
			throw new IllegalStateException();
		}

		return nativeKey;
	}

	/**
	 * Returns the certificate corresponding to the given alias.
	 *
	 * @param alias
	 *            the alias of the certificate to retrieve
	 * @return the certificate corresponding to the given alias or <code>null</code> if the security engine does not
	 *         contain a certificate with the given alias.
	 */
	public @Nullable X509CertImpl getCertificate(String alias) {
		int handle = ExternalKeyStoreNatives.getCertificateHandle(SNI.toCString(alias));

		if (handle == -1) {
			return null;
		}

		return getCertificateFromHandle(handle);
	}

	/**
	 * Returns the certificate chain corresponding to the given alias, or <code>null</code> if any certificate is not
	 * found.
	 *
	 * @param alias
	 *            the alias of the certificate to retrieve
	 * @return the certificate corresponding to the given alias or <code>null</code> if the security engine does not
	 *         contain a certificate with the given alias.
	 */
	public @Nullable X509CertImpl[] getCertificateChain(String alias) {
		int handle = ExternalKeyStoreNatives.getCertificateChainHandle(SNI.toCString(alias));

		if (handle == -1) {
			return null;
		}

		int size = ExternalKeyStoreNatives.getCertificateChainLength(handle);

		X509CertImpl[] certificateChain = new X509CertImpl[size];

		for (int i = 0; i < size; ++i) {
			int cert = ExternalKeyStoreNatives.getCertificateFromChain(handle, i);

			// A single missing certificate makes the whole chain unavailable, so a partial chain
			// is never returned.
			if (cert == -1) {
				// if any certificate is not found, then the chain is not found
				certificateChain = null;
				break;
			}

			// An entry can still be null if its bytes do not parse as a certificate.
			certificateChain[i] = getCertificateFromHandle(cert);
		}

		return certificateChain;
	}

	/**
	 * Returns the unique instance of the {@link ExternalKeyStore}.
	 *
	 * @return the unique instance of the {@link ExternalKeyStore}.
	 */
	public static ExternalKeyStore getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns null when the stored bytes cannot be parsed as an X.509 certificate.
	 */
	private @Nullable X509CertImpl getCertificateFromHandle(int handle) {
		int size = ExternalKeyStoreNatives.getCertificateSize(handle);

		byte[] data = new byte[size];
		ExternalKeyStoreNatives.getCertificateData(handle, data);

		try {
			return new X509CertImpl(data);
		} catch (CertificateException e) {
			return null;
		}
	}
}
