/*
 * Starts the app in three steps: it creates and initialises the FastUtil hook object, copies the
 * server_url meta-data into Connection, and builds the shared Notifier. Notifier turns an incoming
 * chat message into a system notification. Tapping it opens either MainActivity with the message
 * attached or the chat with the sender.
 */
package com.draravio.common;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.draravio.activity.MainActivity;
import com.easemob.chat.EMMessage;
import com.pririfen.hx.ChatActivity;
import com.pririfen.hx.HXUser;
import com.pririfen.hx.MessageAdapter;
import com.pririfen.hx.UserDao;
import com.solvelio.ybzx.R;

/**
 * 应用入口：初始化FastUtil、服务器地址和新消息通知
 */
public class MyApplication extends Application {

	/**
	 * 新消息通知栏提示
	 */
	public static Notifier notifier;

	@Override
	public void onCreate() {
		super.onCreate();
		// Order matters here: FastUtil is constructed before getInstance is used on the next line,
		// which casts the shared instance to FastUtil.
		new FastUtil();
		FastUtil.getInstance().onInit(this);
		// 服务器地址取自清单的meta-data server_url
		try {
			String url = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("server_url");
			// If the lookup fails, setAddressUrl is skipped and the error is only printed.
			Connection.setAddressUrl(url);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		notifier = new Notifier(this);
	}

	/**
	 * A single instance is created in onCreate and kept in the static notifier field; it holds the
	 * application context.
	 */
	public static class Notifier {
		private Context context;

		Notifier(Context context) {
			this.context = context;
		}

		/**
		 * 抢单消息打开主界面的抢单页面，聊天消息打开聊天界面
		 */
		public void onNewMsg(EMMessage msg) {
			Intent intent;
			// A message whose attribute lx equals "qd" opens MainActivity with type "qd" and the
			// message itself; any other message, including one without lx, opens ChatActivity
			// keyed by the sender id.
			if ("qd".equals(msg.getStringAttribute("lx", null))) {
				intent = new Intent(context, MainActivity.class);
				intent.putExtra("type", "qd");
				intent.putExtra("message", msg);
			} else {
				intent = new Intent(context, ChatActivity.class);
				intent.putExtra("chat_id", msg.getFrom());
			}
			// Needed because the activity is started from a non-activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			HXUser user = new UserDao().getContact(msg.getFrom());
			// The title falls back to the app name when the sender is not in the local contact
			// store. Using the sender's hashCode as the request code gives each sender a separate
			// PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
			Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(user != null ? user.getNickName() : context.getString(R.string.app_name))
					.setContentText(MessageAdapter.getMessageDigest(msg, context)).setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(context, msg.getFrom().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT))
					.build();
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The tag is the sender id and the id is 0, so a new message from the same sender
			// replaces that sender's earlier notification instead of adding another.
			nm.notify(msg.getFrom(), 0, notification);
		}
	}
}
