/*
 * Checks rules the app's start-up work relies on, each test run under Robolectric after
 * AppTestSupport.reset() clears shared state. The tests cover four things: how image paths become
 * URLs; what a successful login writes to the preferences and what logging out removes; how the
 * map and the master list treat a nearby entry the server does not know; and how many location
 * fixes a user who is not a master uploads before locating stops. Each test drives real activities
 * or singletons and then reads the preferences, the radar, the map or the started intents to check
 * the result.
 */
package com.draravio.activity;

import static com.draravio.AppTestSupport.idle;
import static com.draravio.AppTestSupport.waitFor;
import static com.draravio.AppTestSupport.nextFix;
import static com.draravio.AppTestSupport.ownRadarEntry;
import static com.draravio.AppTestSupport.tap;
import static com.draravio.AppTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.radar.RadarNearbyInfo;
import com.draravio.AppTestSupport;
import com.draravio.adapter.MasterListAdapter;
import com.draravio.common.FastUtil;
import com.draravio.common.SystemManager;
import com.draravio.entity.ApiWxsf;
import com.easemob.chat.EMChatManager;
import com.pririfen.common.PreferencesManager;
import com.solvelio.ybzx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The rules the start jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {

	/**
	 * Preference keys that loginSuccess fills and logging out empties, in the same order as the
	 * expected values in the login test's stored array.
	 */
	private static final String[] USER_KEYS = { "pwd", "xtid", "realname", "tx", "xmfl", "ye", "jf", "grade", "hxid" };

	@Before
	public void setUp() {
		// PreferencesManager, SystemManager and EMChatManager are reached through getInstance(),
		// so their state would otherwise carry over from one test to the next.
		AppTestSupport.reset();
	}

	@Test
	public void imgUrlPutsTheImageRootBeforeRelativePathsOnly() {
		// getImgUrl puts this root in front of relative paths only; http(s) and file URLs come
		// back unchanged, "" stays "" and null stays null.
		PreferencesManager.getInstance().putString("imgpath", "http://127.0.0.1:8090/ybzxgl/");
		FastUtil util = FastUtil.getInstance();
		assertEquals("http://127.0.0.1:8090/ybzxgl/upload/tx/a.png", util.getImgUrl("upload/tx/a.png"));
		assertEquals("https://img.example/b.png", util.getImgUrl("https://img.example/b.png"));
		assertEquals("file:///sdcard/c.jpg", util.getImgUrl("file:///sdcard/c.jpg"));
		assertEquals("", util.getImgUrl(""));
		assertNull(util.getImgUrl(null));
	}

	@Test
	public void loginSuccessStoresTheUserAndLoginoutClearsAllButTheAccount() {
		JSONObject data = AppTestSupport.register("13900000001", "pw", "李师傅", true);
		SystemSetActivity settings = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
		SystemManager.getInstance().loginSuccess("13900000001", "pw", data, false);
		idle();
		PreferencesManager pm = PreferencesManager.getInstance();
		// Expected values, indexed like USER_KEYS: the avatar is empty, the service item is
		// 101001, the balance is 0.00, the points are 0, the grade is the trainee title, and hxid
		// equals the phone number used as the account.
		String[] stored = { "pw", data.getString("userid"), "李师傅", "", "101001", "0.00", "0", "见习师傅", "13900000001" };
		for (int i = 0; i < USER_KEYS.length; i++) {
			// The key is passed as the message so that a failure names the preference that
			// differs.
			assertEquals(USER_KEYS[i], stored[i], pm.getString(USER_KEYS[i]));
		}
		assertEquals("13900000001", pm.getString("account"));
		assertTrue(pm.getBoolean("login"));
		assertTrue(pm.getBoolean("sfsf"));
		assertEquals("13900000001", EMChatManager.getInstance().getCurrentUser());

		// The logout button on the settings screen ends the session, the chat login and the stored
		// user.
		tap(settings, R.id.my_outlogin_btn);
		for (String key : USER_KEYS) {
			assertEquals(key, "", pm.getString(key));
		}
		// Only the account survives the logout, next to the login flag and the master flag, which
		// are both reset to false.
		assertEquals("13900000001", pm.getString("account"));
		assertFalse(pm.getBoolean("login"));
		assertFalse(pm.getBoolean("sfsf"));
		assertFalse(SystemManager.getInstance().isLogined());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		Intent login = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is started with NEED_DELETE set to true.
		assertTrue(login.getBooleanExtra(LoginActivity.NEED_DELETE, false));
	}

	/** A radar entry the server does not know, its avatar "100%" not URL-encoded: its marker shows, a tap on it ends the loading. */
	@Test
	public void anUnknownNearbyEntryShowsAndItsTapEndsTheLoading() {
		// seedRadar appends ",," after the name, so the avatar rides along as the next segment
		AppTestSupport.seedRadar(new JSONObject().fluentPut("userid", "999").fluentPut("xmfl", "101001")
				.fluentPut("realname", "赵师傅,,100%"), "北京大学");
		MainActivity main = AppTestSupport.start();
		TextView online = (TextView) main.findViewById(R.id.baidu_online_btn);
		// The online counter reading one master means the seeded entry was parsed despite its
		// unencoded avatar.
		waitFor("the entry on the map", () -> "您的周边当前有1位师傅在线".equals(online.getText().toString()));
		MapView map = (MapView) main.findViewById(R.id.bmapView);
		// Projects the first marker's geographic point to screen pixels; the down and up events 5
		// pixels above that point together make one tap on the marker.
		Point p = map.getMap().getProjection().toScreenLocation(FoundFragment.infoMainList.get(0).pt);
		touch(map, MotionEvent.ACTION_DOWN, p.x, p.y - 5);
		touch(map, MotionEvent.ACTION_UP, p.x, p.y - 5);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The tap opens a loading dialog; the server does not know userid 999, so the answer is
		// empty, the dialog closes and no list window opens.
		waitFor("the empty answer", () -> !loading.isShowing());
		assertFalse(((FoundFragment) AppTestSupport.field(main, "foundFragment")).listWindow.isShowing());

		ApiWxsf off = new ApiWxsf();// a master no longer on the radar when his card is drawn
		off.setUserid("998");
		View card = new MasterListAdapter(main, R.layout.news_list_item, Collections.singletonList(off)).getView(0, null, null);
		// With no radar entry to measure against, the distance shows the "--" placeholder instead
		// of a number.
		assertEquals("--公里\n距离", AppTestSupport.text(card, R.id.horizontal_miles_btn));
	}

	@Test
	public void aUserNotCertifiedUploadsFourFixesThenLocatingStops() {
		AppTestSupport.start();
		// The first upload happens during start-up, which is why the count begins at 1.
		waitFor("the first upload", () -> ownRadarEntry() != null);
		int uploaded = 1;
		RadarNearbyInfo last = ownRadarEntry();
		for (int i = 0; i < 5; i++) {
			nextFix();
			// Counts a fix as uploaded only when the user's own radar entry is replaced by a new
			// object (an identity comparison); after five more fixes the total must be 4, so two
			// of them uploaded nothing.
			if (ownRadarEntry() != last) {
				uploaded++;
				last = ownRadarEntry();
			}
		}
		assertEquals(4, uploaded);
		BDLocation lastFix = MainActivity.myLocations;
		nextFix();
		// Once locating has stopped, a further fix leaves the very same location object in
		// myLocations.
		assertSame("no fix after the stop", lastFix, MainActivity.myLocations);
	}
}
