package es.belravel.lsi.encryption;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Tests of the digest jobs of <code>PasswordDigester</code>.
 */
public class PasswordDigesterTest {

	// Two digests of one password differ by their salt and both match it.
	@Test
	public void saltedDigestsMatchTheirPassword() {
		String first = PasswordDigester.digest("my password");
		String second = PasswordDigester.digest("my password");
		assertNotEquals(first, second);
		assertTrue(PasswordDigester.matches("my password", first));
		assertTrue(PasswordDigester.matches("my password", second));
	}

	// A digest matches the other Unicode form of its password, and nothing
	// else; a null message has no digest.
	@Test
	public void matchesOnlyItsPasswordInAnyUnicodeForm() {
		String digest = PasswordDigester.digest("\uFB2C");
		assertTrue(PasswordDigester.matches("\u05E9\u05BC\u05C1", digest));
		assertFalse(PasswordDigester.matches("\u05E9", digest));
		assertFalse(PasswordDigester.matches("\uFB2C", null));
		assertFalse(PasswordDigester.matches("\uFB2C", digest.substring(0, 16)));
		assertNull(PasswordDigester.digest(null));
	}
}
