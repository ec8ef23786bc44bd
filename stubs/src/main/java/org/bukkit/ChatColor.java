/* Stand-in for the Bukkit 1.7 API type of this name (not Bukkit itself): only what Battlefield calls. */
package org.bukkit;

/**
 * Only twelve of Bukkit's colour and format constants; BLACK, YELLOW, BOLD, RESET and others are
 * missing.
 */
public enum ChatColor {
	AQUA('b'), BLUE('9'), DARK_AQUA('3'), DARK_GRAY('8'), DARK_PURPLE('5'), DARK_RED('4'), GOLD('6'), GRAY('7'),
	GREEN('a'), MAGIC('k'), RED('c'), WHITE('f');

	public static final char COLOR_CHAR = '\u00A7';
	private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return new String(new char[] { COLOR_CHAR, code });
	}

	public static String translateAlternateColorCodes(char alt, String text) {
		char[] c = text.toCharArray();
		for (int i = 0; i < c.length - 1; i++) {
			if (c[i] == alt && CODES.indexOf(c[i + 1]) >= 0) {
				c[i] = COLOR_CHAR;
				c[i + 1] = Character.toLowerCase(c[i + 1]);
			}
		}
		return new String(c);
	}

	public static String stripColor(String text) {
		return text == null ? null : text.replaceAll(COLOR_CHAR + "[0-9a-fk-orA-FK-OR]", "");
	}
}
