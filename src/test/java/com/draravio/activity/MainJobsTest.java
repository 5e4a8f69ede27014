/*
 * Tests that start the app through its real screens under Robolectric and check what each job
 * shows and sends. Each test registers its users, logs in or starts MainActivity, then drives
 * taps, touches and location fixes through AppTestSupport. Much of the app answers asynchronously,
 * so results are polled with waitFor instead of asserted at once. Some tests read static fields of
 * the screens, such as FoundFragment.infoMainList and MainActivity.IS_CLEAR_MY_POSITION, to reach
 * state the views do not show.
 */
package com.draravio.activity;

import static com.draravio.AppTestSupport.nextFix;
import static com.draravio.AppTestSupport.ownRadarEntry;
import static com.draravio.AppTestSupport.tap;
import static com.draravio.AppTestSupport.text;
import static com.draravio.AppTestSupport.touch;
import static com.draravio.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.radar.RadarNearbyInfo;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.draravio.AppTestSupport;
import com.easemob.chat.EMChatManager;
import com.pririfen.common.PreferencesManager;
import com.pririfen.hx.ChatActivity;
import com.solvelio.ybzx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The jobs that work from the app's start, through its real screens, with the stand-ins running. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

	/**
	 * Runs before every test, so no registration, radar entry or release from one test is seen by
	 * the next; each test registers the users it needs.
	 */
	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	@Test
	public void startShowsFoundTabLogsInAndRunsLocationRadarAndReceiver() {
		// A customer, not a master: the last argument is false, the same as for the customers
		// registered in the other tests.
		JSONObject user = AppTestSupport.register("13800000001", "pw1", "王先生", false);
		MainActivity main = AppTestSupport.logIn("13800000001", "pw1");

		assertTrue(((RadioButton) main.findViewById(R.id.found_tab_radbtn)).isSelected());
		assertTrue(((View) main.findViewById(R.id.bmapView)).isShown());
		// After login the preference "xtid" holds the server's user id, while the chat login below
		// uses the phone number.
		assertEquals(user.getString("userid"), PreferencesManager.getInstance().getString("xtid"));
		assertEquals("13800000001", EMChatManager.getInstance().getCurrentUser());
		waitFor("the first fix uploaded to the radar", () -> ownRadarEntry() != null);
		// The entry's comments field starts with the user id and the place of the first fix, so
		// the first fix is uploaded for a customer too, not only for masters.
		assertTrue(ownRadarEntry().comments.startsWith(user.getString("userid") + ",,中关村,,false"));
		// Login also starts MessageReceiver as a service; it is the next service in the shadow
		// application's queue.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MessageReceiver.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void updateCheckedByHandFromMyTab() {
		MainActivity main = AppTestSupport.start();
		tap(main, R.id.my_tab_radbtn);
		View check = main.findViewById(R.id.my_updateversion_btn);
		check.performClick();
		waitFor("no update", () -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));

		// Releasing with "2" makes the check offer a dialog that has a not-update button, so the
		// user may skip the update.
		Backend.release(2, "2");
		check.performClick();
		waitFor("the optional dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.not_update_btn) != null);
		Dialog optional = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本：1.1", text(optional.getWindow().getDecorView(), R.id.confirm_dialog_title));
		optional.findViewById(R.id.not_update_btn).performClick();
		assertFalse(optional.isShowing());

		// Releasing with "1" gives a dialog without that button which cannot be cancelled, so the
		// only way on is to update.
		Backend.release(2, "1");
		check.performClick();
		waitFor("the forced dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_now_btn) != null);
		Dialog forced = ShadowDialog.getLatestDialog();
		assertFalse(shadowOf(forced).isCancelable());
		assertEquals("1.修复已知问题\n2.优化抢单提醒", text(forced.getWindow().getDecorView(), R.id.confirm_dialog_content));
		forced.findViewById(R.id.dialog_update_now_btn).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download.isShowing());
		// The download dialog closes itself once the file is in, and its counter is left at 100%.
		waitFor("the download", () -> !download.isShowing());
		assertEquals("下载100%", text(download.getWindow().getDecorView(), R.id.download_number));
	}

	@Test
	public void homePageShowsBannerMastersAndUnreadBadge() throws Exception {
		AppTestSupport.register("13900000001", "pw", "李师傅", true);
		AppTestSupport.register("13800000001", "pw1", "王先生", false);
		JSONObject rated = AppTestSupport.register("13900000002", "pw", "赵师傅", true);
		// order() sends fs "8" with every step, so the final pj step gives this master a score of
		// 8.
		CustomerOrdersTest.order(AppTestSupport.session("13800000001", "pw1"), AppTestSupport.session("13900000002", "pw"),
				rated.getString("userid"), "jd", "wxd", "paid", "wcfw", "pj");// 8 points: four stars
		MainActivity main = AppTestSupport.logIn("13800000001", "pw1");
		tap(main, R.id.home_tab_radbtn);
		ListView masters = (ListView) main.findViewById(R.id.home_listview);
		// Three adapter items: the header at position 0 and one row for each of the two masters.
		waitFor("the masters", () -> masters.getAdapter().getCount() == 3);
		assertFalse(masters.getAdapter().isEnabled(0));// the header: a tap on it opens no master
		// The two masters may come back in either order, so li is whichever position holds 李师傅 and
		// 3 - li is the other; for example li = 2 puts 赵师傅 at 1.
		int li = "李师傅".equals(AppTestSupport.text(masters.getAdapter().getView(1, null, masters), R.id.home_tab_list_nickname)) ? 1 : 2;
		View row = masters.getAdapter().getView(3 - li, null, masters);
		// A score of 8 is shown as 4 stars, half the score.
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.home_tab_list_ratingbar)).getRating(), 0f);
		// The row that was just showing 4 stars is passed back as convertView, so this checks that
		// the adapter sets the rating again to 0 instead of keeping the old stars.
		row = masters.getAdapter().getView(li, row, masters);// the row reused for the master with no score yet
		assertEquals("李师傅", ((TextView) row.findViewById(R.id.home_tab_list_nickname)).getText().toString());
		assertEquals(0f, ((RatingBar) row.findViewById(R.id.home_tab_list_ratingbar)).getRating(), 0f);
		ConvenientBanner<?> banner = (ConvenientBanner<?>) main.findViewById(R.id.home_ad_imageplayer);
		// The banner's pager holds two pages.
		assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
		assertEquals("您当前暂无预约", text(main, R.id.home_head_sfmc_txt));

		// One chat message from the master to this customer raises the unread badge on the home
		// screen to 1.
		AppTestSupport.say("13900000001", "李师傅", "13800000001", "明天上午到");
		Button badge = (Button) main.findViewById(R.id.housekeep_message_num_btn);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		// not in the chat screen: a notification that opens the chat with the sender
		Intent open = shadowOf(AppTestSupport.notification("13900000001").contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("13900000001", open.getStringExtra("chat_id"));
	}

	@Test
	public void foundMapShowsNearbyMastersByCategoryAndTheirCarousel() {
		JSONObject master = AppTestSupport.register("13900000001", "pw", "李师傅", true);
		// Puts the master on the radar at a named place, so the customer's map has one master
		// nearby.
		AppTestSupport.seedRadar(master, "北京大学");
		MainActivity main = AppTestSupport.start();
		RadioGroup categories = (RadioGroup) main.findViewById(R.id.found_radiogroup);
		TextView online = (TextView) main.findViewById(R.id.baidu_online_btn);
		// The category buttons come in asynchronously; five are expected before the filter is
		// tried.
		waitFor("the categories", () -> categories.getChildCount() == 5);
		waitFor("the master on the map", () -> "您的周边当前有1位师傅在线".equals(online.getText().toString()));
		((RadioButton) categories.getChildAt(2)).setChecked(true); // 管道疏通: not his trade
		waitFor("the filter", () -> "您的周边当前有0位师傅在线".equals(online.getText().toString()));
		((RadioButton) categories.getChildAt(1)).setChecked(true); // 家电维修
		waitFor("the filter", () -> "您的周边当前有1位师傅在线".equals(online.getText().toString()));

		// tapping his marker opens the carousel with his card
		MapView map = (MapView) main.findViewById(R.id.bmapView);
		// His marker's map position, turned into screen pixels so the touches below land on it.
		Point p = map.getMap().getProjection().toScreenLocation(FoundFragment.infoMainList.get(0).pt);
		touch(map, MotionEvent.ACTION_DOWN, p.x, p.y - 5);
		touch(map, MotionEvent.ACTION_UP, p.x, p.y - 5);
		// The fragment is read from MainActivity's foundFragment field, since its carousel window
		// is not part of the activity's views.
		FoundFragment found = (FoundFragment) AppTestSupport.field(main, "foundFragment");
		waitFor("the carousel", () -> found.listWindow.isShowing());
		ViewGroup cards = (ViewGroup) ((ViewGroup) found.listWindow.getContentView().findViewById(R.id.horizon_scrollview))
				.getChildAt(0);
		assertEquals(1, cards.getChildCount());
		assertEquals("李师傅", text(cards.getChildAt(0), R.id.found_horizontal_list_name));
		// The card shows the distance from the customer's fix to the seeded place, here 1 km.
		assertEquals("1公里\n距离", text(cards.getChildAt(0), R.id.horizontal_miles_btn));
	}

	@Test
	public void masterUploadsEveryFixUntilOffline() {
		AppTestSupport.register("13900000001", "pw", "李师傅", true);
		MainActivity main = AppTestSupport.logIn("13900000001", "pw");
		// A master's first fix is uploaded once login is done; the loop below starts from that
		// entry.
		waitFor("the first upload", () -> ownRadarEntry() != null);
		for (int i = 0; i < 5; i++) {
			RadarNearbyInfo before = ownRadarEntry();
			nextFix();
			// Each new fix must replace the radar entry with a different object; fixes are counted
			// from 2 because the first upload came before the loop.
			assertNotSame("fix " + (i + 2) + " uploaded", before, ownRadarEntry());
		}

		tap(main, R.id.my_tab_radbtn);
		tap(main, R.id.my_systemset_btn);
		SystemSetActivity settings = AppTestSupport.follow(SystemSetActivity.class);
		((ToggleButton) settings.findViewById(R.id.system_online_btn)).setChecked(false);
		// Turning the online toggle off in system settings shows this toast at once.
		assertEquals("离线！", ShadowToast.getTextOfLatestToast());
		nextFix();
		// The next fix removes the master's entry instead of uploading it, and the flag stays set.
		assertNull(ownRadarEntry());
		assertTrue(MainActivity.IS_CLEAR_MY_POSITION);
		// A further fix checks that staying offline keeps the entry away, not only the first fix
		// after the toggle.
		nextFix();
		assertNull(ownRadarEntry());
	}
}
