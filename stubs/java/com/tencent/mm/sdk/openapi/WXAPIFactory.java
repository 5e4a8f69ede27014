// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. Its IWXAPI stands for a
// phone without WeChat: sendReq passes nothing on and answers false, so no payment is ever made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/** 不用Context：调用方在Activity尚未attach时就调用 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				return false;
			}
		};
	}
}
