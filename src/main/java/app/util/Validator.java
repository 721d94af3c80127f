/*
 * Holds regex checks for account input and builds random default credentials. generateAccount
 * joins a fixed prefix, a letter for the current month, the two-digit day of the month and six
 * random lowercase letters or digits. generatePassword returns six random decimal digits.
 */
package app.util;

import com.cybenia.common.util.futils.Logger;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class Validator {
	public static boolean isIdCard(String idNumber) {
		// The first alternative matches 18 characters, with a year starting 18, 19 or 2x/3x and a
		// final digit or X; the second matches 15 digits with a two-digit year. Months run 01 to
		// 12 and days 01 to 31.
		String idCardRegex = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";
		if (idNumber.matches(idCardRegex))
			return true;
		return false;
	}

	public static boolean isAlphanumeric(String text) {
		String alphanumericRegex = "^[a-zA-Z0-9]{6,20}$";
		if (text.matches(alphanumericRegex))
			return true;
		return false;
	}

	public static boolean isShortPhone(String phone) {
		// Only length is counted, so an empty string or any text of up to 11 characters passes,
		// digits or not.
		return phone.length() <= 11;
	}

	public static boolean startsWithAlphanumeric(String text) {
		// Only the first character must be a letter or digit; the rest may be anything.
		String numberOrUpperReg = "(?s)^[0-9A-Za-z].*";
		if (text.matches(numberOrUpperReg))
			return true;
		return false;
	}

	public static boolean isValidUsername(String userName) {
		// Unlike isAlphanumeric, underscores are allowed here and the length may reach 100.
		String validateUserNameRegex = "^[0-9A-Za-z_]{6,100}$";
		if (userName.matches(validateUserNameRegex))
			return true;
		return false;
	}

	public static String getMonthLetter() {
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so January maps to a and December to l.
		int month = cal.get(Calendar.MONTH);
		String[] monthLetters = new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l" };
		return monthLetters[month];
	}

	public static String generatePassword() {
		String result = "";
		try {
			SecureRandom random = new SecureRandom();
			for (int i = 0; i < 6; i++) {
				// Each nextInt(10) appends a single digit from 0 to 9, so leading zeros are kept,
				// e.g. 041937.
				result += random.nextInt(10);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	public static String generateAccount() {
		String monthLetter = getMonthLetter();
		// dd pads the day to two digits; with month index 2 and day 5, the head is al1c05.
		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		String day = sdf.format(new Date());
		String head = "al1" + monthLetter + day;
		String result = "";
		try {
			char[] alphabet = new char[] { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
					'0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				// Each of the six picks is drawn evenly from the 36 symbols, and the whole account
				// is 12 characters long.
				char ch = alphabet[new Random().nextInt(alphabet.length)];
				sb.append(ch);
			}
			result = head + sb;
			Logger.d("account = " + result);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}
}
