/*
 * Holds keys and certificates in memory only: one table maps each alias either to a KeyEntry,
 * built from raw key bytes plus an optional certificate chain, or to a lone Certificate. The set
 * and delete methods change the table while holding its lock, while readers query the Hashtable
 * directly. Loading reads nothing, so entries exist only through the set methods. Storing,
 * creation dates, certificate-to-alias lookup and the password-based key setter throw
 * UnsupportedOperationException.
 */
package com.fenreren.support.security;

import com.fenreren.support.security.x509.X509KeyImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is the default keystore implementation
 */
public class DefaultKeyStore extends KeyStoreSpi {

	/**
	 * This class allows to keep private key and chain certificate associated to it
	 */
	private static class KeyEntry {
		Key privKey;
		/**
		 * Null when the entry was set with no chain or with an empty one.
		 */
		Certificate[] chain;
	}

	/**
	 * Values are only KeyEntry or Certificate objects, and the getters tell the two apart with
	 * instanceof.
	 */
	private final Hashtable<String, Object> entries = new Hashtable<String, Object>();

	@Override
	public Key engineGetKey(String alias, char[] password)
			throws NoSuchAlgorithmException, UnrecoverableKeyException {
		Object entry = entries.get(alias);
		if ((entry == null) || !(entry instanceof KeyEntry)) {
			return null;
		}
		// Only the presence of a password matters; its characters are not compared with anything.
		// A null password on an existing key entry throws, while a missing or certificate-only
		// alias returns null before the password is looked at.
		if (password != null) {
			return ((KeyEntry) entry).privKey;
		}				
		throw new UnrecoverableKeyException(SecurityErrorMessages.messageAt(SecurityErrorConstants.PASSWORD_MUST_NOT_BE_NULL));
	}

	@Override
	public Certificate[] engineGetCertificateChain(String alias) {
		Object entry = entries.get(alias);
		if ((entry == null) || !(entry instanceof KeyEntry)) {
			return null;
		}
		// Hands out a copy, so callers cannot reorder or replace the stored chain.
		return ((KeyEntry) entry).chain == null ? null
				: ((KeyEntry) entry).chain.clone();
	}

	@Override
	public Certificate engineGetCertificate(String alias) {
		Object entry = entries.get(alias);
		if (entry == null) {
			return null;
		}
		if (entry instanceof Certificate) {
			return (Certificate) entry;
		} else {
			// A key entry answers with the first certificate of its chain, or null if it was
			// stored without one.
			return ((KeyEntry) entry).chain == null ? null
					: ((KeyEntry) entry).chain[0];
		}
	}

	@Override
	public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain)
			throws KeyStoreException {
		synchronized (entries) {
			KeyEntry entry = new KeyEntry();
			// Cloning the bytes keeps later changes to the caller's array out of the stored key; a
			// null key array throws NullPointerException.
			entry.privKey = new X509KeyImpl(key.clone());
			// An empty chain is stored as null, so the certificate getters return null instead of
			// indexing an empty array.
			entry.chain = chain == null || chain.length == 0 ? null : chain
					.clone();
			entries.put(alias, entry);
		}
	}

	@Override
	public void engineSetCertificateEntry(String alias, Certificate cert)
			throws KeyStoreException {
		synchronized (entries) {
			// A key entry cannot be replaced by a certificate entry
			Object entry = entries.get(alias);
			if ((entry != null) && (entry instanceof KeyEntry)) {
				throw new KeyStoreException(SecurityErrorMessages.messageAt(SecurityErrorConstants.CANNOT_OVERWRITE_OWN_CERTIFICATE));
			}
			// An existing certificate entry under the same alias is simply replaced.
			entries.put(alias, cert);
		}
	}

	@Override
	public void engineDeleteEntry(String alias) throws KeyStoreException {
		synchronized (entries) {
			entries.remove(alias);
		}
	}

	@Override
	public Enumeration<String> engineAliases() {
		return entries.keys();
	}

	@Override
	public boolean engineContainsAlias(String alias) {
		return entries.containsKey(alias);
	}

	@Override
	public int engineSize() {
		return entries.size();
	}

	@Override
	public boolean engineIsKeyEntry(String alias) {
		Object entry = entries.get(alias);
		if ((entry == null) || !(entry instanceof KeyEntry)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean engineIsCertificateEntry(String alias) {
		Object entry = entries.get(alias);
		if ((entry == null) || !(entry instanceof Certificate)) {
			return false;
		}
		return true;
	}

	@Override
	public void engineLoad(InputStream stream, char[] password) throws IOException,
			NoSuchAlgorithmException, CertificateException {
	}

	@Override
	public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void engineStore(OutputStream stream, char[] password) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Date engineGetCreationDate(String alias) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String engineGetCertificateAlias(Certificate cert) {
		throw new UnsupportedOperationException();
	}

}
