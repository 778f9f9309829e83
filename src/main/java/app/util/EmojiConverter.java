package app.util;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class EmojiConverter
{
    /**
     * Built on the first getEmojis() call; every caller then shares this same mutable list.
     */
    static ArrayList<EmojiEntry> emojis = null;

    private static void initEmojis()
    {
        emojis = new ArrayList<EmojiEntry>();

        // Only codePoint and shortcode are read in this class. A shortcode must not contain '$' or
        // '\', since toShortcodes puts it unquoted into a regex replacement.
        emojis.add(new EmojiEntry(0x1F603, "u+1f603", ":)", "\\uD83D\\uDE03")); // smiley
        emojis.add(new EmojiEntry(0x1F601, "u+1F601", ":D", "\\uD83D\\uDE01")); // grin
        emojis.add(new EmojiEntry(0x1F600, "u+1F600", "B-)", "\\uD83D\\uDE00")); // grinning
        emojis.add(new EmojiEntry(0x1F604, "u+1F604", ":))", "\\uD83D\\uDE04")); // smile
        emojis.add(new EmojiEntry(0x1F61C, "u+1F61C", ":-p", "\\uD83D\\uDE1c")); // stuck_out_tongue_winking_eye
        emojis.add(new EmojiEntry(0x1F609, "u+1F609", ";)", "\\uD83D\\uDE09")); // wink

        emojis.add(new EmojiEntry(0x1F610, "u+1F610", ":|", "\\uD83D\\uDE10")); // neutral_face
        emojis.add(new EmojiEntry(0x1F61E, "u+1F61E", ":(", "\\uD83D\\uDE1E")); // worried
        emojis.add(new EmojiEntry(0x1F615, "u+1F615", ":-S", "\\uD83D\\uDE15")); // confused
        emojis.add(new EmojiEntry(0x1F622, "u+1F622", ":'(", "\\uD83D\\uDE22")); // cry

        emojis.add(new EmojiEntry(0x1F632, "u+1F632", ":O", "\\uD83D\\uDE32")); // astonished
        emojis.add(new EmojiEntry(0x1F620, "u+1F620", ">:(", "\\uD83D\\uDE20")); // angry
        emojis.add(new EmojiEntry(0x1F62E, "u+1F62E", "%-}", "\\uD83D\\uDE2E")); // open_mouth

        emojis.add(new EmojiEntry(0x1F607, "u+1F607", "O:)", "\\uD83D\\uDE07")); // innocent

        emojis.add(new EmojiEntry(0x1F64B, "u+1F64B", "~gb~", "\\uD83D\\uDE4B"));
        emojis.add(new EmojiEntry(0x1F60D, "u+1F60D", "^p^", "\\uD83D\\uDE0D")); // heart_eyes
        emojis.add(new EmojiEntry(0x1F62F, "u+1F62F", ":-X", "\\uD83D\\uDE2F")); // hushed
        emojis.add(new EmojiEntry(0x1F634, "u+1F634", "(^.^)", "\\uD83D\\uDE34")); // sleeping
        emojis.add(new EmojiEntry(0x1F62A, "u+1F62A", "u_u", "\\uD83D\\uDE2A")); // sleepy

        emojis.add(new EmojiEntry(0x1F60E, "u+1F60E", ":^", "\\uD83D\\uDE0E")); // sunglasses
        emojis.add(new EmojiEntry(0x1F630, "u+1F630", "!:-)", "\\uD83D\\uDE30")); // cold_sweat
        emojis.add(new EmojiEntry(0x1F635, "u+1F635", "8-#", "\\uD83D\\uDE35")); // dizzy_face

        emojis.add(new EmojiEntry(0x1F608, "u+1F608", "]:-)", "\\uD83D\\uDE08")); // smiling_imp
        emojis.add(new EmojiEntry(0x1F47B, "u+1F47B", ":boo:", "\\uD83D\\uDC7B")); // ghost
        emojis.add(new EmojiEntry(0x1f339, "u+1F339", "@--", "\\uD83C\\uDF39")); // rose
        emojis.add(new EmojiEntry(0x1f48b, "u+1F48B", ":*)", "\\uD83D\\uDC8B")); // kiss
        emojis.add(new EmojiEntry(0x1f4a3, "u+1F4A3", ":bomb:", "\\uD83D\\uDCA3")); // bomb
        emojis.add(new EmojiEntry(0x1f49c, "u+1F49C", "<3", "\\uD83D\\uDC9C")); // purple_heart
        emojis.add(new EmojiEntry(0x1f388, "u+1F388", "-O", "\\uD83C\\uDF88")); // balloon
        emojis.add(new EmojiEntry(0x1f382, "u+1F382", "_!_", "\\uD83C\\uDF82")); // birthday
        emojis.add(new EmojiEntry(0x1f378, "u+1F378", ":drink:", "\\uD83C\\uDF78")); // cocktail
        emojis.add(new EmojiEntry(0x1f4a9, "u+1F4A9", ":poop:", "\\uD83D\\uDCA9")); // poop
        emojis.add(new EmojiEntry(0x1f31f, "u+1F31F", "(*)", "\\uD83C\\uDF1F")); // glowing_star
    }
	
    public static ArrayList<EmojiEntry> getEmojis()
    {
        if (emojis == null) {
        	initEmojis();
        }
        return emojis;
    }
    
    /**
     * Convert the smileyWord encoded in ASCII to the Unicode (emoji)
     */
    public static String toEmoji(String smileyWord)
    {
       String original = smileyWord;
       try
       {
    	   // A shortcode converts only when bounded by whitespace or the string ends, so ":):"
    	   // stays as is. Pattern.quote makes ')' and '|' literal.
    	   for (EmojiEntry emoji : getEmojis())
    		   smileyWord = smileyWord.replaceAll("(^|\\s)" + Pattern.quote(emoji.shortcode) + "(?=\\s|$)", "$1" + new String(Character.toChars(emoji.codePoint))); // with white spaces
       } 
       catch (Exception e)
       {
           // Any exception returns the input unchanged, so a null input comes back as null.
           smileyWord = original;
       }
       return smileyWord;
    }

    /**
     * Convert the smiley in Unicode (emoji) to the smileyWord encoded in ASCII
     */
    public static String toShortcodes(String smileyWord)
    {
        String original = smileyWord;
        try
        {
        	for (EmojiEntry emoji : getEmojis())
        	{
        		String toReplace = new String(Character.toChars(emoji.codePoint));
        		int i = smileyWord.indexOf(toReplace, 0);
        		// An emoji at index 0 counts as preceded by a space. j = i + 2 steps over the two UTF-16 chars of
        		// the surrogate pair. After a space is inserted the emoji sits at i + 1, so j
        		// lands on its low surrogate, which cannot start another match.
        		for (int j = 0; smileyWord.substring(j).contains(toReplace) && i >= 0; j = i + 2, i = smileyWord.indexOf(toReplace, j))
        		{
        			char previousChar = i > 0 ? smileyWord.charAt(i - 1) : ' ';
        			if (previousChar != ' ') // separate the emoji from the text directly before it
        			{
        				String related = smileyWord.substring(j);
        				String changed = related.replace(toReplace, " " + toReplace);
        				smileyWord = smileyWord.replace(related, changed);
        			}
        		}
        	}
        	// This pass needs whitespace before each emoji, which the first pass supplies: "hi"
        	// followed by U+1F603 becomes "hi " plus the emoji, then "hi :)". The surrogate pair
        	// holds no regex metacharacters, so it is not quoted.
        	for (EmojiEntry emoji : getEmojis())
        		smileyWord = smileyWord.replaceAll("(^|\\s)" + new String(Character.toChars(emoji.codePoint)) + "(?=\\s|$)", "$1" + emoji.shortcode); // with white spaces
        } 
        catch (Exception e)
        {
            smileyWord = original;
        }
        return smileyWord;
    }
}
