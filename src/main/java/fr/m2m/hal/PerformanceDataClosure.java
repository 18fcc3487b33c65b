package fr.m2m.hal;

import java.util.Random;

public class PerformanceDataClosure
{
	// XORs each character with the running key masked to 0x5F
	public static String replace(String str, int cipher) 
	{
		final int shift_value = 4;
		
		final char[] chars; 
		{
			final char[] temp = str.toCharArray();
			final int shift_mask = ((shift_value << (shift_value + 1)) - 1) ^ 0x20;
			final int endOfLoop = temp.length;
			final char[] chars_local = temp;
			int i = 0;

			while (i != endOfLoop) {
				final int index = i;
				final char c = (char) (chars_local[index] ^ (cipher & shift_mask));
				chars_local[index] = c;

				cipher++;
				i++;
			}
			
			chars = temp;
		}
		return String.valueOf(chars, 0, chars.length);
	}
	
	public static int replace() 
	{
		return new Random().nextInt(75) + 1;
	}
}
