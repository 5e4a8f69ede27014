/*
 * Drives the app under Robolectric through chat, conversation lists, notifications and the order
 * contacts screen. setUp resets the support state and registers one master and one customer, so
 * every test starts from the same accounts. A test logs one of them in, delivers messages between
 * the two phone-number ids through the support helpers or the chat manager, and then checks
 * screens, badges and notifications. The tests share static state: the chat manager singleton,
 * MainActivity's static position fields and the support helpers. That is why the reset has to run
 * before each test. Screens the app opens are picked up with follow or open, and press fires a
 * notification's content intent.
 */
package com.draravio.activity;

import static com.draravio.AppTestSupport.call;
import static com.draravio.AppTestSupport.follow;
import static com.draravio.AppTestSupport.idle;
import static com.draravio.AppTestSupport.logIn;
import static com.draravio.AppTestSupport.notification;
import static com.draravio.AppTestSupport.open;
import static com.draravio.AppTestSupport.register;
import static com.draravio.AppTestSupport.request;
import static com.draravio.AppTestSupport.say;
import static com.draravio.AppTestSupport.screen;
import static com.draravio.AppTestSupport.session;
import static com.draravio.AppTestSupport.tap;
import static com.draravio.AppTestSupport.text;
import static com.draravio.AppTestSupport.touch;
import static com.draravio.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.draravio.AppTestSupport;
import com.draravio.common.ApiManager;
import com.draravio.entity.ApiContacts;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Chat, conversations, notifications, the member contacts and the screens nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/**
	 * The phone numbers also serve as the chat account ids, because the same strings are passed to
	 * the chat manager's login and getConversation; MASTER is registered as a master and USER as a
	 * customer.
	 */
	static final String MASTER = "13900000001", USER = "13800000002", PWD = "secret1";
	/**
	 * Registration response for the master; its userid addresses the order in the notification
	 * test through the wxsfid field.
	 */
	private JSONObject master;

	@Before
	public void setUp() {
		// Resetting first keeps accounts, conversations and unread counts from an earlier test out
		// of the counts asserted below.
		AppTestSupport.reset();
		master = register(MASTER, PWD, "王师傅", true);
		register(USER, PWD, "李四", false);
	}

	/** A voice message from the master's profile, then text from the conversation list; the master sees both in one conversation. */
	@Test
	public void chatWithMasterFromProfileAndConversationList() throws Exception {
		MainActivity main = logIn(USER, PWD);
		tap(main, R.id.home_tab_radbtn);
		ListView masters = (ListView) main.findViewById(R.id.home_listview);
		// The list fills asynchronously, and the click below uses position 1, so the test waits
		// for more than one row.
		waitFor("the famous masters", () -> masters.getCount() > 1);
		masters.performItemClick(null, 1, 1);
		MasterDetailActivity profile = follow(MasterDetailActivity.class);
		waitFor("the profile", () -> screen(profile).contains("王师傅"));
		profile.findViewById(R.id.compeny_talk_sound).performClick();
		ActivityController<ChatActivity> voice = open(ChatActivity.class);
		View speak = voice.get().findViewById(R.id.btn_press_to_speak);
		assertEquals(View.VISIBLE, speak.getVisibility());
		touch(speak, MotionEvent.ACTION_DOWN, 10, 10);
		// Holding the button for just over a second gives the recording a length of at least 1,
		// which is checked later on the master's side.
		Thread.sleep(1100);
		touch(speak, MotionEvent.ACTION_UP, 10, 10);
		// Taking the voice chat through pause, stop and destroy runs its teardown before the text
		// part of the test begins.
		voice.pause().stop().destroy();

		say(MASTER, "王师傅", USER, "好的，马上到");
		main.findViewById(R.id.home_actionbar).findViewById(R.id.actionbar_right_btn).performClick();
		MessageActivity list = open(MessageActivity.class).get();
		ListView rows = (ListView) list.findViewById(R.id.message_listview);
		// The voice message and the reply both involve the same peer, so they share a single
		// conversation row.
		assertEquals(1, rows.getCount());
		rows.performItemClick(null, 0, 0);
		ChatActivity chat = open(ChatActivity.class).get();
		// Two entries: the voice message sent from the profile and the master's text reply.
		assertEquals(2, ((ListView) chat.findViewById(R.id.talk_detail_list_view)).getCount());
		((EditText) chat.findViewById(R.id.send_edit)).setText("几点到？");
		chat.findViewById(R.id.btn_send).performClick();
		// Lets the queued main-looper work for the send finish before the test switches accounts.
		idle();

		// Logging in as the master switches the chat manager's account, so the conversation read
		// next is the master's copy, keyed by the customer's id.
		EMChatManager.getInstance().login(MASTER, PWD, null);
		List<EMMessage> seen = EMChatManager.getInstance().getConversation(USER).getAllMessages();
		// Three messages in order: the voice message at index 0, the reply at 1, and the text
		// typed here at 2.
		assertEquals(3, seen.size());
		assertTrue(((VoiceMessageBody) seen.get(0).getBody()).getLength() >= 1);
		assertEquals("几点到？", ((TextMessageBody) seen.get(2).getBody()).getMessage());
		// The sent text carries the sender's nickname as a message attribute, read here with a
		// null default.
		assertEquals("李四", seen.get(2).getStringAttribute(HXUtil.ATTR_NICK_NAME, null));
	}

	/** Messages from two masters show as two conversations with their unread counts, and on the Home and My badges. */
	@Test
	public void conversationsWithUnreadCounts() throws Exception {
		// A second master, so messages arrive from two peers and form two conversations.
		register("13900000003", PWD, "赵师傅", true);
		MainActivity main = logIn(USER, PWD);
		say(MASTER, "王师傅", USER, "您好");
		say(MASTER, "王师傅", USER, "在吗");
		// The short pause makes the second master's message strictly later, which fixes the
		// newest-first order asserted below.
		Thread.sleep(5);
		say("13900000003", "赵师傅", USER, "明天上门");
		tap(main, R.id.home_tab_radbtn);
		// The Home badge shows the unread total across conversations: 2 from the first master plus
		// 1 from the second gives 3.
		assertEquals("3", text(main, R.id.housekeep_message_num_btn));
		tap(main, R.id.my_tab_radbtn);
		assertEquals("我的消息(3)", text(main, R.id.my_collection_btn));

		main.findViewById(R.id.my_collection_btn).performClick();
		MessageActivity list = open(MessageActivity.class).get();
		ListView rows = (ListView) list.findViewById(R.id.message_listview);
		assertEquals(2, rows.getCount());
		String shown = screen(list);
		// Each row's text is the name, a newline and indent, then the latest message; requiring an
		// index above 0 keeps the match past the activity name that opens the screen dump.
		assertTrue(shown, shown.indexOf("赵师傅\n  明天上门") > 0);
		assertTrue(shown, shown.indexOf("赵师傅") < shown.indexOf("王师傅"));
		// Row 0 is the newer conversation with 1 unread message; row 1 is the first master's, with
		// 2.
		assertEquals("1", text(rows.getChildAt(0), R.id.message_list_unread_num_btn));
		assertEquals("2", text(rows.getChildAt(1), R.id.message_list_unread_num_btn));
	}

	/** With the chat closed a message raises a notification that opens the chat; an order push's opens the grab screen. */
	@Test
	public void notificationOpensChatOrGrabScreen() {
		MainActivity main = logIn(MASTER, PWD);
		// Waits until the app has stored its first location fix in the static field before any
		// message arrives.
		waitFor("the first location fix", () -> MainActivity.myPt != null);
		say(USER, "李四", MASTER, "师傅您好");
		// No chat screen is open, so the incoming message is posted as a notification, looked up
		// by the sender's id; its title is the nickname and its text is the message.
		Notification chatNote = notification(USER);
		assertEquals("李四", chatNote.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("师傅您好", chatNote.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		press(chatNote);
		ActivityController<ChatActivity> chat = open(ChatActivity.class);
		assertTrue(screen(chat.get()).contains("师傅您好"));
		// Opening the chat marks the conversation read, so the total over all conversations drops
		// to zero.
		assertEquals(0, HXUtil.getUnReadMsgCount());
		chat.pause().stop().destroy();

		// An order addressed to this master by wxsfid, with service, address and coordinates,
		// posted with the customer's session.
		JSONObject order = request("apiOrderService", "add", "fwxmid", "101001", "bxmc", "空调维修", "wxdz", "中关村大街1号",
				"jd", "116.3228", "wd", "39.9897", "wxsfid", master.getString("userid"));
		assertEquals("success", call(session(USER, PWD), order).getString("sf"));
		// Lets the push that the new order triggers be handled on the main looper.
		idle();
		// the app shows the grab screen itself when the push comes; the person lets it go by (15 s)
		OrderDialogActivity shown = follow(OrderDialogActivity.class);
		waitFor("the order on the grab screen", () -> screen(shown).contains("中关村大街1号"));
		shown.finish();
		// Advancing the main looper by 15 seconds lets the grab screen's timeout pass; the order
		// then appears as a notification under the sender id admin.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		Notification orderNote = notification("admin");
		assertEquals("新订单：空调维修，中关村大街1号", orderNote.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		press(orderNote);
		// Tapping the order notification starts MainActivity. Robolectric only records that start,
		// so the test delivers the intent to the running instance itself.
		Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
		main.onNewIntent(tapped); // MainActivity is singleTask
		OrderDialogActivity grab = follow(OrderDialogActivity.class);
		waitFor("the order on the grab screen", () -> screen(grab).contains("中关村大街1号"));
	}

	/** The contacts of my orders, one header a letter, the A–Z index moving the list to a letter, and a pick returning the contact. */
	@Test
	public void pickMemberContactWithIndex() {
		logIn(USER, PWD);
		// The six names start with the letters G, L, G, L, B, G, so the sorted list has B, G and L
		// sections, and G holds three contacts.
		String[] names = { "郭襄", "李明", "关羽", "刘备", "郭靖", "白素" };
		for (int i = 0; i < names.length; i++) {
			JSONObject order = request("apiOrderService", "add", "fwxmid", "101001", "wxdz", "中关村大街1号", "lxr", names[i],
					"lxdh", "1370000000" + i);
			// Each order is posted with the logged-in session through ApiManager; the contact list
			// is built from the lxr and lxdh of these orders.
			assertEquals("success", ApiManager.connectServer(order).getString("sf"));
		}
		// The pick extra makes a row tap finish the screen with the contact as its result.
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), GoodFriendActivity.class).putExtra("pick", true);
		GoodFriendActivity friends = Robolectric.buildActivity(GoodFriendActivity.class, pick).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.good_friend_list);
		// The contacts load asynchronously, so the test waits until all six rows are present.
		waitFor("the contacts", () -> list.getCount() == 6);
		List<String> headers = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			TextView section = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.good_friend_section);
			// A row shows its section view only when it is the first row of its letter, so
			// collecting the visible ones gives each letter once.
			if (section.getVisibility() == View.VISIBLE) headers.add(section.getText().toString());
		}
		assertEquals(Arrays.asList("B", "G", "L"), headers);

		View sidebar = friends.findViewById(R.id.good_friend_sidebar);
		TextView header = (TextView) friends.findViewById(R.id.floating_header);
		// The sidebar is read as 26 equal bands for A to Z; 6.5/26 of its height is the middle of
		// the seventh band, G at index 6.
		float y = sidebar.getHeight() * 6.5f / 26;
		touch(sidebar, MotionEvent.ACTION_DOWN, 5, y);
		// While the sidebar is pressed, the floating header shows the letter under the finger.
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals("G", header.getText().toString());
		// The index selects the first row of the letter. B has one row, so G starts at position 1
		// and the three G contacts follow it.
		int g = list.getSelectedItemPosition();
		for (int k = 0; k < 3; k++) {// 关羽, 郭靖, 郭襄 from the G on
			assertEquals("G", ((ApiContacts) list.getItemAtPosition(g + k)).getHeader());
		}
		touch(sidebar, MotionEvent.ACTION_UP, 5, y);
		// Releasing the sidebar hides the header as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, header.getVisibility());

		ApiContacts picked = (ApiContacts) list.getItemAtPosition(g);
		list.performItemClick(null, g, g);
		assertTrue(friends.isFinishing());
		// Pick mode finishes with result code 3 and puts the tapped contact's lxr and lxdh into
		// the result extras.
		assertEquals(3, shadowOf(friends).getResultCode());
		Intent result = shadowOf(friends).getResultIntent();
		assertEquals(picked.getLxr(), result.getStringExtra("lxr"));
		assertEquals(picked.getLxdh(), result.getStringExtra("lxdh"));
	}

	/** A contact kept with no name shows with no letter; a name filter narrowed and widened again finds all it matches. */
	@Test
	public void contactWithoutNameAndFilterByName() {
		logIn(USER, PWD);
		// The third contact has an empty name.
		String[] names = { "郭襄", "郭靖", "" };
		for (int i = 0; i < names.length; i++) {
			JSONObject order = request("apiOrderService", "add", "fwxmid", "101001", "wxdz", "中关村大街1号", "lxr", names[i],
					"lxdh", "1370000000" + i);
			assertEquals("success", ApiManager.connectServer(order).getString("sf"));
		}
		GoodFriendActivity friends = Robolectric.buildActivity(GoodFriendActivity.class).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.good_friend_list);
		waitFor("the contacts", () -> list.getCount() == 3);
		// The nameless contact gets an empty header and sorts first, ahead of G.
		assertEquals("", ((ApiContacts) list.getItemAtPosition(0)).getHeader());
		View section = list.getAdapter().getView(0, null, list).findViewById(R.id.good_friend_section);
		// An empty header hides the section view completely (GONE) instead of showing a blank
		// letter.
		assertEquals(View.GONE, section.getVisibility());

		Filter filter = ((Filterable) list.getAdapter()).getFilter();
		// Filtering runs asynchronously, so each result is awaited rather than read at once.
		filter.filter("郭靖");
		waitFor("郭靖 alone", () -> list.getCount() == 1);
		// Widening the query after narrowing it must search the full list again, not the narrowed
		// one, so both names starting with the same character come back.
		filter.filter("郭");
		waitFor("郭靖 and 郭襄", () -> list.getCount() == 2);
	}

	/** A conversation row the list reuses shows nothing of the one before, for a sender with no name (not stored). */
	@Test
	public void reusedConversationRowKeepsNothingOfTheLastOne() throws Exception {
		logIn(MASTER, PWD);
		say(USER, "李四", MASTER, "师傅您好");
		// The pause orders the two conversations, so the nameless sender's conversation is the
		// newer one at position 0.
		Thread.sleep(5);
		say("13800000003", "", MASTER, "在吗");
		MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.message_listview);
		// Row 1 is the older conversation, bound to a fresh view so the view holds a name and a
		// message.
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("李四 师傅您好", text(row, R.id.message_list_item_name) + " " + text(row, R.id.message_list_item_news));
		// Rebinding the same view to row 0 must clear the name, the message and the avatar, since
		// the nameless sender supplies nothing to overwrite them.
		rows.getAdapter().getView(0, row, rows);
		assertEquals("", text(row, R.id.message_list_item_name) + text(row, R.id.message_list_item_news));
		assertNull(((ImageView) row.findViewById(R.id.message_list_item_tx)).getDrawable());
	}

	/** The appliance records open with their layout, the first kind expanded. */
	@Test
	public void applianceRecords() {
		Activity records = Robolectric.buildActivity(ElecRecordActivity.class).setup().get();
		idle();
		// The expected dump shows the first kind's three entries expanded, with the other two
		// kinds collapsed.
		assertEquals("ElecRecordActivity\n  家电档案\n  空调\n  品牌：海尔\n  品牌：海尔\n  品牌：海尔\n  洗衣机\n  电冰箱\n", screen(records));
	}

	/** The repair log opens with its layout, five rows. */
	@Test
	public void repairLog() {
		Activity log = Robolectric.buildActivity(RepairLogActivity.class).setup().get();
		idle();
		// The list shows five rows, and the screen starts with the title and the first row's
		// labels.
		assertEquals(5, ((ListView) log.findViewById(R.id.repair_listview)).getCount());
		assertTrue(screen(log).startsWith("RepairLogActivity\n  维修日志\n  维修时间：\n  维修师傅："));
	}

	/** The digest of a conversation row and a notification: text as sent (emoticons drawn), a voice message as "[语音消息]". */
	@Test
	public void digestPerMessageType() {
		logIn(MASTER, PWD);
		// The emoticon tag stays as plain text in the notification.
		say(USER, "李四", MASTER, "你好[ee_1]");
		assertEquals("你好[ee_1]", notification(USER).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// A voice message built by hand and sent from the customer's id to the master, so the
		// notification digest becomes the voice placeholder.
		EMMessage voice = EMMessage.createSendMessage(EMMessage.Type.VOICE);
		voice.setFrom(USER);
		voice.setReceipt(MASTER);
		voice.addBody(new VoiceMessageBody(new File("voice.amr"), 3));
		EMChatManager.getInstance().sendMessage(voice);
		idle();
		assertEquals("[语音消息]", notification(USER).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// A message that is only an emoticon tag, from a third sender, making it the newest
		// conversation at row 0.
		say("13900000003", "赵师傅", MASTER, "[ee_2]");
		MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
		idle();
		String shown = screen(list);
		assertTrue(shown, shown.contains("李四\n  [语音消息]"));
		TextView news = (TextView) ((ListView) list.findViewById(R.id.message_listview)).getChildAt(0)
				.findViewById(R.id.message_list_item_news);
		assertEquals("[ee_2]", news.getText().toString());
		// Exactly one ImageSpan covers the six characters of the tag: the row draws the emoticon
		// while the text remains the tag.
		assertEquals(1, ((android.text.Spanned) news.getText()).getSpans(0, 6, android.text.style.ImageSpan.class).length);
	}

	/** Unread counting: counts add up over conversations, opening one clears only it, and the badges stop at 99. */
	@Test
	public void unreadCounting() {
		MainActivity main = logIn(USER, PWD);
		// 101 unread in total, 100 from the first master and 1 from the second; the Home badge
		// caps what it shows at 99.
		for (int i = 0; i < 100; i++) say(MASTER, "王师傅", USER, "第" + i + "条");
		say("13900000003", "赵师傅", USER, "明天上门");
		tap(main, R.id.home_tab_radbtn);
		assertEquals(101, HXUtil.getUnReadMsgCount());
		assertEquals("99", text(main, R.id.housekeep_message_num_btn));

		// Opens a text chat with the first master directly by intent keyed by chat_id; a full
		// setup and teardown is enough to mark that conversation read.
		Intent intent = new Intent(main, ChatActivity.class).putExtra("talk_type", "type_text").putExtra("chat_id", MASTER);
		Robolectric.buildActivity(ChatActivity.class, intent).setup().pause().stop().destroy();
		assertEquals(0, EMChatManager.getInstance().getConversation(MASTER).getUnreadMsgCount());
		// Only the second master's single message stays unread, and both badges follow that count.
		assertEquals(1, HXUtil.getUnReadMsgCount());
		tap(main, R.id.my_tab_radbtn);
		assertEquals("我的消息(1)", text(main, R.id.my_collection_btn));
		tap(main, R.id.home_tab_radbtn);
		assertEquals("1", text(main, R.id.housekeep_message_num_btn));
	}

	/** A tap on the notification. */
	private static void press(Notification n) {
		try {
			// Sends the content intent as a tap would. A cancelled intent becomes an unchecked
			// failure, and the idle call afterwards lets the started activity be recorded.
			n.contentIntent.send();
		} catch (android.app.PendingIntent.CanceledException e) {
			throw new IllegalStateException(e);
		}
		idle();
	}
}
