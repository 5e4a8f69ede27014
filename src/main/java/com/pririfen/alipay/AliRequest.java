/*
 * Runs an Alipay payment from an Activity in three calls the caller makes in order. beforeRequest
 * checks that partner, private key and seller are set in the PririFen instance's Alipay config.
 * backInRequest builds and signs the order string and hands it to the SDK's PayTask, returning its
 * raw result string. afterRequest parses that string and shows a toast for the outcome.
 */
package com.pririfen.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pririfen.common.PririFen;
import com.pririfen.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliRequest {

	private Activity mActivity;

	public AliRequest(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * Returns true when all three values are non-empty. If any is null or empty it returns false
	 * and shows a dialog whose OK button closes the Activity.
	 */
	public boolean beforeRequest() {
		boolean is = true;
		if (TextUtils.isEmpty(PririFen.getInstance().getAlipayEntity()
				.getPartner())
				|| TextUtils.isEmpty(PririFen.getInstance()
						.getAlipayEntity().getRsa_private())
				|| TextUtils.isEmpty(PririFen.getInstance()
						.getAlipayEntity().getSeller())) {
			new AlertDialog.Builder(mActivity)
					.setTitle("警告")
					.setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialoginterface, int i) {
									// The Activity is closed because no payment can be made
									// without these values.
									mActivity.finish();
								}
							}).show();
			is = false;
		}
		return is;
	}

	/**
	 * create the order info. 创建订单信息
	 */
	public String backInRequest(String subject, String body, String price,
			String tn) {
		String orderInfo = AlipayUtil.getOrderInfo(subject, body, price, tn,
				null);

		// 对订单做RSA 签名
		String sign = AlipayUtil.sign(orderInfo);
		// UTF-8 is always supported by Java, so this catch is not reached in practice and sign
		// keeps its encoded value.
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"" + "&"
				+ AlipayUtil.getSignType();

		// The PayTask is built on the Activity, and pay returns the SDK's result string unchanged
		// for afterRequest.
		PayTask alipay = new PayTask(mActivity);
		String result = alipay.pay(payInfo);
		return result;
	}

	/**
	 * Returns true only for status 9000. Status 8000 means confirmation is pending and also
	 * returns false, so false does not mean a definite failure. For any other status the SDK memo
	 * is shown, or a default failure text when the memo is empty.
	 */
	public boolean afterRequest(String result) {
		boolean is = false;
		PayResult payResult = new PayResult(result);

		String resultStatus = payResult.getResultStatus();

		// 判断resultStatus 为“9000”则代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
			Toast.makeText(mActivity, "支付成功",
					Toast.LENGTH_SHORT).show();
			is = true;
		} else {
			// 判断resultStatus 为非“9000”则代表可能支付失败
			// “8000”代表支付结果还在等待确认
			if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(mActivity, "支付结果确认中",
						Toast.LENGTH_SHORT).show();

			} else {
				// 其他值就可以判断为支付失败
				String ms = payResult.getMemo();
				if (AppUtil.isEmpty(ms)) {
					ms = "支付失败！";
				}
				Toast.makeText(mActivity, ms,
						Toast.LENGTH_SHORT).show();

			}
		}
		return is;
	}
}
