package fr.m2m.hal.platform;

import java.util.Random;

/**
 * Classe utilitaire pour la platforms
 */
public class APlatformGenericClosure {

	/**
	 * Obfuscateur de texte
	 * @param key : Clef d'encodage
	 * @param text : Phrase à encoder
	 * @return : Element encodé
	 */
	public static String copyValueOf(int key, String text) {

		final char[] chars = text.toCharArray();
		final int bit = 0x20;
		final short size = 4;
		// Shift binds looser than plus, so 4 << 5 is 128 and the mask is 127 ^ 0x20 = 0x5F.
		final int mask = ((size << size + 1) - 1) ^ bit;
		for (int i = 0, len = chars.length; i != len; i++) {
			chars[i] ^= (key++ & mask);
		}
		return String.valueOf(chars, 0, chars.length);
	}

	public static int copyValueOf() {
		// Returns 1 to 75.
		return new Random().nextInt(75)+1;
	}
}
