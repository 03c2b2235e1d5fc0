package es.belravel.lsi.encryption;

import com.ibm.icu.text.Normalizer;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import org.apache.axis.encoding.Base64;

/**
 * The class <code>EncryptionHelper</code> class instance provides 
 * encryption and decryption helping utilities for:<br/>
 * - Normalization of character strings.<br/>
 * - Random salt generation.<br/>
 * - Base64 encoding and decoding.<br/>
 * - Byte array handling.<br/>
 * 
 * All the specified methods are thread safe.
 * 
 */
public final class EncryptionHelper {

	// This class is not to be instantiated but independently managed. So, a
	// private constructor is set in order to avoid it.
	private EncryptionHelper() {
	}

	/**
	 * Normalizes the specified character string using the composed normalization form
	 * <code>NFC</code>. 
	 * 
	 * @param message			the message to normalize.
	 * @return					<code>message</code> normalized with the NFC algorithm.
	 */
	public static String normalizeToNFC(String message) {
		char[] source, target;
		source = message.toCharArray();
		target = new char[source.length * 3];

		char[] result = null;
		boolean notFinished = true;
		while (notFinished == true) {
			int size = 0;
			if ((size = Normalizer.normalize(source, target, Normalizer.NFC, 0)) <= target.length) {
				result= new char[size];
				System.arraycopy(target, 0, result, 0, size);
				// Clearing.
				for (int i = 0; i < target.length; i++) {
					target[i] = 0;
				}
				notFinished = false;
			}
			if (notFinished == true) {
				// Clearing.
				for (int i = 0; i < target.length; i++) {
					target[i] = 0;
				}
				target = new char[size];
			}
		}
		return String.valueOf(result);
	}

	/**
	 * Transforms a character string into a sequence of bytes 
	 * using the specified encoding. 
	 * 
	 * @param message			the message to transform.
	 * @param encoding			the encoding to use.
	 * @return					the <code>message</code> transformed to a sequence of bytes
	 * 							using the specified encoding.
	 * @throws UnsupportedEncodingException	if the encoding is not supported.
	 */
	public static byte[] getMessageBytes(String message, String encoding)
	throws UnsupportedEncodingException {
		return message.getBytes(encoding);
	}

	/**
	 * Generates a random salt using the specified algorithm <code>algorithm</code>
	 * and the specified number of bytes <code>numBytes</code>.
	 * 
	 * @param algorithm			the random generator algorithm to be used.
	 * @param numBytes			the number of bytes for the random salt.
	 * @return					the random salt.
	 * @throws NoSuchAlgorithmException		is <code>algorithm</code> is not supported.
	 */
	public static byte[] generateRandomSalt(String algorithm, int numBytes) 
	throws NoSuchAlgorithmException {
		SecureRandom random = SecureRandom.getInstance(algorithm);
		byte[] salt = new byte[numBytes];
		synchronized (random)  {
			random.nextBytes(salt);
		}
		return salt;
	}

	/**
	 * Returns the Base64 encode 64 translation for the specified sequence
	 * of bytes.
	 * 
	 * @param message			the message to be encoded.
	 * @return					the Base64 encode 64 translation for the specified 
	 * 							sequence of bytes <code>message</code>.
	 */
	public static String getBase64EncodedMessage(byte[] message) {
		return Base64.encode(message);
	}

	/**
	 * Returns the sequence of decoded bytes for the specified Base64 encoded 64 
	 * character string.
	 * 
	 * @param message			the message to be decoded.
	 * @return					the sequence of decoded bytes for the specified 
	 * 							Base 64 encoded 64-character String <code>message</code>.
	 */
	public static byte[] getBase64DecodedMessage(String message) {
		return Base64.decode(message);
	}

	/**
	 * Extract the first <code>size</code> bytes from <code>array</code> as a
	 * byte sequence.
	 * 
	 * @param array				the byte array to be partitioned.
	 * @param size				the desired length.
	 * @return					a new array whose first <code>size</code> bytes
	 * 							are the same as in <code>array</code>
	 */
	public static byte[] getFirstPartFromArray(byte[] array, int size) {
		byte[] newArray = new byte[size];
		System.arraycopy(array, 0, newArray, 0, size);
		return newArray;
	}

	/**
	 * Discard the first <code>size</code> bytes from <code>array</code>. The
	 * remaining bytes are returned as a new array.
	 * 
	 * @param array				the byte array to be partitioned.
	 * @param size				the desired length for the ignored part.
	 * @return					a new array whose first <code>size</code> bytes
	 * 							are ignored and the rest of them are the same as in
	 * 							<code>array</code>.
	 */
	public static byte[] discardFirstPartFromArray(byte[] array, int size) {
		byte destination[] = new byte[array.length - size];
		System.arraycopy(array, size, destination, 0, array.length - size);
		return destination;
	}

	/**
	 * Returns a new array that holds the sequence of bytes of <code>array1</code>
	 * followed by the sequence of bytes of <code>array2</code>.
	 * 
	 * @param array1			the first array.
	 * @param array2			the second array.
	 * @return					the concatenation of <code>array1</code> and
	 * 							<code>array2</code>.
	 */
	public static byte[] appendArrays(byte[] array1, byte[] array2) {
		byte[] array = new byte[array1.length + array2.length];
		System.arraycopy(array1, 0, array, 0, array1.length);
		System.arraycopy(array2, 0, array, array1.length, array2.length);
		return array;
	}


	/**
	 * Compare two arrays.
	 * 
	 * @param array1			the first array.
	 * @param array2			the second array.
	 * @return					<code>true</code> if <code>array1</code> equals 
	 *                          <code>array2</code> otherwise <code>false</code>.
	 */
	public static boolean compareArrays(byte[] array1, byte[] array2) {
		return (Arrays.equals(array1, array2));
	}
	
	
	/**
	 * Insert <code>minLength</code> - <code>String.length(message)</code> 
	 * characters <code>char</code> before <code>message</code>.
	 * 
	 * String message: 12345678
	 * 
	 * String result of the execution: fillStringFromLeft(message, 'a', 5) -> "12345678"
	 *                                 fillStringFromLeft(message, 'a', 12) -> "aaaa12345678"
	 * 
	 * @param message			String to modify
	 * @param chara				Character to insert
	 * @param minLength			Minimum length for the returned String
	 * @return					<code>message</code> preceded by <code>minLength</code> - 
	 *                          <code>String.length(message)</code> characters <code>chara</code>
	 */
	public static String fillStringFromLeft(String message, char chara, 
			int minLength) {
		StringBuffer filledStr = new StringBuffer();
		for (int i = 1; i <= minLength - message.length(); i++) {
			filledStr.append(chara);
		}
		filledStr.append(message);
		return filledStr.toString();
	}
}
