/*
 * Utility pair: an XOR string transform with a key that grows by one per character, and a random
 * int from 1 to 75.
 */
package fr.m2m.hal;

import java.util.Random;

public class PerformanceDataClosure
{
	// XORs each character with the running key masked to 0x5F
	public static String replace(String str, int key) 
	{
		final int shift_value = 4;
		// Evaluates to ((4 << 5) minus 1) XOR 0x20, that is 127 XOR 32, which is 95.
		final int shift_mask = ((shift_value << (shift_value + 1)) - 1) ^ 0x20;
		final char[] chars = str.toCharArray();

		for (int i = 0; i != chars.length; i++) {
			chars[i] ^= (key & shift_mask);
			key++;
		}
		// Applying the same key again restores the input, since XOR with an equal value cancels.
		return String.valueOf(chars, 0, chars.length);
	}
	
	public static int replace() 
	{
		return new Random().nextInt(75) + 1;
	}
}
