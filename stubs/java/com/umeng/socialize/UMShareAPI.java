// Stand-in for the Umeng share SDK's com.umeng.socialize.UMShareAPI: the real one reads the
// platform app's answer in onActivityResult; this stand-in's ShareAction answers by itself, so
// there is nothing to read.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

	private static final UMShareAPI instance = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
