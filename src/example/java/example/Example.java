/*
 * Runs a digest, a cipher round trip and a signature round trip on one UTF-8 text, asking the same
 * provider instance for every engine so that each result comes from it. The hex output, the
 * decrypted text and the verification result show whether each round trip worked.
 */
package example;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import platform.PlatformProvider;

/**
 * Hashes a text, encrypts and decrypts it, signs it and verifies the signature, all through the
 * library.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		Provider provider = new PlatformProvider();
		byte[] text = "Hello from the device".getBytes(StandardCharsets.UTF_8);

		byte[] digest = MessageDigest.getInstance("SHA-256", provider).digest(text);
		System.out.println("SHA-256: " + HexFormat.of().formatHex(digest));

		// Sixteen random bytes from the provider's "Native" generator make an AES-128 key.
		byte[] keyBytes = new byte[16];
		SecureRandom.getInstance("Native", provider).nextBytes(keyBytes);
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", provider);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] encrypted = cipher.doFinal(text);
		// cipher.getIV() is evaluated as an argument before init runs, so decryption gets the IV
		// that the encrypt init chose; CBC cannot decrypt correctly without that same IV.
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(cipher.getIV()));
		System.out.println("AES/CBC/PKCS5Padding: " + HexFormat.of().formatHex(encrypted));
		System.out.println("decrypted: " + new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8));

		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", provider);
		generator.initialize(new ECGenParameterSpec("secp256r1"));
		KeyPair pair = generator.generateKeyPair();
		Signature signer = Signature.getInstance("SHA256withECDSA", provider);
		signer.initSign(pair.getPrivate());
		signer.update(text);
		byte[] signature = signer.sign();
		// A second Signature object checks the signature with the public key over the same bytes.
		Signature verifier = Signature.getInstance("SHA256withECDSA", provider);
		verifier.initVerify(pair.getPublic());
		verifier.update(text);
		System.out.println("SHA256withECDSA: " + HexFormat.of().formatHex(signature));
		System.out.println("signature verifies: " + verifier.verify(signature));
	}
}
