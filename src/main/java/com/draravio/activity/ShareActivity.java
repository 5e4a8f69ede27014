/*
 * Opens a share panel one second after the screen is created. The panel offers the four targets in
 * displaylist and an invitation text built from the app name. The outcome of a share is only
 * written to the log. Every activity result is also handed to UMShareAPI, so the sharing library
 * gets the results of the screens it launches.
 */
package com.draravio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.solvelio.ybzx.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Handler is created on the main thread in onCreate, so share() runs there after a
        // 1000 ms delay rather than directly during creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                share();
            }
        }, 1000);
    }

    public void share() {
        final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
        // Success, error and cancel are each only logged under the IMG tag. No other action
        // follows any of them.
        UMShareListener listner = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.i("IMG", "分享成功！");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Log.i("IMG", "分享失败！");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Log.i("IMG", "分享取消！");
            }
        };

        // The invitation text reads the app name from resources, so it always matches the app's
        // label.
        String appname = getString(R.string.app_name);
        ShareAction shareAction = new ShareAction(this)
                .setDisplayList(displaylist)
                .withText("您好，邀请您加入" + appname)
                .withTitle("邀请好友")
                .withTargetUrl("https://www.pgyer.com/uqeP")
                .setListenerList(listner);
        shareAction.open();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
