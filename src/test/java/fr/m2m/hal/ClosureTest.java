/*
 * Checks that APlatformGenericClosure.copyValueOf and PerformanceDataClosure.replace encode a text
 * identically for one key, that encoding twice gives the text back, and that their no-argument
 * forms return keys from 1 to 75.
 */
package fr.m2m.hal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.m2m.hal.platform.APlatformGenericClosure;

import org.junit.jupiter.api.Test;

class ClosureTest
{
	@Test
	void encodingTwiceWithTheSameKeyGivesTheTextBack()
	{
		final String text = "Capture HAL 42 !";
		final String encoded = APlatformGenericClosure.copyValueOf(7, text);
		// A key that changed nothing would pass the round trip trivially.
		assertNotEquals(text, encoded);
		assertEquals(encoded, PerformanceDataClosure.replace(text, 7));
		assertEquals(text, APlatformGenericClosure.copyValueOf(7, encoded));
		assertEquals(text, PerformanceDataClosure.replace(encoded, 7));
	}

	@Test
	void keysRangeFromOneTo75()
	{
		for (int i = 0; i < 1000; i++) {
			final int key = APlatformGenericClosure.copyValueOf();
			final int other = PerformanceDataClosure.replace();
			assertTrue(key >= 1 && key <= 75 && other >= 1 && other <= 75);
		}
	}
}
