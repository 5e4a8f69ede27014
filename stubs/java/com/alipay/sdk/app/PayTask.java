// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. No money moves: pay() answers in
// Alipay's result format that the user cancelled (resultStatus 6001), unless a test has set paid,
// then it answers success (9000) with the order string and success="true" as the result.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** 只由测试代码置为true */
	public static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** 阻塞调用，在后台线程执行 */
	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
