/*
 * Background service that shows a full-screen prompt over the lock screen when the screen turns on
 * while the keyguard is up, the stored "login" flag is true and an "order_id" is stored. Tapping
 * the prompt's text, when MainActivity is open, removes the prompt, turns off the keyguard and
 * asks MainActivity to show its order dialog. The receiver and hideDialog share messageView and
 * mWindowManager.
 */
package com.draravio.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.PreferencesManager;
import com.pririfen.util.AppUtil;
import com.solvelio.ybzx.R;

public class MessageReceiver extends Service {

	/**
	 * The attached prompt, or null when none is shown; hideDialog relies on this null.
	 */
	private View messageView = null;

	private WindowManager mWindowManager = null;

	/** The lock the prompt's tap disabled the keyguard with, kept until the screen turns off. */
	private KeyguardLock kl = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused, so the service only runs when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Screen on and off broadcasts can only be received by a receiver registered at runtime.
		// This one lives from onCreate to onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(mScreenOnReceiver, intentFilter);
	}

	/**
	 * 屏幕开启广播接收器
	 */
	private BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				Log.i("IMG", "屏幕打开了");
				final KeyguardManager km = (KeyguardManager) context
						.getSystemService(Context.KEYGUARD_SERVICE);
				// Nothing is shown unless the lock screen is currently up.
				if (km.inKeyguardRestrictedInputMode()) {
					boolean login = PreferencesManager.getInstance()
							.getBoolean("login");
					if (login) {
						final String orderid = PreferencesManager
								.getInstance().getString("order_id");
						if (!AppUtil.isEmpty(orderid)) {
							mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
							messageView = View.inflate(
									getApplicationContext(),
									R.layout.qd_message_layout, null);
							TextView textView = (TextView) messageView
									.findViewById(R.id.qd_message_txt);
							textView.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Log.i("IMG", "点击了");
									Activity activity = FastBaseActivity
											.containActivity(MainActivity.class);
									// If MainActivity is not open, the tap does nothing and the
									// prompt stays until screen-off or unlock.
									if (activity != null) {
										hideDialog();
										kl = km
												.newKeyguardLock("unLock");
										kl.disableKeyguard();
										((MainActivity) activity)
												.showOrderDialog();
									}
								}
							});
							// Full-screen system window that keeps the screen on and draws above
							// the lock screen.
							LayoutParams mLayoutParams = new WindowManager.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT, 0, 0,
									LayoutParams.TYPE_SYSTEM_ERROR,
									WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
											| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
											| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
											| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
									PixelFormat.RGBA_8888);
							mWindowManager.addView(messageView, mLayoutParams);
						}
					}
				}
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				Log.i("IMG", "屏幕关闭了");
				// Screen-off and unlock both remove the prompt. Screen-off also brings back the
				// lock screen that the prompt's tap turned off.
				hideDialog();
				if (kl != null) {
					kl.reenableKeyguard();
					kl = null;
				}
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				Log.i("IMG", "屏幕解锁了");
				hideDialog();
			}
		}
	};

	private void hideDialog() {
		Log.i("IMG", "隐藏视图");
		// The null checks let hideDialog run more than once. Clearing messageView makes later
		// calls do nothing.
		if (messageView != null && mWindowManager != null) {
			mWindowManager.removeView(messageView);
			messageView = null;
		}
	}

	@Override
	public void onDestroy() {
		// The overlay is removed and the lock screen brought back before unregistering, so no
		// window is left attached and the keyguard is not left off once the service stops.
		hideDialog();
		if (kl != null) {
			kl.reenableKeyguard();
			kl = null;
		}
		unregisterReceiver(mScreenOnReceiver);
		super.onDestroy();
	}
}
