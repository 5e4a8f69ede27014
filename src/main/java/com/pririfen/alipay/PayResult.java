/*
 * Parses an Alipay result string by extracting the resultStatus and memo values with a regular
 * expression; a value is null when its key is not found.
 */
package com.pririfen.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 简介:解析支付宝支付结果 resultStatus={...};memo={...};result={...}
 * 
 */
public class PayResult {

	private String resultStatus;
	private String memo;

	public PayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
	}

	/**
	 * 取key={...}的内容，内容到下一个";key={"或结尾为止
	 */
	private static String getValue(String rawResult, String key) {
		// The lazy group stops at the first "}" that is followed by ";word={" or the end of input,
		// so braces inside a value survive. Example: "resultStatus={9000};memo={};result={a}"
		// gives status "9000" and memo "".
		Matcher matcher = Pattern.compile(key + "=\\{(.*?)\\}(?=;\\w+=\\{|$)",
				Pattern.DOTALL).matcher(rawResult);
		return matcher.find() ? matcher.group(1) : null;
	}

	/**
	 * 9000成功，8000处理中
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}
}
