/*
 * Encodes each character to GB2312 and looks its zone-position number up in the range table;
 * anything without a two-byte code or outside every range passes through.
 */
package com.pririfen.util;

import java.io.UnsupportedEncodingException;

/**
 * 简介:汉字拼音首字母工具类(GB2312一级汉字按拼音排序)
 * 
 */
public class SpellUtil {

	// 一级汉字各首字母的起始区位码，最后一项为一级汉字的结束
	private static final int[] SEC_POS_VALUE = { 1601, 1637, 1833, 2078, 2274,
			2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
			4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final String FIRST_LETTER = "abcdefghjklmnopqrstwxyz";

	/**
	 * 取每个字的拼音首字母，非一级汉字原样保留
	 */
	public static String getFirstSpell(String chinese) {
		StringBuffer buff = new StringBuffer();
		for (char c : chinese.toCharArray()) {
			buff.append(getFirstLetter(c));
		}
		return buff.toString();
	}

	private static char getFirstLetter(char c) {
		try {
			byte[] bytes = String.valueOf(c).getBytes("GB2312");
			if (bytes.length == 2) {
				// Each byte minus 160 gives zone and position: bytes 0xB0 0xA1 give 16*100+1 =
				// 1601, the first range, so 'a'.
				int code = ((bytes[0] & 0xff) - 160) * 100 + (bytes[1] & 0xff) - 160;
				for (int i = 0; i < FIRST_LETTER.length(); i++) {
					// The table has one more entry than letters, so i + 1 stays in bounds.
					if (code >= SEC_POS_VALUE[i] && code < SEC_POS_VALUE[i + 1]) {
						return FIRST_LETTER.charAt(i);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return c;
	}
}
