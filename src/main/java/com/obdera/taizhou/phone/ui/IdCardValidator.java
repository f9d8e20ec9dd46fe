package com.obdera.taizhou.phone.ui;

/**
 * Checks the form of a Chinese identity card number: 15 digits (the old form), or 17 digits and a
 * check character (digit or X) that matches the weighted sum of the others.
 */
public class IdCardValidator {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECKS = "10X98765432";

	public static boolean isValid(String idCard) {
		if (idCard == null) {
			return false;
		}
		// Uppercasing lets a lowercase x pass as the check character.
		String id = idCard.trim().toUpperCase();
		// The 15-digit form has no check character, so only its shape is tested.
		if (id.matches("\\d{15}")) {
			return true;
		}
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// Example: a sum of 100 gives 100 % 11 = 1, so the last character must be '0'.
		return CHECKS.charAt(sum % 11) == id.charAt(17);
	}
}
