package app.util;

public class TextUtil {

	/**
	 * Puts a space before each ASCII capital A to Z after the first character, e.g. "fooBarBaz"
	 * becomes "foo Bar Baz" and "ABC" becomes "A B C". Null input throws, and strings of length 0
	 * or 1 come back unchanged.
	 */
	public static String spaceCamelCase(String camelCaseString) {

		String spaced = "";

		if (camelCaseString.length() > 1) {

			// Starting at index 1 keeps a leading capital from getting a space in front of it.
			for (int i = 1; i < camelCaseString.length(); i++) {

				int ch = (int) camelCaseString.charAt(i);

				if (ch >= (int) 'A' && ch <= (int) 'Z') {

					String left = camelCaseString.substring(0, i);
					String right = camelCaseString.substring(i);
					// The recursion splits off later capitals in turn, and its depth grows with
					// the number of capitals.
					right = spaceCamelCase(right);
					spaced = left+" "+right;
					break;

				}

			}

		}

		// If no capital was found, spaced stays empty and the input is returned as is.
		return (spaced.length() != 0 ? spaced.trim() : camelCaseString);

	}

	/**
	 * Returns null for null and s itself when shorter than maxLength. Input of exactly maxLength
	 * is also cut. The cut result ends in " ..." and is at most maxLength long, and a maxLength
	 * below 4 makes substring throw.
	 */
	public static String ellipsize(String s, int maxLength) {

		String shortened = s;

		if (s != null && s.length() >= maxLength) {

			// leave room for the trailing " ..."
			shortened = s.substring(0, maxLength - 4);

		}

		if (shortened != null && !shortened.equals(s)) {

			int length = shortened.length() -1;

			// cut at the last space when it is far enough into the text
			while (length >= 0 && shortened.charAt(length) != ' ') {

				length--;

			}

			// With no space found, length is -1 here. Clamping it to 0 keeps it under the
			// threshold, so the full cut is used.
			if (length <= 0) {

				length = 0;

			}

			// Example: maxLength 30 gives a 26-char cut and a threshold of 19.98. A last space at
			// index 22 yields 22 chars plus " ...", while one at index 10 keeps all 26.
			shortened =
					((length > (maxLength * .666)) ? shortened.substring(0, length) : shortened)
					+
					" ...";

		}

		return shortened;

	}


}
