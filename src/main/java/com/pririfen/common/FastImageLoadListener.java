/*
 * Ties Universal Image Loader events to the shared loading dialog. It shows the dialog when a load
 * starts and closes it on completion or failure, with a failure also showing a toast. A cancelled
 * load leaves the dialog as it is.
 */
package com.pririfen.common;

import android.graphics.Bitmap;
import android.view.View;

import com.pririfen.util.DialogUtil;
import com.pririfen.util.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class FastImageLoadListener  implements ImageLoadingListener{



	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
		
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		DialogUtil.dismiss();
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		DialogUtil.dismiss();
		ToastUtil.showToast("加载失败！");
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
		DialogUtil.showLoadingDialog();
	}

}
