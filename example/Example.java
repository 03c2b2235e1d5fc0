import java.io.File;

import es.belravel.lsi.encryption.AssymetricEncryptor;
import es.belravel.lsi.encryption.AssymetricEncryptor.AssymetricKey;
import es.belravel.lsi.encryption.AssymetricEncryptor.AssymetricKeyPair;
import es.belravel.lsi.encryption.PasswordDigester;
import es.belravel.lsi.encryption.SymmetricEncryptor;

/**
 * The <code>Example</code> class shows each job of the library on a password
 * and one or more messages, printing what the library gives back.
 * 
 */
public class Example {

	/**
	 * Runs the example.
	 * 
	 * @param args				a password followed by one or more messages.
	 * @throws Exception		if a RSA key cannot be generated, saved or read.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("Usage: Example PASSWORD MESSAGE [MESSAGE...]");
			return;
		}
		// AES encryption with a generated salted password.
		String saltedPassword = SymmetricEncryptor.generateSaltedPassword();
		System.out.println("Salted password: " + saltedPassword);
		for (int i = 1; i < args.length; i++) {
			String encrypted = SymmetricEncryptor.encrypt(args[i], saltedPassword);
			System.out.println("AES encrypted: " + encrypted);
			System.out.println("AES decrypted: " + SymmetricEncryptor.decrypt(encrypted, saltedPassword));
		}
		// Password digest and its check.
		String digest = PasswordDigester.digest(args[0]);
		System.out.println("Digest: " + digest);
		System.out.println("Matches the password: " + PasswordDigester.matches(args[0], digest));
		System.out.println("Matches another word: " + PasswordDigester.matches("not " + args[0], digest));
		// RSA key pair, its private key saved to and read from files.
		AssymetricKeyPair keyPair = AssymetricEncryptor.generateAssymetricKeyPair();
		File plainFile = File.createTempFile("private", ".key");
		File encryptedFile = File.createTempFile("private", ".enc");
		plainFile.deleteOnExit();
		encryptedFile.deleteOnExit();
		AssymetricEncryptor.saveAssymetricKeyToFile(plainFile.getPath(), keyPair.getPrivateKey());
		AssymetricEncryptor.saveAssymetricKeyToEncryptedFile(encryptedFile.getPath(), keyPair.getPrivateKey());
		AssymetricKey plainKey = AssymetricEncryptor.readAssymetricKeyFromFile(plainFile.getPath());
		AssymetricKey encryptedKey = AssymetricEncryptor.readAssymetricKeyFromEncryptedFile(encryptedFile.getPath());
		for (int i = 1; i < args.length; i++) {
			String encrypted = AssymetricEncryptor.encrypt(args[i], keyPair.getPublicKey());
			System.out.println("RSA encrypted: " + encrypted);
			System.out.println("RSA decrypted: " + AssymetricEncryptor.decrypt(encrypted, keyPair.getPrivateKey()));
			System.out.println("RSA decrypted with the key from the plain file: "
					+ AssymetricEncryptor.decrypt(encrypted, plainKey));
			System.out.println("RSA decrypted with the key from the encrypted file: "
					+ AssymetricEncryptor.decrypt(encrypted, encryptedKey));
		}
	}
}
