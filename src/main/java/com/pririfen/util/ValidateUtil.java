/*
 * Regex and checksum checks for phone, ID card and bank card numbers and digit strings; null input
 * throws NullPointerException.
 */
package com.pririfen.util;

/**
 * 简介:格式校验工具类
 * 
 */
public class ValidateUtil {

	// 身份证前17位的加权因子及校验码
	private static final int[] ID_WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7,
			9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK = "10X98765432";

	/**
	 * 大陆手机号
	 */
	public static boolean isMobile(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 15位或18位身份证，18位的校验最后一位
	 */
	public static boolean isIdCard(String idCard) {
		if (idCard.matches("\\d{15}")) {
			return true;
		}
		if (!idCard.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * ID_WEIGHT[i];
		}
		// The weighted sum modulo 11 picks the expected last character: a sum of 22 gives 0, so it
		// must be '1'; lowercase x counts as X.
		return ID_CHECK.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
	}

	/**
	 * 16到19位银行卡号，Luhn校验
	 */
	public static boolean isBankCard(String cardNo) {
		if (!cardNo.matches("\\d{16,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = cardNo.length() - 1, k = 0; i >= 0; i--, k++) {
			int n = cardNo.charAt(i) - '0';
			// From the right, every second digit is doubled and reduced by 9 above 9;
			// 4111111111111111 sums to 30 and passes.
			if (k % 2 == 1) {
				n *= 2;
				if (n > 9) {
					n -= 9;
				}
			}
			sum += n;
		}
		return sum % 10 == 0;
	}

	/**
	 * 纯数字
	 */
	public static boolean isNumber(String str) {
		return str.matches("\\d+");
	}
}
