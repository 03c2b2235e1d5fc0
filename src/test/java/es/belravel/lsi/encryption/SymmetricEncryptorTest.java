package es.belravel.lsi.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Tests of the AES jobs of <code>SymmetricEncryptor</code>.
 */
public class SymmetricEncryptorTest {

	// A new salted password is made of 40 random bytes, Base64 encoded.
	@Test
	public void generatesNewSaltedPasswordEachCall() {
		String first = SymmetricEncryptor.generateSaltedPassword();
		assertEquals(56, first.length());
		assertEquals(40, EncryptionHelper.getBase64DecodedMessage(first).length);
		assertNotEquals(first, SymmetricEncryptor.generateSaltedPassword());
	}

	// Decryption gives back the encrypted message, Unicode included.
	@Test
	public void decryptGivesBackEncryptedMessage() {
		String password = SymmetricEncryptor.generateSaltedPassword();
		String message = "Ca\u00F1\u00F3n \u65E5\u672C \uD83D\uDD11";
		String encrypted = SymmetricEncryptor.encrypt(message, password);
		assertNotEquals(message, encrypted);
		assertEquals(message, SymmetricEncryptor.decrypt(encrypted, password));
	}

	// Another password, a message that is not an encryption or a null message
	// do not give a message back.
	@Test
	public void decryptFailsWithoutItsEncryptionAndPassword() {
		String password = SymmetricEncryptor.generateSaltedPassword();
		String encrypted = SymmetricEncryptor.encrypt("secret", password);
		// A wrong password may pass the padding check by chance.
		assertNotEquals("secret", SymmetricEncryptor.decrypt(encrypted,
				SymmetricEncryptor.generateSaltedPassword()));
		assertNull(SymmetricEncryptor.decrypt("not an encryption", password));
		assertNull(SymmetricEncryptor.decrypt(null, password));
	}
}
