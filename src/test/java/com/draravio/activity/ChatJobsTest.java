package com.draravio.activity;

import static com.draravio.AppTestSupport.idle;
import static com.draravio.AppTestSupport.register;
import static com.draravio.AppTestSupport.screen;
import static com.draravio.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draravio.AppTestSupport;
import com.draravio.common.ApiManager;
import com.draravio.common.Connection;
import com.draravio.common.SystemManager;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.pririfen.hx.ChatActivity;
import com.pririfen.hx.HXUtil;
import com.pririfen.hx.MessageActivity;
import com.solvelio.ybzx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

/** Part 9: chat, conversations, notifications, the member contacts and the screens nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	static final String MASTER = "13900000001", USER = "13800000002", PWD = "secret1";
	private JSONObject master;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		ChatActivity.IS_RUNNING = false;
		master = register(MASTER, PWD, "王师傅", true);
		register(USER, PWD, "李四", false);
	}

	/** J20: a voice message from the master's profile, then text from the conversation list; the master sees both in one conversation. */
	@Test
	public void chatWithMasterFromProfileAndConversationList() throws Exception {
		MainActivity main = logIn(USER);
		main.findViewById(R.id.home_tab_radbtn).performClick();
		ListView masters = (ListView) main.findViewById(R.id.home_listview);
		waitFor("the famous masters", () -> masters.getCount() > 1);
		masters.performItemClick(null, 1, 1);
		MasterDetailActivity profile = AppTestSupport.follow(MasterDetailActivity.class);
		waitFor("the profile", () -> screen(profile).contains("王师傅"));
		profile.findViewById(R.id.compeny_talk_sound).performClick();
		ActivityController<ChatActivity> voice = open(ChatActivity.class);
		View speak = voice.get().findViewById(R.id.btn_press_to_speak);
		assertEquals(View.VISIBLE, speak.getVisibility());
		touch(speak, MotionEvent.ACTION_DOWN);
		Thread.sleep(1100);
		touch(speak, MotionEvent.ACTION_UP);
		idle();
		voice.pause().stop().destroy();

		say(MASTER, "王师傅", USER, "好的，马上到");
		main.findViewById(R.id.home_actionbar).findViewById(R.id.actionbar_right_btn).performClick();
		MessageActivity list = open(MessageActivity.class).get();
		ListView rows = (ListView) list.findViewById(R.id.message_listview);
		assertEquals(1, rows.getCount());
		rows.performItemClick(null, 0, 0);
		ChatActivity chat = open(ChatActivity.class).get();
		assertEquals(2, ((ListView) chat.findViewById(R.id.talk_detail_list_view)).getCount());
		((EditText) chat.findViewById(R.id.send_edit)).setText("几点到？");
		chat.findViewById(R.id.btn_send).performClick();
		idle();

		EMChatManager.getInstance().login(MASTER, PWD, null);
		List<EMMessage> seen = EMChatManager.getInstance().getConversation(USER).getAllMessages();
		assertEquals(3, seen.size());
		assertTrue(((VoiceMessageBody) seen.get(0).getBody()).getLength() >= 1);
		assertEquals("几点到？", ((TextMessageBody) seen.get(2).getBody()).getMessage());
		assertEquals("李四", seen.get(2).getStringAttribute(HXUtil.ATTR_NICK_NAME, null));
	}

	/** J21: messages from two masters show as two conversations with their unread counts, and on the Home and My badges. */
	@Test
	public void conversationsWithUnreadCounts() throws Exception {
		register("13900000003", PWD, "赵师傅", true);
		MainActivity main = logIn(USER);
		say(MASTER, "王师傅", USER, "您好");
		say(MASTER, "王师傅", USER, "在吗");
		Thread.sleep(5);
		say("13900000003", "赵师傅", USER, "明天上门");
		main.findViewById(R.id.home_tab_radbtn).performClick();
		assertEquals("3", text(main, R.id.housekeep_message_num_btn));
		main.findViewById(R.id.my_tab_radbtn).performClick();
		assertEquals("我的消息(3)", text(main, R.id.my_collection_btn));

		main.findViewById(R.id.my_collection_btn).performClick();
		MessageActivity list = open(MessageActivity.class).get();
		ListView rows = (ListView) list.findViewById(R.id.message_listview);
		assertEquals(2, rows.getCount());
		String shown = screen(list);
		assertTrue(shown, shown.indexOf("赵师傅\n  明天上门") > 0);
		assertTrue(shown, shown.indexOf("赵师傅") < shown.indexOf("王师傅"));
		assertEquals("1", text(rows.getChildAt(0), R.id.message_list_unread_num_btn));
		assertEquals("2", text(rows.getChildAt(1), R.id.message_list_unread_num_btn));
	}

	/** J22: with the chat closed a message raises a notification that opens the chat; an order push's opens the grab screen. */
	@Test
	public void notificationOpensChatOrGrabScreen() {
		MainActivity main = logIn(MASTER);
		waitFor("the first location fix", () -> MainActivity.myPt != null);
		say(USER, "李四", MASTER, "师傅您好");
		Notification chatNote = notification(USER);
		assertEquals("李四", chatNote.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("师傅您好", chatNote.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		tap(chatNote);
		ActivityController<ChatActivity> chat = open(ChatActivity.class);
		assertTrue(screen(chat.get()).contains("师傅您好"));
		assertEquals(0, HXUtil.getUnReadMsgCount());
		chat.pause().stop().destroy();

		String session = Connection.SESSIONID;
		JSONObject order = new JSONObject();
		order.put("service", "apiOrderService");
		order.put("operType", "add");
		order.put("fwxmid", "101001");
		order.put("bxmc", "空调维修");
		order.put("wxdz", "中关村大街1号");
		order.put("jd", "116.3228");
		order.put("wd", "39.9897");
		order.put("wxsfid", master.getString("userid"));
		Connection.setSessionId(userSession());
		assertEquals("success", ApiManager.connectServer(order).getString("sf"));
		Connection.setSessionId(session);
		idle();
		// the app shows the grab screen itself when the push comes; the person dismisses it
		AppTestSupport.follow(OrderDialogActivity.class).finish();
		Notification orderNote = notification("admin");
		assertEquals("新订单：空调维修，中关村大街1号", orderNote.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		tap(orderNote);
		Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
		main.onNewIntent(tapped); // MainActivity is singleTask
		OrderDialogActivity grab = AppTestSupport.follow(OrderDialogActivity.class);
		waitFor("the order on the grab screen", () -> screen(grab).contains("中关村大街1号"));
	}

	/** J45: the contacts of my orders, the A–Z index moving the list to a letter, and a pick returning the contact. */
	@Test
	public void pickMemberContactWithIndex() {
		logIn(USER);
		Connection.setSessionId(userSession());
		for (String[] c : new String[][] { { "王芳", "13700000001" }, { "张伟", "13700000002" }, { "李雷", "13700000003" },
				{ "陈明", "13700000004" }, { "周杰", "13700000005" } }) {
			JSONObject order = new JSONObject().fluentPut("service", "apiOrderService").fluentPut("operType", "add")
					.fluentPut("fwxmid", "101001").fluentPut("wxdz", "中关村大街1号").fluentPut("lxr", c[0]).fluentPut("lxdh", c[1]);
			assertEquals("success", ApiManager.connectServer(order).getString("sf"));
		}
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), GoodFriendActivity.class).putExtra("pick", true);
		GoodFriendActivity friends = Robolectric.buildActivity(GoodFriendActivity.class, pick).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.good_friend_list);
		waitFor("the contacts", () -> list.getCount() == 5);
		int zhang = 0;
		while (!"张伟".equals(((com.draravio.entity.ApiContacts) list.getItemAtPosition(zhang)).getLxr())) zhang++;

		View sidebar = friends.findViewById(R.id.good_friend_sidebar);
		TextView header = (TextView) friends.findViewById(R.id.floating_header);
		float z = sidebar.getHeight() * 25.5f / 26;
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, z, 0));
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals("Z", header.getText().toString());
		idle();
		assertEquals(zhang, list.getSelectedItemPosition());
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, z, 0));
		assertEquals(View.INVISIBLE, header.getVisibility());

		list.performItemClick(null, zhang, zhang);
		assertTrue(friends.isFinishing());
		Intent result = shadowOf(friends).getResultIntent();
		assertEquals(3, shadowOf(friends).getResultCode());
		assertEquals("13700000002", result.getStringExtra("lxdh"));
		assertEquals("张伟", result.getStringExtra("lxr"));
	}

	/** J46: the appliance records open with their layout, the first kind expanded. */
	@Test
	public void applianceRecords() {
		Activity records = Robolectric.buildActivity(ElecRecordActivity.class).setup().get();
		idle();
		assertEquals("ElecRecordActivity\n  家电档案\n  空调\n  品牌：海尔\n  品牌：海尔\n  品牌：海尔\n  洗衣机\n  电冰箱\n", screen(records));
	}

	/** J47: the repair log opens with its layout, five rows. */
	@Test
	public void repairLog() {
		Activity log = Robolectric.buildActivity(RepairLogActivity.class).setup().get();
		assertEquals(5, ((ListView) log.findViewById(R.id.repair_listview)).getCount());
		assertTrue(screen(log).startsWith("RepairLogActivity\n  维修日志\n  维修时间：\n  维修师傅："));
	}

	/** The digest of a conversation row and a notification: text as sent (emoticons drawn), a voice message as "[语音消息]". */
	@Test
	public void digestPerMessageType() {
		logIn(MASTER);
		say(USER, "李四", MASTER, "你好[ee_1]");
		assertEquals("你好[ee_1]", notification(USER).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		EMMessage voice = EMMessage.createSendMessage(EMMessage.Type.VOICE);
		voice.setFrom(USER);
		voice.setReceipt(MASTER);
		voice.addBody(new VoiceMessageBody(new File("voice.amr"), 3));
		EMChatManager.getInstance().sendMessage(voice);
		idle();
		assertEquals("[语音消息]", notification(USER).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		say("13900000003", "赵师傅", MASTER, "[ee_2]");
		MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
		String shown = screen(list);
		assertTrue(shown, shown.contains("李四\n  [语音消息]"));
		TextView news = (TextView) ((ListView) list.findViewById(R.id.message_listview)).getChildAt(0)
				.findViewById(R.id.message_list_item_news);
		assertEquals("[ee_2]", news.getText().toString());
		assertEquals(1, ((android.text.Spanned) news.getText()).getSpans(0, 6, android.text.style.ImageSpan.class).length);
	}

	/** Unread counting: counts add up over conversations, opening one clears only it, and the badges stop at 99. */
	@Test
	public void unreadCounting() {
		MainActivity main = logIn(USER);
		for (int i = 0; i < 100; i++) say(MASTER, "王师傅", USER, "第" + i + "条");
		say("13900000003", "赵师傅", USER, "明天上门");
		main.findViewById(R.id.home_tab_radbtn).performClick();
		assertEquals(101, HXUtil.getUnReadMsgCount());
		assertEquals("99", text(main, R.id.housekeep_message_num_btn));

		Intent intent = new Intent(main, ChatActivity.class).putExtra("talk_type", "type_text").putExtra("chat_id", MASTER);
		Robolectric.buildActivity(ChatActivity.class, intent).setup().pause().stop().destroy();
		assertEquals(0, EMChatManager.getInstance().getConversation(MASTER).getUnreadMsgCount());
		assertEquals(1, HXUtil.getUnReadMsgCount());
		main.findViewById(R.id.my_tab_radbtn).performClick();
		assertEquals("我的消息(1)", text(main, R.id.my_collection_btn));
		main.findViewById(R.id.home_tab_radbtn).performClick();
		assertEquals("1", text(main, R.id.housekeep_message_num_btn));
	}

	/** The app's start with a stored account: the automatic login, in Easemob as well. */
	static MainActivity logIn(String phone) {
		AppTestSupport.storeLogin(phone, PWD);
		MainActivity main = AppTestSupport.start();
		waitFor("the automatic login", () -> SystemManager.getInstance().isLogined()
				&& phone.equals(EMChatManager.getInstance().getCurrentUser()));
		return main;
	}

	/** The customer's session, as their own phone holds it. */
	static String userSession() {
		JSONObject login = ApiManager.connectServer(new JSONObject().fluentPut("service", "publicApiLoginService")
				.fluentPut("operType", "login").fluentPut("sjhm", USER).fluentPut("dlmm", PWD));
		return JSON.parseObject(login.getString("session")).getString("sessionId");
	}

	/** A text the peer's chat screen sends: through the relay, with the sender's name. */
	static void say(String from, String nick, String to, String text) {
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.setFrom(from);
		msg.setReceipt(to);
		msg.addBody(new TextMessageBody(text));
		msg.setAttribute(HXUtil.ATTR_NICK_NAME, nick);
		msg.setAttribute(HXUtil.ATTR_TX, "");
		EMChatManager.getInstance().sendMessage(msg);
		idle();
	}

	/** Like AppTestSupport.follow, keeping the controller to leave the screen later. */
	static <T extends Activity> ActivityController<T> open(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return controller;
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static Notification notification(String from) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(from, 0);
		assertNotNull("no notification for " + from, n);
		return n;
	}

	static void tap(Notification n) {
		try {
			n.contentIntent.send();
		} catch (android.app.PendingIntent.CanceledException e) {
			throw new IllegalStateException(e);
		}
		idle();
	}

	static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}
}
