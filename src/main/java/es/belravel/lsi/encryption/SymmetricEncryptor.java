package es.belravel.lsi.encryption;

import java.security.AlgorithmParameters;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The class <code>SymmetricEncryptor</code> class instance provides the ability 
 * for encrypting and decrypting messages using the AES symmetric 
 * encryption algorithm.<br/>
 * All the specified methods are thread safe.
 * 
 */
public final class SymmetricEncryptor {

	// This class is not to be instantiated but independently managed. So, a
	// private constructor is set in order to avoid it.
	private SymmetricEncryptor() {
	}
	
	// The resource used to generate the symmetric key for the AES encryption.
	private static SecretKeyFactory secretKeyFactory = null;	

	/**
	 * Generates a random password following the Base64 encoding format. For this
	 * random password, the following algorithm is defined: <br/>
	 * - Secure randomization: SHA1PRNG.<br/>
	 * - Length: 40 random bytes, Base64 encoded.<br/>
	 * 
	 * @return					the random password
	 */
	public static String generateSaltedPassword() {
		try {
			byte[] bytes = EncryptionHelper.generateRandomSalt("SHA1PRNG", 40);
			return EncryptionHelper.getBase64EncodedMessage(bytes);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	/**
	 * Encrypts a message using the specified password <code>saltedPassword</code>.
	 * 
	 * @param message			the message to encrypt.
	 * @param saltedPassword	the salted password.
	 * @return					the encrypted message. Also, it could not be
	 * 							encrypted or the key could not be used for any 
	 * 							reason. In these cases, the return value will
	 * 							be <code>null</code>.
	 */
	public static String encrypt(String message, String saltedPassword) {
		try {
			byte[] bytesToEncrypt = EncryptionHelper.getMessageBytes(message, "UTF-8");
			KeySpec keySpec = deriveKeySpec(saltedPassword);
			SecretKey secretKey = toSecretKey(keySpec);
			Cipher cipher = getCipher();
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);			
			byte[] iv = extractIv(cipher);
			byte[] ciphertextBytes = cipher.doFinal(bytesToEncrypt);
			byte[] ivAndCiphertext = EncryptionHelper.appendArrays(iv, ciphertextBytes);
			return EncryptionHelper.getBase64EncodedMessage(ivAndCiphertext);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Decrypts a message using the specified password <code>saltedPassword</code>.
	 * 
	 * @param message			the message to decrypt.
	 * @param saltedPassword	the salted password.
	 * @return					the decrypted message. Also, it could not be
	 * 							decrypted or the key could not be used for any 
	 * 							reason. In these cases, the return value will
	 * 							be <code>null</code>.
	 */
	public static String decrypt(String message, String saltedPassword) {
		try {
			byte[] bytesToDecrypt = EncryptionHelper.getBase64DecodedMessage(message);
			KeySpec keySpec = deriveKeySpec(saltedPassword);
			SecretKey secretKey = toSecretKey(keySpec);
			Cipher cipher = getCipher();
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			int ivLength = extractIv(cipher).length;
			byte[] iv  = EncryptionHelper.getFirstPartFromArray(bytesToDecrypt, ivLength);
			byte[] bytesToDecryptOnly = EncryptionHelper.discardFirstPartFromArray(bytesToDecrypt, iv.length);
			cipher = getCipher();
			cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
			byte[] decryptedBytes = cipher.doFinal(bytesToDecryptOnly);
			return new String(decryptedBytes, "UTF-8");
		}
		catch (Exception e) {
			return null;
		}
	}

	// Used to obtain the key factory associated to the salted password
	private static SecretKeyFactory getKeyFactory() throws NoSuchAlgorithmException {
		if (secretKeyFactory == null) {
			secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		}
		return secretKeyFactory;
	}

	// Used to derive the key specification from the specified salted password
	private static KeySpec deriveKeySpec(String saltedPassword) {		
		byte[] bytesSaltAndPassword = EncryptionHelper.getBase64DecodedMessage(saltedPassword);
		byte[] bytesSalt = EncryptionHelper.getFirstPartFromArray(bytesSaltAndPassword, 16);
		byte[] bytesPassword = EncryptionHelper.discardFirstPartFromArray(bytesSaltAndPassword, 16);
		char[] password = EncryptionHelper.getBase64EncodedMessage(bytesPassword).toCharArray();
		return new PBEKeySpec(password, bytesSalt, 20000, 256);
	}

	// Used to convert the derived key specification to a secret key value
	private static SecretKey toSecretKey(KeySpec keySpec) 
			throws InvalidKeySpecException, NoSuchAlgorithmException {
		byte[] keyBytes = getKeyFactory().generateSecret(keySpec).getEncoded();
		return new SecretKeySpec(keyBytes, "AES");
	}

	// The resource used to manage the AES symmetric cipher (default cipher).
	private static Cipher getCipher() 
			throws NoSuchAlgorithmException, NoSuchPaddingException {
		return Cipher.getInstance("AES/CBC/PKCS5Padding");
	}
	
	// Used to obtain the initialization vector for the AES cipher.
	private static byte[] extractIv(Cipher cipher)
			throws InvalidParameterSpecException {
		AlgorithmParameters algorithmParameters = cipher.getParameters();
		IvParameterSpec parameterSpec = algorithmParameters.getParameterSpec(IvParameterSpec.class);
		return parameterSpec.getIV();
	}	
}
