package app.util;

/**
 * One emoji EmojiConverter knows: its code point, the "u+..." name, the text shortcode it
 * replaces (such as ":)") and the escaped UTF-16 form.
 */
public class EmojiEntry {
	public final int codePoint;
	public final String unicode;
	public final String shortcode;
	public final String emoji;

	public EmojiEntry(int codePoint, String unicode, String shortcode, String emoji) {
		this.codePoint = codePoint;
		this.unicode = unicode;
		this.shortcode = shortcode;
		this.emoji = emoji;
	}
}
