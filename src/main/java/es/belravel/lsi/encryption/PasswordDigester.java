package es.belravel.lsi.encryption;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The class <code>PasswordDigester</code> class instance provides the ability 
 * for digesting text passwords. <br/>
 * All the specified methods are thread safe.
 * 
 */
public final class PasswordDigester {

	// This class is not to be instantiated but independently managed. So, a
	// private constructor is set in order to avoid it.
	private PasswordDigester() {
	}
	
	// The message digester to generate the SHA-384 digests.
	private static MessageDigest messageDigest = null;
	
	/**
	 * Generates a digested version of the specified text message <code>message</code>.
	 * The message is normalized to NFC and encoded as UTF-8 before digesting.<br/>
	 * The digested value is obtained by iterating the SHA-384 algorithm 20.000 times
	 * over a 16-byte random salt generated with <code>SHA1PRNG</code> and the message.
	 * The salt is prepended to the result, which is returned Base64 encoded.
	 * 
	 * @param message			the text message to be digested.
	 * @return					the digested text password.
	 */
	public static String digest(String message) {
		// The definitive message to be used.
		String digest = null;
		if (message != null) {
			try {
				message = EncryptionHelper.normalizeToNFC(message);
				byte[] bytesMessage = EncryptionHelper.getMessageBytes(message, "UTF-8");			
				byte[] salt = EncryptionHelper.generateRandomSalt("SHA1PRNG", 16);			
				byte[] bytesDigest = digestMessage(bytesMessage, salt);
				digest = EncryptionHelper.getBase64EncodedMessage(bytesDigest);
			} catch (Exception e) {
				digest = null;
			}
		}
		return digest;
	}

	/**
	 * Checks whether a text password matches with an encrypted one, i.e., that 
	 * the encyption of <code>clearPassword</code> matches <code>encryptedPassword</code>.
	 * 
	 * @param clearPassword		the text password to be checked.
	 * @param encryptedPassword	the digested value the text password should match.
	 * @return					<code>true</code> if <code>clearPassword</code> matches
	 * 							<code>encryptedPassword</code>, otherwise <code>false</code>.
	 */
	public static boolean matches(String clearPassword, String encryptedPassword) {
		boolean result = false;
		if (encryptedPassword != null && encryptedPassword.length() > 16) {
			try {
				clearPassword = EncryptionHelper.normalizeToNFC(clearPassword);
				byte[] bytesMessage = EncryptionHelper.getMessageBytes(clearPassword, "UTF-8");
				byte[] digest = EncryptionHelper.getBase64DecodedMessage(encryptedPassword);
				byte[] salt = EncryptionHelper.getFirstPartFromArray(digest, 16);
				byte[] bytesDigestToCompare = digestMessage(bytesMessage, salt);
				result = EncryptionHelper.compareArrays(bytesDigestToCompare, digest);
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}
	
	// Used to generate the digest bytes for the text password based on a salt:
	// the salt followed by the iterated SHA-384 digest of salt and password.
	private static byte[] digestMessage(byte[] bytesMessage, byte[] salt) {
		byte[] digest = null;
		try {
			MessageDigest digester = getMessageDigester();
			synchronized (digester) {
				digester.reset();
				digester.update(salt);
				digester.update(bytesMessage);
				byte[] bytesProcess = digester.digest();
				for (int index = 1; index < 20000; index++) {
					digester.reset();
					bytesProcess = digester.digest(bytesProcess);
				}
				digest = EncryptionHelper.appendArrays(salt, bytesProcess);
			}
		}
		catch(Exception e) {
			digest = null;			
		}
		return digest;
	}	
	
	// Resource used to generate the digested version of the text password.
	private static MessageDigest getMessageDigester() 
	throws NoSuchAlgorithmException {
		if (messageDigest == null) {
			messageDigest = MessageDigest.getInstance("SHA-384");
		}
		return messageDigest;
	}
}
