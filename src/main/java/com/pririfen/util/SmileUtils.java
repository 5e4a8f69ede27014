package com.pririfen.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.company.pririfen.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 简介:表情转换工具类
 * 
 * 表情的文本编码为"[表情图片名]"，即"[ee_1]"到"[ee_35]"，聊天界面的表情面板按此编码输入
 */
public class SmileUtils {

	private static final Pattern SMILE_PATTERN = Pattern.compile("\\[ee_(\\d+)\\]");

	// 下标i对应表情ee_(i+1)
	private static final int[] SMILE_RES = { R.drawable.ee_1, R.drawable.ee_2,
			R.drawable.ee_3, R.drawable.ee_4, R.drawable.ee_5, R.drawable.ee_6,
			R.drawable.ee_7, R.drawable.ee_8, R.drawable.ee_9, R.drawable.ee_10,
			R.drawable.ee_11, R.drawable.ee_12, R.drawable.ee_13,
			R.drawable.ee_14, R.drawable.ee_15, R.drawable.ee_16,
			R.drawable.ee_17, R.drawable.ee_18, R.drawable.ee_19,
			R.drawable.ee_20, R.drawable.ee_21, R.drawable.ee_22,
			R.drawable.ee_23, R.drawable.ee_24, R.drawable.ee_25,
			R.drawable.ee_26, R.drawable.ee_27, R.drawable.ee_28,
			R.drawable.ee_29, R.drawable.ee_30, R.drawable.ee_31,
			R.drawable.ee_32, R.drawable.ee_33, R.drawable.ee_34,
			R.drawable.ee_35 };

	/**
	 * 将文本中的表情编码替换为表情图片
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		Matcher matcher = SMILE_PATTERN.matcher(text);
		while (matcher.find()) {
			int index = Integer.parseInt(matcher.group(1));
			if (index >= 1 && index <= SMILE_RES.length) {
				spannable.setSpan(new ImageSpan(context, SMILE_RES[index - 1]),
						matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
