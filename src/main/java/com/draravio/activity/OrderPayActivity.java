/*
 * Shows an order's number and amount, lets the user pick one of three payment channels, and starts
 * payment through the chosen channel. onCreate reads orderid, ddje and bxmc from the intent
 * extras, fills the views and closes the screen if the id or amount is empty. Row clicks record
 * the channel in type, and the confirm button goes through payMoney to wxPayClick, zfbClick or
 * uppayClick. The WeChat and UnionPay paths ask the server through ApiManager for payment data on
 * a background task and hand the reply to that SDK, while the Alipay path builds and checks its
 * request through AliRequest. A reported success from Alipay, or from the UnionPay result in
 * onActivityResult, leads to afterPay, which opens MyOrderActivity and finishes.
 */
package com.draravio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.alipay.AliRequest;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.ToastUtil;
import com.solvelio.ybzx.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.draravio.common.ApiManager;
import com.draravio.entity.AppPayObj;

import java.security.MessageDigest;

import org.json.JSONException;

/**
 * 订单付款Activity
 */
public class OrderPayActivity extends FastBaseActivity implements View.OnClickListener {

	/**
	 * Lowercase hex digits indexed 0 to 15 by byteToHexString.
	 */
	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d",
			"e", "f" };
	private String orderid; // 订单id
	/**
	 * Sent to the server and to AliRequest as the price, and shown after a ￥ sign.
	 */
	private String ddje;
	/**
	 * Passed twice to AliRequest.backInRequest, ahead of the amount and the order id.
	 */
	private String bxmc;

	private TextView ddbn_txt;
	private TextView ddje_txt;

	private ImageView wxCheck;
	private ImageView zfbCheck;
	private ImageView ylCheck;
	private RelativeLayout order_pay_wx_layout;
	private RelativeLayout order_pay_zfb_layout;
	private RelativeLayout order_pay_yl_layout;
	private Button confirm_pay_btn;

	/**
	 * Read by payMoney; it stays 1 (WeChat) until the user taps another payment row.
	 */
	private int type = 1; // 1微信 2支付宝 3银联

	/** 银联支付控件有效 */
	public static final int PLUGIN_VALID = 0;
	/** 银联支付控件未安装 */
	public static final int PLUGIN_NOT_INSTALLED = -1;
	/** 需要重新安装银联支付控件 */
	public static final int PLUGIN_NEED_UPGRADE = 2;

	/**
	 * Passed as the mode argument of UPPayAssistEx.startPay.
	 */
	private final String mMode = "00"; // release

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay_layout);
		initTitle("订单付款");
		// msgApi is a field initializer, so it already exists here; the app id is registered
		// before any sendReq call.
		msgApi.registerApp("WX_APP_ID_PLACEHOLDER");

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.orderid = bundle.getString("orderid");
			this.ddje = bundle.getString("ddje");
			this.bxmc = bundle.getString("bxmc");
		}

		// The views are filled before the checks, so an empty id or amount is set into the text
		// views before finish is called.
		this.initView();
		// Only one toast is shown: the amount is checked only when the order id is present.
		if (AppUtil.isEmpty(this.orderid)) {
			ToastUtil.showToast("订单号不能为空！");
			this.finish();
		} else if (AppUtil.isEmpty(this.ddje)) {
			ToastUtil.showToast("订单金额不能为空！");
			this.finish();
		}

	}

	/************************************************************
	 * 控件方法
	 ***********************************************************/
	private void initView() {
		this.wxCheck = (ImageView) this.findViewById(R.id.order_pay_weixin_check);
		this.zfbCheck = (ImageView) this.findViewById(R.id.order_pay_zfb_check);
		this.ylCheck = (ImageView) this.findViewById(R.id.order_pay_yl_check);
		this.order_pay_wx_layout = (RelativeLayout) this.findViewById(R.id.order_pay_wx_layout);
		this.order_pay_wx_layout.setOnClickListener(this);
		this.order_pay_zfb_layout = (RelativeLayout) this.findViewById(R.id.order_pay_zfb_layout);
		this.order_pay_zfb_layout.setOnClickListener(this);
		this.order_pay_yl_layout = (RelativeLayout) this.findViewById(R.id.order_pay_yl_layout);
		this.order_pay_yl_layout.setOnClickListener(this);

		this.ddbn_txt = (TextView) this.findViewById(R.id.orde_pay_number_txt);
		this.ddbn_txt.setText(this.orderid);
		this.ddje_txt = (TextView) this.findViewById(R.id.orde_pay_money_txt);
		this.ddje_txt.setText("￥" + this.ddje);
		this.confirm_pay_btn = (Button) this.findViewById(R.id.confirm_pay_btn);
		this.confirm_pay_btn.setOnClickListener(this);
	}

	/**
	 * 点击事件方法（支付方式选择）
	 */
	@Override
	public void onClick(View v) {
		// Each payment row sets its own icon to checkax and the other two to check, so exactly one
		// icon is marked; the confirm button starts payment with the current type.
		switch (v.getId()) {
		case R.id.order_pay_wx_layout:
			this.wxCheck.setImageResource(R.drawable.checkax);
			this.zfbCheck.setImageResource(R.drawable.check);
			this.ylCheck.setImageResource(R.drawable.check);
			this.type = 1;
			break;
		case R.id.order_pay_zfb_layout:
			this.zfbCheck.setImageResource(R.drawable.checkax);
			this.wxCheck.setImageResource(R.drawable.check);
			this.ylCheck.setImageResource(R.drawable.check);
			this.type = 2;
			break;
		case R.id.order_pay_yl_layout:
			this.zfbCheck.setImageResource(R.drawable.check);
			this.wxCheck.setImageResource(R.drawable.check);
			this.ylCheck.setImageResource(R.drawable.checkax);
			this.type = 3;
			break;

		case R.id.confirm_pay_btn:
			this.payMoney();
			break;

		default:
			break;
		}
	}

	/**
	 * 点击事件方法（支付点击事件处理）
	 */
	private void payMoney() {
		// Payment starts only when AppUtil.isFastDoubleClick returns false, so a rapid second tap
		// does nothing.
		if (!AppUtil.isFastDoubleClick()) {
			ToastUtil.showToast("请稍等");
			// type holds one value at a time, so at most one of these three calls runs.
			if (this.type == 1) {
				this.wxPayClick();
			}
			if (this.type == 2) {
				this.zfbClick();
			}
			if (this.type == 3) {
				this.uppayClick();
			}
		}
	}

	/************************************************************
	 * 微信支付接口
	 ***********************************************************/

	// 微信支付
	public void wxPayClick() {

		// 发送订单异步请求
		new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public JSONObject doInBackground(JSONObject params) {

				// The server is expected to answer with the WeChat order fields as a JSON string
				// under data.
				params.put("service", "apiOrderService");
				params.put("operType", "weixinxd");
				params.put("orderid", OrderPayActivity.this.orderid);
				params.put("price", OrderPayActivity.this.ddje);

				return ApiManager.connectServer(params);
			}

			@Override
			public void onPostExecute(JSONObject result) {
				DialogUtil.dismiss();
				if (result != null) {
					String data = result.getString("data");
					Log.i("IMG", "微信返回" + data);
					if (!AppUtil.isEmpty(data)) {

						// The parsed AppPayObj fields are copied into PayReq; appId must match the
						// id given to createWXAPI and registerApp.
						AppPayObj payobj = JSON.parseObject(data, AppPayObj.class);
						PayReq request = new PayReq();
						request.appId = "WX_APP_ID_PLACEHOLDER";
						request.partnerId = payobj.getPartnerId();
						request.prepayId = payobj.getPrapayId();
						request.packageValue = payobj.getPackageValue();
						request.nonceStr = payobj.getNonceStr();
						request.timeStamp = payobj.getTimeStamp();
						request.sign = payobj.getSign();
						OrderPayActivity.this.msgApi.sendReq(request);

					}
				}
			}

		});
	}

	/**
	 * Created while the activity object is constructed, so it is ready before onCreate registers
	 * the app.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");

	/** 字节数组转十六进制字符串 */
	private static String byteArrayToHexString(byte[] b) {
		// Two characters per byte, so a 16-byte MD5 digest becomes 32 hex characters.
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			resultSb.append(OrderPayActivity.byteToHexString(b[i]));
		}
		return resultSb.toString();
	}

	/** 字节转十六进制字符串 */
	private static String byteToHexString(byte b) {
		// Java bytes are signed; for example -1 becomes 255, giving d1 = 15 and d2 = 15, which
		// yields "ff".
		int n = b;
		if (n < 0)
			n = 256 + n;
		int d1 = n / 16;
		int d2 = n % 16;
		return OrderPayActivity.hexDigits[d1] + OrderPayActivity.hexDigits[d2];
	}

	/** MD5加密 */
	public static String MD5Encode(String origin, String charsetname) {
		String resultString = null;
		try {
			resultString = new String(origin);
			// A null or empty charset name uses the platform default encoding. If an exception is
			// thrown after the copy is made, for example for an unknown charset name, the unhashed
			// text is returned. A null origin returns null.
			MessageDigest md = MessageDigest.getInstance("MD5");
			if (charsetname == null || "".equals(charsetname))
				resultString = OrderPayActivity.byteArrayToHexString(md.digest(resultString.getBytes()));
			else
				resultString = OrderPayActivity.byteArrayToHexString(md.digest(resultString.getBytes(charsetname)));
		} catch (Exception exception) {
		}
		return resultString;
	}

	/************************************************************
	 * 支付宝支付接口
	 ***********************************************************/
	private AliRequest request = new AliRequest(this);

	/**
	 * 支付宝支付
	 */
	public void zfbClick() {

		new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public JSONObject doInBackground(JSONObject params) {

				// The server and params are not used here; the AliRequest string is wrapped under
				// data so onPostExecute can read it the same way the other paths do.
				JSONObject obj = new JSONObject();
				String result = OrderPayActivity.this.request.backInRequest(OrderPayActivity.this.bxmc,
						OrderPayActivity.this.bxmc, OrderPayActivity.this.ddje, OrderPayActivity.this.orderid);
				obj.put("data", result);
				return obj;
			}

			@Override
			public void onPostExecute(JSONObject result) {
				DialogUtil.dismiss();
				if (result != null) {
					String resultData = result.getString("data");
					// afterPay runs only when afterRequest returns true for the returned string.
					boolean bol = OrderPayActivity.this.request.afterRequest(resultData);
					if (bol) {
						OrderPayActivity.this.afterPay();
					}
				}
			}

		});

	}

	/************************************************************
	 * 银联支付接口
	 ***********************************************************/

	public void uppayClick() {

		// When the plugin is missing, no payment starts. The button labelled 确定 installs the
		// plugin and 取消 only closes the dialog, so the user must confirm again after installing.
		if (!UPPayAssistEx.checkInstalled(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("需要安装银联支付控件，是否安装？");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					UPPayAssistEx.installUPPayPlugin(OrderPayActivity.this);
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {

			// 发送订单异步请求
			new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {
				@Override
				public void onPreExecute() {

				}

				@Override
				public JSONObject doInBackground(JSONObject params) {

					// The server's data value is the transaction number handed to startPay; the
					// payment result comes back through onActivityResult.
					params.put("service", "apiOrderService");
					params.put("operType", "unionpay");
					params.put("orderid", OrderPayActivity.this.orderid);
					params.put("price", OrderPayActivity.this.ddje);

					return ApiManager.connectServer(params);
				}

				@Override
				public void onPostExecute(JSONObject result) {
					DialogUtil.dismiss();
					if (result != null) {
						String tn = result.getString("data");
						if (!AppUtil.isEmpty(tn)) {
							// The two null arguments leave those startPay options unset; mMode is
							// passed as the mode.
							UPPayAssistEx.startPay(OrderPayActivity.this, null, null, tn, OrderPayActivity.this.mMode);
						}
					}
				}

			});

		}

	}

	/************************************************************
	 * 支付成功后刷新
	 ***********************************************************/
	public void afterPay() {
		// finish removes this screen after MyOrderActivity opens, so Back does not return to the
		// payment page.
		Intent intent = new Intent(this, MyOrderActivity.class);
		intent.putExtra("return_to_my", true);
		intent.putExtra("show_type", 1);
		this.startActivity(intent);
		this.finish();
	}

	/************************************************************
	 * 支付结果返回
	 ***********************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent returns early, with no toast and no navigation.
		if (data == null) {
			return;
		}

		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		// An empty pay_result is ignored; the values that count are success, fail and cancel,
		// matched without regard to case.
		if (!AppUtil.isEmpty(str)) {
			if (str.equalsIgnoreCase("success")) {
				// 带结果数据时，结果数据须能解析为JSON才视为支付成功
				if (data.hasExtra("result_data")) {
					String result = data.getExtras().getString("result_data");
					try {
						org.json.JSONObject resultJson = new org.json.JSONObject(result);
						resultJson.getString("sign");
						resultJson.getString("data");
						msg = "支付成功！";
					} catch (JSONException e) {
					}
				} else {
					// 未收到签名信息
					msg = "支付成功！";
				}
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "支付取消！";
			}
			// Only a success message leads to afterPay; fail and cancel just show a toast, and any
			// other value leaves msg empty and shows nothing.
			boolean bool = msg.equals("支付成功！") ? true : false;
			if (!AppUtil.isEmpty(msg)) {
				ToastUtil.showToast(msg);
			}
			if (bool) {
				this.afterPay();
			}
		}
	}
}
