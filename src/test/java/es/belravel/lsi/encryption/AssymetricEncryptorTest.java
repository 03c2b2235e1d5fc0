package es.belravel.lsi.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import es.belravel.lsi.encryption.AssymetricEncryptor.AssymetricKey;
import es.belravel.lsi.encryption.AssymetricEncryptor.AssymetricKeyPair;

/**
 * Tests of the RSA jobs of <code>AssymetricEncryptor</code>.
 */
public class AssymetricEncryptorTest {

	// The default 2048-bit pair and a quicker 1024-bit one.
	private static AssymetricKeyPair defaultPair, pair;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void generatePairs() throws Exception {
		defaultPair = AssymetricEncryptor.generateAssymetricKeyPair();
		pair = AssymetricEncryptor.generateAssymetricKeyPair(1024);
	}

	// Used to check that a private key decrypts what the public key encrypted.
	private static void assertDecrypts(AssymetricKey publicKey, AssymetricKey privateKey) {
		String message = "Ca\u00F1\u00F3n \u65E5\u672C";
		String encrypted = AssymetricEncryptor.encrypt(message, publicKey);
		assertEquals(message, AssymetricEncryptor.decrypt(encrypted, privateKey));
	}

	// The public key of the default pair encrypts what its private key decrypts.
	@Test
	public void defaultPairEncryptsWhatItDecrypts() {
		assertDecrypts(defaultPair.getPublicKey(), defaultPair.getPrivateKey());
	}

	// The message comes back with its private key only.
	@Test
	public void decryptsOnlyWithItsPrivateKey() {
		assertDecrypts(pair.getPublicKey(), pair.getPrivateKey());
		String encrypted = AssymetricEncryptor.encrypt("secret", pair.getPublicKey());
		assertNull(AssymetricEncryptor.decrypt(encrypted, defaultPair.getPrivateKey()));
	}

	// A key read from a plain file works as the saved one.
	@Test
	public void readsKeySavedToPlainFile() throws Exception {
		String filename = folder.newFile().getPath();
		AssymetricEncryptor.saveAssymetricKeyToFile(filename, pair.getPrivateKey());
		assertDecrypts(pair.getPublicKey(), AssymetricEncryptor.readAssymetricKeyFromFile(filename));
	}

	// A missing or broken plain file gives an IOException, a file that ends
	// early gives no key.
	@Test
	public void readingBadPlainFileFails() throws Exception {
		File broken = folder.newFile();
		Files.write(broken.toPath(), "not a key".getBytes("UTF-8"));
		for (String filename : new String[] {broken.getPath() + ".missing", broken.getPath()}) {
			try {
				AssymetricEncryptor.readAssymetricKeyFromFile(filename);
				fail("IOException expected for " + filename);
			} catch (IOException expected) {
			}
		}
		File file = folder.newFile();
		AssymetricEncryptor.saveAssymetricKeyToFile(file.getPath(), pair.getPrivateKey());
		RandomAccessFile truncated = new RandomAccessFile(file, "rw");
		truncated.setLength(truncated.length() / 2);
		truncated.close();
		assertNull(AssymetricEncryptor.readAssymetricKeyFromFile(file.getPath()));
	}

	// A key read from an encrypted file works as the saved one, whatever its
	// length, and the file does not hold its numbers in plain.
	@Test
	public void readsKeySavedToEncryptedFile() throws Exception {
		for (AssymetricKeyPair saved : new AssymetricKeyPair[] {defaultPair, pair}) {
			File file = folder.newFile();
			AssymetricEncryptor.saveAssymetricKeyToEncryptedFile(file.getPath(), saved.getPrivateKey());
			String contents = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
			assertFalse(contents.contains(AssymetricKey.modulusOf(saved.getPrivateKey()).toString()));
			assertFalse(contents.contains(AssymetricKey.exponentOf(saved.getPrivateKey()).toString()));
			assertDecrypts(saved.getPublicKey(),
					AssymetricEncryptor.readAssymetricKeyFromEncryptedFile(file.getPath()));
		}
	}

	// A tampered encrypted file gives an IOException.
	@Test(expected = IOException.class)
	public void readingTamperedEncryptedFileFails() throws Exception {
		File file = folder.newFile();
		AssymetricEncryptor.saveAssymetricKeyToEncryptedFile(file.getPath(), pair.getPrivateKey());
		byte[] contents = Files.readAllBytes(file.toPath());
		// The first character of the saved string, after the stream header.
		contents[7] = (byte) (contents[7] == 'A' ? 'B' : 'A');
		Files.write(file.toPath(), contents);
		AssymetricEncryptor.readAssymetricKeyFromEncryptedFile(file.getPath());
	}
}
