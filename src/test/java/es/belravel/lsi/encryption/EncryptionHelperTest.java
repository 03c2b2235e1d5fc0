package es.belravel.lsi.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Tests of the helpers of <code>EncryptionHelper</code>.
 */
public class EncryptionHelperTest {

	// Text comes back in its composed form, also when it grows to three times
	// its length.
	@Test
	public void normalizesToComposedForm() {
		assertEquals("\u00E9", EncryptionHelper.normalizeToNFC("e\u0301"));
		assertEquals("\u05E9\u05BC\u05C1", EncryptionHelper.normalizeToNFC("\uFB2C"));
		assertEquals("\uD834\uDD58\uD834\uDD65\uD834\uDD6E",
				EncryptionHelper.normalizeToNFC("\uD834\uDD60"));
	}

	// The encoding and byte array helpers give what their Javadoc says.
	@Test
	public void encodesAndHandlesByteArrays() throws Exception {
		byte[] bytes = EncryptionHelper.getMessageBytes("a\u00F1", "UTF-8");
		assertArrayEquals(new byte[] {'a', (byte) 0xC3, (byte) 0xB1}, bytes);
		assertEquals("YcOx", EncryptionHelper.getBase64EncodedMessage(bytes));
		assertArrayEquals(bytes, EncryptionHelper.getBase64DecodedMessage("YcOx"));
		assertArrayEquals(new byte[] {'a'}, EncryptionHelper.getFirstPartFromArray(bytes, 1));
		assertArrayEquals(new byte[] {(byte) 0xC3, (byte) 0xB1},
				EncryptionHelper.discardFirstPartFromArray(bytes, 1));
		assertArrayEquals(new byte[] {1, 2, 3},
				EncryptionHelper.appendArrays(new byte[] {1}, new byte[] {2, 3}));
		assertTrue(EncryptionHelper.compareArrays(new byte[] {1, 2}, new byte[] {1, 2}));
		assertFalse(EncryptionHelper.compareArrays(new byte[] {1, 2}, new byte[] {1, 3}));
	}

	// A string shorter than the length is padded from the left, a longer one
	// is left as it is.
	@Test
	public void fillsStringFromLeftUpToLength() {
		assertEquals("aaaa12345678", EncryptionHelper.fillStringFromLeft("12345678", 'a', 12));
		assertEquals("12345678", EncryptionHelper.fillStringFromLeft("12345678", 'a', 5));
	}
}
