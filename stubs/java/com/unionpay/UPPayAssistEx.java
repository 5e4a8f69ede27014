// Stand-in for the UnionPay SDK's com.unionpay.UPPayAssistEx. No money moves: startPay answers
// the calling activity's onActivityResult, later on the main thread, with pay_result "cancel".
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

	/** 银联支付控件回调onActivityResult时的requestCode */
	private static final int REQUEST_CODE = 10;

	/** 视为支付控件已安装 */
	public static boolean checkInstalled(Context context) {
		return true;
	}

	public static void installUPPayPlugin(Context context) {
	}

	public static void startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
		final Intent data = new Intent();
		data.putExtra("pay_result", "cancel");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
