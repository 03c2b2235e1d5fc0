package es.belravel.lsi.encryption;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * A <code>AssymetricEncryptor</code> class instance provides the ability of 
 * encrypting and decrypting messages using the RSA assymetric encryption 
 * algorithm.
 * 
 */
public final class AssymetricEncryptor {

	// Final class used as a RSA key.    
	public static final class AssymetricKey {

		// The modulus and the exponent of the RSA key.
		private BigInteger modulus, exponent;

		// Constructor using the modulus and the exponent of the RSA key as 
		// parameters.
		public AssymetricKey(BigInteger modulus, BigInteger exponent) {
			this.modulus = modulus;
			this.exponent = exponent;
		}

		// Used to obtain the modulus of the RSA key.
		private BigInteger getModulus() {
			return modulus;
		}

		// Used to obtain the exponent of the RSA key.
		private BigInteger getExponent() {
			return exponent;
		}

		// Hide the <code>equals</code> method.
		public final boolean equals(Object o) {
			if (o == this) {
				return true;
			} else {
				return false;
			}
		}

		// Hide the <code>hashCode</code> method.
		public final int hashCode() {
			return 0;
		}
		
		// Hide the <code>toString</code> method.
		public final String toString() {
			return AssymetricKey.class.getName();
		}
		
		// Used to obtain the modulus of the RSA key from the enclosing class.
		static BigInteger modulusOf(AssymetricKey ak) {
			return ak.getModulus();
		}
		
		// Used to obtain the exponent of the RSA key from the enclosing class.
		static BigInteger exponentOf(AssymetricKey ak) {
			return ak.getExponent();
		}
	}

	// Final class used as a RSA key pair.
	public static final class AssymetricKeyPair {

		// Two <code>AssymetricKey</code> components.
		private AssymetricKey publicKey, privateKey;

		// Constructor using the two <code>AssymetricKey</code> components.
		public AssymetricKeyPair(AssymetricKey publicKey, AssymetricKey privateKey) {
			this.publicKey = publicKey;
			this.privateKey = privateKey;
		}

		// Used to obtain the public key from the RSA key pair.
		public final AssymetricKey getPublicKey() {
			return publicKey;
		}

		// Used to obtain the private key from the RSA key pair.
		public final AssymetricKey getPrivateKey() {
			return privateKey;
		}
		
		// Hide the <code>equals</code> method.
		public final boolean equals(Object o) {
			if (o == this) {
				return true;
			} else {
				return false;
			}
		}
		
		// Hide the <code>hashCode</code> method.
		public final int hashCode() {
			return 0;
		}
		
		// Hide the <code>toString</code> method.
		public final String toString() {
			return AssymetricKeyPair.class.getName();
		}
	}

	// This class is not to be instantiated but independently managed. So, a
	// private constructor is set in order to avoid it.
	private AssymetricEncryptor() {
	}
	
	// Resource used to operate with RSA assymetric keys.
	private static KeyFactory keyFactory = null;

	/**
	 * Used to obtain a RSA assymetric key pair. The default length for the 
	 * obtained RSA key pair is 2048 bits.
	 * 
	 * @return					the RSA assymetric key pair.
	 * @throws NoSuchAlgorithmException if the RSA algorithm is not found.
	 * @throws InvalidKeySpecException	if the intrinsic structure of key
	 * 							pair specification is not the expected one.
	 */
	public static AssymetricKeyPair generateAssymetricKeyPair() 
	throws NoSuchAlgorithmException, InvalidKeySpecException {
		return generateAssymetricKeyPair(2048);
	}
	
	/**
	 * Used to obtain a RSA assymetric key pair.
	 * The generated key length can be set by the parameter <code>keyLength
	 * </code>.
	 * 
	 * @param keyLength 		RSA key length in bits.
	 * @return					the RSA assymetric key pair.
	 * @throws NoSuchAlgorithmException if the RSA algorithm is not found.
	 * @throws InvalidKeySpecException	if the intrinsic structure of key
	 * 							pair specification is not the expected one.
	 */
	public static AssymetricKeyPair generateAssymetricKeyPair(int keyLength) 
	throws NoSuchAlgorithmException, InvalidKeySpecException {
		KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance("RSA");
		kpGenerator.initialize(keyLength);
		KeyPair keyPair = kpGenerator.genKeyPair();
		RSAPublicKeySpec publicKeySpec = getKeyFactory().getKeySpec(
				keyPair.getPublic(), RSAPublicKeySpec.class);
		RSAPrivateKeySpec privateKeySpec = getKeyFactory().getKeySpec(
				keyPair.getPrivate(), RSAPrivateKeySpec.class);
		AssymetricKey publicKey = new AssymetricKey(publicKeySpec.getModulus(), 
				publicKeySpec.getPublicExponent());
		AssymetricKey privateKey = new AssymetricKey(privateKeySpec.getModulus(), 
				privateKeySpec.getPrivateExponent());
		return new AssymetricKeyPair(publicKey, privateKey);

	}

	/**
	 * Used to read a RSA assymetric key from a file.
	 * 
	 * @param filename			the file name containing the RSA key.
	 * @return					the RSA key, or <code>null</code> if its
	 * 							contents cannot be read.
	 * @throws IOException 		if the key could no be read for any reason.
	 */
	public static AssymetricKey readAssymetricKeyFromFile(String filename) 
	throws IOException {
		// The variable to read the RSA key.
		AssymetricKey key = null;
		// The file to read the key from.
		FileInputStream fileInputStream = new FileInputStream(filename);
		// The buffer to read the key from file.
		ObjectInputStream inputStream = null;
		try {
			inputStream = new ObjectInputStream(new BufferedInputStream(
					fileInputStream));
		} catch (IOException exc) {
			fileInputStream.close();
			throw exc;
		}
		try {
			BigInteger modulus = (BigInteger) inputStream.readObject();
			BigInteger exponent = (BigInteger) inputStream.readObject();
			key = new AssymetricKey(modulus, exponent);
		} catch (Exception exc) {
			if (!(exc instanceof IOException)) {
				throw new IOException(
						"Unexpected error.");
			}
		} finally {
			inputStream.close();
		}
		return key;
	}

	/**
	 * Used to save a RSA assymetric key to a file.
	 * 
	 * @param filename			the file name for the RSA key.
	 * @param key				the RSA key.
	 * @throws IOException 		if the key cannot be saved
	 * 							for any reason.
	 */
	public static void saveAssymetricKeyToFile(String filename, AssymetricKey key) 
	throws IOException {
		// The buffer to save the key to file.
		ObjectOutputStream outputStream = new ObjectOutputStream(new BufferedOutputStream(
				new FileOutputStream(filename)));
		try {
			outputStream.writeObject(AssymetricKey.modulusOf(key));
			outputStream.writeObject(AssymetricKey.exponentOf(key));
		} catch (Exception e) {
			if (!(e instanceof IOException)) {
				throw new IOException(
						"Unexpected error.");
			}
			throw (IOException) e;
		} finally {
			outputStream.close();
		}
	}

	/**
	 * Used to read a RSA assymetric key from an encrypted file.
	 * 
	 * @param filename			the file name containing the RSA key.
	 * @return					the RSA key.
	 * @throws IOException if the key could no be read for any reason.
	 */
	public static AssymetricKey readAssymetricKeyFromEncryptedFile(String
			filename) throws IOException {
		// The variable to read the RSA key.
		AssymetricKey key = null;
		// The buffer to read the encrypted key from file.
		String encryptedKey = null;
		// The file to read the encrypted key from.
		FileInputStream fileInputStream = new FileInputStream(filename);
		// The buffer used to read the file.
		ObjectInputStream inputStream = null;
		try {
			inputStream = new ObjectInputStream(new BufferedInputStream(
					fileInputStream));
		} catch (IOException exc) {
			fileInputStream.close();
			throw exc;
		}
		try {
			encryptedKey = (String) inputStream.readObject();
		} catch(Exception exc) {
			if (!(exc instanceof IOException)) {
				throw new IOException("Unexpected error.");
			}
		} finally {
			inputStream.close();			
		}
		try {
			// The variables that contain the components of the RSA key.
			BigInteger modulus, exponent;			
			String password = SymmetricEncryptor.generateSaltedPassword();
			// Length of the first padding password.
			int lengthPassword = password.length();
			// Zero-filled string with the digit count of the modulus length.
			String numDigits = EncryptionHelper.fillStringFromLeft("", '0', 4);
			// Length of the encrypted modulus length.
			int lengthEncryptedLength = SymmetricEncryptor.encrypt(numDigits, 
			password).length();
			// Length of the encrypted salted password.
			int lengthEncryptedPadding = SymmetricEncryptor.encrypt(password, password).length();
			// The first padding password .
			String firstPassword = encryptedKey.substring(0, lengthPassword);
			// String to store the string expression of the modulus length.
			String modulusLength = SymmetricEncryptor.decrypt(
					encryptedKey.substring(encryptedKey.length()
					- lengthEncryptedLength), firstPassword);
			// Length of the encrypted modulus.
			int lengthEncryptedModulus =  Integer.parseInt(modulusLength);
			// The second padding password.
			String secondPassword = SymmetricEncryptor.decrypt(
					encryptedKey.substring(lengthEncryptedModulus, lengthEncryptedModulus 
					+ lengthEncryptedPadding), firstPassword);
			// The encrypted modulus.
			String encryptedModulus = encryptedKey.substring(0, lengthEncryptedModulus);
			// The modulus.
			modulus = new BigInteger(SymmetricEncryptor.decrypt(encryptedModulus,
					secondPassword));
			// The encrypted exponent.
			String encryptedExponent = encryptedKey.substring(lengthEncryptedModulus 
					+ lengthEncryptedPadding, encryptedKey.length() - lengthEncryptedLength);
			// The exponent.
			exponent = new BigInteger(SymmetricEncryptor.decrypt(encryptedExponent,
					secondPassword));
			key = new AssymetricKey(modulus, exponent);
		} catch (Exception e) {
			throw new IOException("Unexpected error.");
		}
		return key;
	}

	/**
	 * Used to save a RSA assymetric key to an encrypted file.
	 * 
	 * @param filename			the file name for the RSA key.
	 * @param key				the RSA key.
	 * @throws IOException 		if the key cannot be saved
	 * 							for any reason.
	 */
	public static void saveAssymetricKeyToEncryptedFile(String filename, AssymetricKey 
			key) throws IOException {
		// The buffer to save the key to file.
		ObjectOutputStream outputStream = null;
		// The encrypted representation of the RSA modulus.
		String encryptedModulus = null;
		// The encrypted representation of the RSA exponent.
		String encryptedExponent = null;
		// The encrypted representation of the length of the encrypted
		// modulus.
		String encryptedLength = null;
		// The second padding symmetric password: used to encrypt the 
		// modulus and the exponent.
		String secondPassword = null;
		// The encrypted representation of the second padding password.
		String encryptedPadding = null;
		try {
			// Generation of padding passwords.
			secondPassword = SymmetricEncryptor.generateSaltedPassword();
			// Modulus encryption.
			encryptedModulus = SymmetricEncryptor.encrypt(
					AssymetricKey.modulusOf(key).toString(), secondPassword);
			// Exponent encryption.
			encryptedExponent = SymmetricEncryptor.encrypt(
					AssymetricKey.exponentOf(key).toString(), secondPassword);
			// Padding password used to encrypt the second padding password.
			String paddingPassword = encryptedModulus.substring(0, 
					secondPassword.length());
			// Second password encryption.
			encryptedPadding = SymmetricEncryptor.encrypt(secondPassword, 
					paddingPassword);
			// Encryption of the length of the encrypted modulus.			
			encryptedLength= SymmetricEncryptor.encrypt(
			EncryptionHelper.fillStringFromLeft(Integer.
			toString(encryptedModulus.length()), '0',4), paddingPassword);
		} catch (Exception e) {
			throw new IOException("Unexpected error.");
		}
		// The encrypted RSA key to be saved to file.
		StringBuffer encryptedKey = new StringBuffer();
		// Setting of the encrypted components of the RSA key.
		encryptedKey.append(encryptedModulus);
		encryptedKey.append(encryptedPadding);
		encryptedKey.append(encryptedExponent);
		encryptedKey.append(encryptedLength);
		outputStream = new ObjectOutputStream(new BufferedOutputStream(
				new FileOutputStream(filename)));
		try {
			outputStream.writeObject(encryptedKey.toString());
			
		} catch (Exception e) {
			if (!(e instanceof IOException)) {
				throw new IOException(
						"Unexpected error.");
			}			
			throw (IOException) e;
		} finally {
			outputStream.close();
		}
	}

	/**
	 * Used to encrypt a message using a RSA key.
	 * 
	 * @param message			the message to encrypt.
	 * @param key				the RSA key to be used.
	 * @return					the encrypted message. Also, it could not be
	 * 							encrypted or the key could not be used for any 
	 * 							reason. In these cases, the return value will
	 * 							be <code>null</code>.
	 */
	public static String encrypt(String message, AssymetricKey key) {
		String encryptedMessage = null;
		try {
			byte[] messageBytes = EncryptionHelper.getMessageBytes(message, "UTF-8");
			RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(
					AssymetricKey.modulusOf(key), 
					AssymetricKey.exponentOf(key));
			PublicKey publicKey = getKeyFactory().generatePublic(
					publicKeySpec);
			Cipher cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] encryptedBytes = cipher.doFinal(messageBytes);
			encryptedMessage = EncryptionHelper.getBase64EncodedMessage(encryptedBytes);	
		} catch (Exception e) {
			encryptedMessage = null;
		}
		return encryptedMessage;
	}

	/**
	 * Used to decrypt a message using a RSA key.
	 * 
	 * @param message			the message to decrypt.
	 * @param key				the RSA key to be used.
	 * @return					the decrypted message. Also,
	 * 							in the case that the message could not be
	 * 							decrypted or the key could not be used for any
	 * 							reason. In these cases, the return value will
	 * 							be <code>null</code>.
	 */
	public static String decrypt(String message, AssymetricKey key) {
		String decryptedMessage = null;
		try {
			byte[] messageBytes = EncryptionHelper.getBase64DecodedMessage(message);
			RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(
					AssymetricKey.modulusOf(key), 
					AssymetricKey.exponentOf(key));
			PrivateKey privateKey = getKeyFactory().generatePrivate(
					privateKeySpec);
			Cipher cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			byte[] decryptedMessageBytes = cipher.doFinal(messageBytes);
			decryptedMessage = new String(decryptedMessageBytes, "UTF-8");
		} catch (Exception e) {
			decryptedMessage = null;
		}
		return decryptedMessage;
	}

	/**
	 * Get key factory needed to manage the RSA keys.
	 *  
	 * @return					the key factory.
	 * @throws NoSuchAlgorithmException	if algorithm is not found.
	 */
	private static KeyFactory getKeyFactory()
	throws NoSuchAlgorithmException {
		if (keyFactory == null) {
			keyFactory = KeyFactory.getInstance("RSA");
		}
		return keyFactory;
	}
}
