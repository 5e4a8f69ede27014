// Stand-in for the Umeng share SDK's com.umeng.socialize.ShareAction: open() hands the text,
// title, link and image to the first platform of the display list as an ACTION_SEND intent for
// that platform's app, then answers the listeners on the main thread: onResult for the platform,
// or onError when the intent could not be started.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA[] displayList;
	private String text;
	private String title;
	private String targetUrl;
	private UMImage media;
	private UMShareListener[] listeners = new UMShareListener[0];

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
		this.displayList = displayList;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction setListenerList(UMShareListener... listeners) {
		this.listeners = listeners;
		return this;
	}

	public void open() {
		final SHARE_MEDIA platform = displayList[0];
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(platform.getPackageName());
		intent.setType(media != null ? "image/*" : "text/plain");
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + targetUrl);
		if (media != null) {
			intent.putExtra("image", media.asBitmap());
		}
		RuntimeException error = null;
		try {
			activity.startActivity(intent);
		} catch (RuntimeException e) {
			error = e;
		}
		final RuntimeException failure = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (UMShareListener listener : listeners) {
					if (failure == null) {
						listener.onResult(platform);
					} else {
						listener.onError(platform, failure);
					}
				}
			}
		});
	}
}
