/*
 * Replaces emoji codes in chat text with images: each match's captured name is looked up as a
 * drawable and, if found, drawn over the code.
 */
package com.pririfen.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 简介:表情转换工具类
 * 
 * 表情的文本编码为"[表情图片名]"，即"[ee_1]"到"[ee_35]"，聊天界面的表情面板按此编码输入
 */
public class SmileUtils {

	private static final Pattern SMILE_PATTERN = Pattern.compile("\\[(ee_\\d+)\\]");

	/**
	 * 将文本中的表情编码替换为表情图片
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		Matcher matcher = SMILE_PATTERN.matcher(text);
		while (matcher.find()) {
			// 按图片名查找表情，没有这张图片的编码保留为文本
			int res = context.getResources().getIdentifier(matcher.group(1),
					"drawable", context.getPackageName());
			if (res != 0) {
				// The span covers the brackets too, so "hi[ee_1]" gets one image over indexes 2 to
				// 8 and the code itself is not shown.
				spannable.setSpan(new ImageSpan(context, res),
						matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
