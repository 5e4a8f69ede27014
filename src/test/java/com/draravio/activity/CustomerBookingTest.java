package com.draravio.activity;

import static com.draravio.AppTestSupport.follow;
import static com.draravio.AppTestSupport.idle;
import static com.draravio.AppTestSupport.waitFor;
import static com.draravio.activity.AccountJobsTest.tap;
import static com.draravio.activity.CustomerOrdersTest.session;
import static com.draravio.activity.CustomerOrdersTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.draravio.AppTestSupport;
import com.solvelio.ybzx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Part 7, booking jobs: a master's profile, phoning, my position, the address picker, booking, addresses. */
@RunWith(RobolectricTestRunner.class)
public class CustomerBookingTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	/** J18: a star master from the home page, the profile with its latest review, then all reviews. */
	@Test
	public void viewMasterProfileAndReviews() throws Exception {
		JSONObject master = AppTestSupport.register("13900000001", "pwd", "王师傅", true);
		AppTestSupport.register("13800000001", "pwd", "张三", false);
		order(session("13800000001", "pwd"), session("13900000001", "pwd"), master.getString("userid"), "jd", "wxd",
				"paid", "wcfw", "pj");
		MasterDetailActivity detail = masterFromHome(AppTestSupport.start());
		assertTrue(AppTestSupport.screen(detail).contains("1次 服务次数"));
		ListView reviews = (ListView) detail.findViewById(R.id.master_detail_listview);
		assertEquals("张三 修得很好", row(reviews, 1));
		assertEquals(4f, ((RatingBar) detail.findViewById(R.id.master_detail_ratingbar)).getRating(), 0);

		tap(detail, R.id.master_more_view);
		PlListActivity all = follow(PlListActivity.class);
		ListView list = (ListView) all.findViewById(R.id.pllist_listview);
		waitFor("all reviews", () -> list.getAdapter().getCount() > 1);
		assertTrue(row(list, 0).endsWith("张三 修得很好"));
	}

	/** J19: the master's phone from the profile (after the login check), then from my order he took. */
	@Test
	public void phoneTheMaster() throws Exception {
		JSONObject master = AppTestSupport.register("13900000001", "pwd", "王师傅", true);
		AppTestSupport.register("13800000001", "pwd", "张三", false);
		order(session("13800000001", "pwd"), session("13900000001", "pwd"), master.getString("userid"), "jd");
		MainActivity main = CustomerOrdersTest.loggedIn("13800000001");
		MasterDetailActivity detail = masterFromHome(main);
		tap(detail, R.id.compeny_talk_phone);
		assertCall("tel:13900000001");

		OrderDetailActivity order = CustomerOrdersTest.openOrder(main, 0);
		tap(order, R.id.order_detail_talk_phone);
		assertCall("tel:13900000001");
	}

	private static MasterDetailActivity masterFromHome(MainActivity main) {
		tap(main, R.id.home_tab_radbtn);
		waitFor("the star masters", () -> AppTestSupport.screen(main).contains("王师傅"));
		((ListView) main.findViewById(R.id.home_listview)).performItemClick(null, 1, 0);
		MasterDetailActivity detail = follow(MasterDetailActivity.class);
		waitFor("the profile", () -> AppTestSupport.screen(detail).contains("王师傅"));
		return detail;
	}

	private static void assertCall(String tel) {
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(tel, call.getDataString());
	}

	/** The texts of a list's row, as the list shows it, space-separated. */
	static String row(ListView list, int position) {
		StringBuilder sb = new StringBuilder();
		texts(list.getAdapter().getView(position, null, list), sb);
		return sb.toString().trim();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).length() > 0) sb.append(' ').append(((TextView) v).getText());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}
}
