/*
 * Formatting helpers: comma grouping for number strings, reshaping of 7-, 10- or 11-digit phone
 * numbers, rounding up to a power of two, and a parse-and-compare that falls back to a default.
 */
package app.util;

public class NumberFormatter {

	public static String addThousandsSeparators(String number) {
		// The part from the first '.' onward is set aside and added back at the end.
		final String fraction = number.contains(".") ? number.substring(number.indexOf(".")) : "";
		if (fraction.length() > 0) {
			number = number.replace(fraction, "");
		}

		if (number.length() > 3) {
			boolean stillWorking = true;
			// Each pass scans from right to left, counts digits and inserts one comma before the
			// digit that completes a group of three, unless a comma is already there. A pass that
			// reaches index 0 ends the loop. "1234567" becomes "1234,567" and then "1,234,567".
			while (stillWorking) {
				int differentDigitIndex = 1;
				for (int i = number.length() - 1; i >= 0; i--) {
					if (differentDigitIndex % 3 == 0 && i != 0 && i != number.length() - 1 && Character.isDigit(number.charAt(i - 1))) {
						number = number.substring(0, i) + "," + number.substring(i);
						break;
					} else if (i != 0) {
						try {
							Integer.parseInt(Character.toString(number.charAt(i)));
							differentDigitIndex++;
						} catch (final Exception e) {

						}
					} else {
						stillWorking = false;
					}
				}
			}
		}

		return number + fraction;
	}

	public static String formatInt(final int number) {
		return addThousandsSeparators(Integer.toString(number));
	}

	public static String formatLong(final long number) {
		return addThousandsSeparators(Long.toString(number));
	}

	/**
	 * Any letter rejects the input, and with 11 digits the first is dropped: "1 (555) 123-4567"
	 * gives "555-123-4567", and the 7 digits "1234567" give "123-4567".
	 */
	public static String formatPhoneNumber(final String phone) {
		if (phone == null) return null;
		final String phoneLetters = phone.replaceAll("[^a-zA-Z]", "");
		if (phoneLetters.length() > 0) return null;
		final String phoneNumbers = phone.replaceAll("[^\\d]", "");
		if (phoneNumbers.length() != 7 && phoneNumbers.length() != 10 && phoneNumbers.length() != 11) return null;
		final String phoneNumbers2 = phoneNumbers.length() == 11 ? phoneNumbers.substring(1) : phoneNumbers;
		final String areaCode = phoneNumbers2.substring(0, 3);
		final String remainingDigits = phoneNumbers2.length() == 7 ? phoneNumbers2.substring(3, 7) : phoneNumbers2.substring(3, 6);
		final String lastFour = phoneNumbers2.length() == 10 ? "-" + phoneNumbers2.substring(6) : "";
		return areaCode + "-" + remainingDigits + lastFour;
	}

	public static int nextPowerOfTwo(int v) {
		int n = 1;
		while (n < v) {
			n *= 2;
		}
		return n;
	}

	/**
	 * A null or non-numeric string returns defaultValue.
	 */
	public static boolean isNumberBelow(String string, int number, boolean defaultValue) {
		try {
			return Integer.parseInt(string) < number;
		} catch (Exception e) {
			return defaultValue;
		}
	}

}
