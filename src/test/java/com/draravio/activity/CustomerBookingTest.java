/*
 * Exercises the customer's booking flows under Robolectric: a master's profile and reviews,
 * phoning, setting my position, choosing a service item, booking a repair, and the address picker
 * and address list. Each test resets the support state, registers the accounts it needs, and
 * creates orders or addresses straight through backend calls with a session. It then drives the
 * screens with taps and picks up each activity they start with follow. A child screen's result is
 * handed back to its caller with the result helper, which is how the picker and the album return
 * their choices. masterFromHome, addresses and assertCall are shared steps used by several tests.
 */
package com.draravio.activity;

import static com.draravio.AppTestSupport.call;
import static com.draravio.AppTestSupport.follow;
import static com.draravio.AppTestSupport.logIn;
import static com.draravio.AppTestSupport.popup;
import static com.draravio.AppTestSupport.request;
import static com.draravio.AppTestSupport.result;
import static com.draravio.AppTestSupport.row;
import static com.draravio.AppTestSupport.rows;
import static com.draravio.AppTestSupport.session;
import static com.draravio.AppTestSupport.tap;
import static com.draravio.AppTestSupport.toast;
import static com.draravio.AppTestSupport.touch;
import static com.draravio.AppTestSupport.type;
import static com.draravio.AppTestSupport.waitFor;
import static com.draravio.activity.CustomerOrdersTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.stub.SuggestionServer;
import com.draravio.AppTestSupport;
import com.draravio.common.Connection;
import com.pririfen.TestMediaProvider;
import com.pririfen.custom.AlbumActivity;
import com.pririfen.widget.TitleEditText;
import com.solvelio.ybzx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

/** Booking jobs: a master's profile, phoning, my position, the address picker, booking, addresses. */
@RunWith(RobolectricTestRunner.class)
public class CustomerBookingTest {

	@Before
	public void setUp() {
		// Clears the shared support state, so each test registers its own accounts from scratch.
		AppTestSupport.reset();
	}

	/** A star master from the home page, the profile with its latest review, then all reviews. */
	@Test
	public void viewMasterProfileAndReviews() throws Exception {
		JSONObject master = AppTestSupport.register("13900000001", "pwd", "王师傅", true);
		AppTestSupport.register("13800000001", "pwd", "张三", false);
		// CustomerOrdersTest.order takes the order through the listed step names, from jd through
		// to pj, so the master ends up with one served and reviewed job.
		order(session("13800000001", "pwd"), session("13900000001", "pwd"), master.getString("userid"), "jd", "wxd",
				"paid", "wcfw", "pj");
		MasterDetailActivity detail = masterFromHome(AppTestSupport.start());
		assertTrue(AppTestSupport.screen(detail).contains("1次 服务次数"));
		ListView reviews = (ListView) detail.findViewById(R.id.master_detail_listview);
		// Row 1 holds the review: the reviewer, two fields without spaces, and the review text.
		assertTrue(row(reviews, 1).matches("张三 \\S+ \\S+ 修得很好"));
		// The rating bar shows exactly 4, within a delta of 0.
		assertEquals(4f, ((RatingBar) detail.findViewById(R.id.master_detail_ratingbar)).getRating(), 0);

		tap(detail, R.id.master_more_view);
		PlListActivity all = follow(PlListActivity.class);
		ListView list = (ListView) all.findViewById(R.id.pllist_listview);
		// All reviews load asynchronously, so the test waits until the adapter has more than one
		// entry.
		waitFor("all reviews", () -> list.getAdapter().getCount() > 1);
		assertTrue(row(list, 0).matches("张三 \\S+ \\S+ 修得很好"));
	}

	/** A review row reused for a review without a picture shows the default one, not the earlier review's. */
	@Test
	public void reviewRowShowsItsOwnPicture() throws Exception {
		String masterId = AppTestSupport.register("13900000001", "pwd", "王师傅", true).getString("userid");
		AppTestSupport.register("13800000001", "pwd", "张三", false);
		String customer = session("13800000001", "pwd"), master = session("13900000001", "pwd");
		order(customer, master, masterId, "jd", "wxd", "paid", "wcfw", "pj");
		// Between the two orders the customer saves his profile with a JPEG picture, so only the
		// later review carries a picture.
		call(customer, request("apiMyInfoService", "bcyh", "name", "张三"),
				TestMediaProvider.jpeg(File.createTempFile("picture", ".jpg")));
		order(customer, master, masterId, "jd", "wxd", "paid", "wcfw", "pj");
		ListView reviews = (ListView) masterFromHome(AppTestSupport.start()).findViewById(R.id.master_detail_listview);
		View row = reviews.getAdapter().getView(1, null, reviews);// the later review, with his picture
		// Rebinding that view to the earlier review, which has no picture, must set the default
		// drawable instead of keeping the later review's image.
		reviews.getAdapter().getView(2, row, reviews);
		ImageView picture = (ImageView) row.findViewById(R.id.master_list_img);
		assertEquals(R.drawable.mdtx, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	/** The master's phone from the profile (after the login check), then from my order he took. */
	@Test
	public void phoneTheMaster() throws Exception {
		JSONObject master = AppTestSupport.register("13900000001", "pwd", "王师傅", true);
		AppTestSupport.register("13800000001", "pwd", "张三", false);
		// This order only goes as far as the jd step, so it shows among the customer's orders with
		// the master attached.
		order(session("13800000001", "pwd"), session("13900000001", "pwd"), master.getString("userid"), "jd");
		MainActivity main = logIn("13800000001", "pwd");
		MasterDetailActivity detail = masterFromHome(main);
		// The customer is logged in, so the login check passes and the button starts a call.
		tap(detail, R.id.compeny_talk_phone);
		assertCall("tel:13900000001");

		// Opens the first of my orders, the one the master took.
		OrderDetailActivity order = CustomerOrdersTest.open(CustomerOrdersTest.myOrders(main), 0);
		tap(order, R.id.order_detail_talk_phone);
		assertCall("tel:13900000001");
	}

	/** The bubble over my own marker on the map, then a place around chosen as my position. */
	@Test
	public void setMyPositionByHand() {
		MainActivity main = AppTestSupport.start();
		// The marker is placed at the static position, so the test waits for the first fix.
		waitFor("the first fix", () -> MainActivity.pt != null);
		MapView map = (MapView) main.findViewById(R.id.bmapView);
		// Projects the stored position to screen pixels so the touch lands on the marker, 5 pixels
		// above the point.
		Point me = map.getMap().getProjection().toScreenLocation(MainActivity.pt);
		touch(map, MotionEvent.ACTION_DOWN, me.x, me.y - 5);
		touch(map, MotionEvent.ACTION_UP, me.x, me.y - 5);
		// The marker tap adds the bubble as the map view's last child.
		Button bubble = (Button) map.getChildAt(map.getChildCount() - 1);
		assertEquals("中关村", bubble.getText().toString());

		bubble.performClick();
		SearchAddressActivity search = follow(SearchAddressActivity.class);
		ListView around = (ListView) search.findViewById(R.id.search_address_listview);
		waitFor("the places around", () -> around.getAdapter().getCount() > 1);
		assertEquals("北京大学", row(around, 1));
		around.performItemClick(null, 1, 0);
		// Hands the picker's result back to MainActivity, which sets my position from it.
		result(main, search);
		// My position becomes the chosen place's coordinates.
		assertEquals(39.999, MainActivity.pt.latitude, 1e-6);
		assertEquals(116.3164, MainActivity.pt.longitude, 1e-6);
	}

	/** A master's own service items from his profile; an item with faults asks for one in its popup. */
	@Test
	public void chooseAServiceItem() {
		AppTestSupport.register("13900000001", "pwd", "王师傅", true);
		AppTestSupport.register("13800000001", "pwd", "张三", false);
		MainActivity main = logIn("13800000001", "pwd");
		waitFor("the first fix", () -> MainActivity.locations != null);
		// A profile for userid 0 never finishes loading, so its order button must start nothing.
		Intent unknown = new Intent(RuntimeEnvironment.getApplication(), MasterDetailActivity.class).putExtra("userid", "0");
		tap(Robolectric.buildActivity(MasterDetailActivity.class, unknown).setup().get(), R.id.master_detail_order_btn);
		assertNull("a profile not loaded opens nothing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		tap(masterFromHome(main), R.id.master_detail_order_btn);
		ServiceCategoryActivity items = follow(ServiceCategoryActivity.class);
		GridView grid = (GridView) items.findViewById(R.id.service_category_gridview);
		// Only the master's own single item appears here, not the full grid the quick booking
		// shows.
		waitFor("his service items", () -> grid.getChildCount() == 1);
		assertEquals("空调维修", ((TextView) grid.getChildAt(0).findViewById(R.id.service_category_grid_item_txt)).getText());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ListView faults = (ListView) popup(R.id.category_pop_listview);
		assertEquals("漏水", row(faults, 1));
		// The button inside row 1 of a freshly built row view books that fault, and the booking
		// title combines the item and the fault.
		faults.getAdapter().getView(1, null, faults).findViewById(R.id.category_pop_window_btn).performClick();
		RepaireAppointmentActivity booking = follow(RepaireAppointmentActivity.class);
		String screen = AppTestSupport.screen(booking);
		assertTrue(screen, screen.contains("空调维修漏水预约") && screen.contains("王师傅"));
	}

	/**
	 * The home page's quick booking of a drain: time, description and two photos reach the backend, once each
	 * though the first confirm failed.
	 */
	@Test
	public void placeARepairAppointment() throws Exception {
		AppTestSupport.register("13800000001", "pwd", "张三", false);
		// Installs the test media provider with two pictures for the album to list.
		TestMediaProvider.install();
		TestMediaProvider.picture("a.jpg");
		TestMediaProvider.picture("b.jpg");
		MainActivity main = logIn("13800000001", "pwd");
		waitFor("the first fix", () -> MainActivity.locations != null);
		tap(main, R.id.home_tab_radbtn);
		tap(main, R.id.home_quick_order_btn);
		ServiceCategoryActivity items = follow(ServiceCategoryActivity.class);
		GridView grid = (GridView) items.findViewById(R.id.service_category_gridview);
		// The quick booking shows four items; the item at position 2 is the drain.
		waitFor("the service items", () -> grid.getChildCount() == 4);
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		RepaireAppointmentActivity booking = follow(RepaireAppointmentActivity.class);
		String screen = AppTestSupport.screen(booking);
		// The form is prefilled with the place name from my position and with the customer's name
		// and phone.
		assertTrue(screen, screen.contains("下水道疏通预约") && screen.contains("中关村")
				&& screen.contains("张三,13800000001"));
		// Keeps the prefilled time to compare with what the backend stores.
		String time = ((TitleEditText) booking.findViewById(R.id.repaire_appointment_time)).getText();
		type(booking, R.id.repaire_appoint_desc_txt, "厨房下水道堵了");

		GridView photos = (GridView) booking.findViewById(R.id.repaire_appointment_gridview);
		// The first cell of the photo grid is the add button; it opens a popup offering the album.
		photos.getChildAt(0).findViewById(R.id.album_item_img).performClick();
		popup(R.id.common_from_photo_btn).performClick();
		AlbumActivity album = follow(AlbumActivity.class);
		GridView pictures = (GridView) album.findViewById(R.id.album_gridview);
		waitFor("the device's pictures", () -> pictures.getAdapter() != null);
		for (int i = 0; i < 2; i++) {
			// Checks the first two pictures by clicking the check image on freshly built album
			// cells.
			pictures.getAdapter().getView(i, null, pictures).findViewById(R.id.album_item_check_img).performClick();
		}
		tap(album, R.id.actionbar_right_btn);
		result(booking, album);
		// Three cells: the two chosen photos plus the add cell.
		assertEquals(3, photos.getAdapter().getCount());

		// Keeps the real session so it can be restored after forcing the failure.
		String sid = Connection.SESSIONID;
		Connection.setSessionId("expired");// the first confirm fails
		tap(booking, R.id.repaire_appointment_order_btn);
		// With the bad session the app shows the not-logged-in toast and keeps the form open, so
		// it can be confirmed again.
		toast("您还未登录，请登录后再进行操作");
		Connection.setSessionId(sid);
		tap(booking, R.id.repaire_appointment_order_btn);
		toast("预约成功，请等待师傅接单");
		assertTrue(booking.isFinishing());
		String customer = session("13800000001", "pwd");
		// The failed confirm created no order, so the first entry in the index is this booking.
		String id = JSON.parseArray(call(customer, request("apiOrderService", "index")).getString("data"))
				.getJSONObject(0).getString("orderid");
		JSONObject order = call(customer, request("apiOrderService", "detail", "orderid", id)).getJSONObject("data");
		assertEquals("下水道疏通 中关村 厨房下水道堵了 " + time, order.getString("bxmc") + " " + order.getString("wxdz") + " "
				+ order.getString("wzms") + " " + order.getString("smsj"));
		JSONArray files = order.getJSONArray("ddtp");
		// Two pictures, one for each photo: the failed confirm left no extra files on the order.
		assertEquals(2, files.size());
		for (Object path : files) {
			// Each stored path is fetched from the server URL, and each picture must read back 200
			// pixels wide.
			assertEquals(200, ImageIO.read(new URL(Connection.SERVER_URL + path)).getWidth());
		}
	}

	/** The booking form's checks: without an address or a contact nothing is sent; a contact without a phone is. */
	@Test
	public void bookingNeedsAddressAndContact() throws Exception {
		AppTestSupport.register("13800000001", "pwd", "张三", false);
		logIn("13800000001", "pwd");
		waitFor("the first fix", () -> MainActivity.locations != null);
		// Opens the form directly with an item id, an empty id and a title, bypassing the item
		// grid.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepaireAppointmentActivity.class)
				.putExtra("xmids", "102001").putExtra("id", "").putExtra("title", "下水道疏通");
		RepaireAppointmentActivity booking = Robolectric.buildActivity(RepaireAppointmentActivity.class, intent).setup().get();
		type(booking, R.id.repaire_appointment_address_txt, "");
		tap(booking, R.id.repaire_appointment_order_btn);
		// An empty address is refused with a toast before anything is sent.
		assertEquals("维修地址不能为空！", ShadowToast.getTextOfLatestToast());
		type(booking, R.id.repaire_appointment_address_txt, "国贸");
		type(booking, R.id.repaire_appointment_contact, "");
		tap(booking, R.id.repaire_appointment_order_btn);
		assertEquals("联系人不能为空！", ShadowToast.getTextOfLatestToast());
		String customer = session("13800000001", "pwd");
		// Neither refused confirm reached the backend, so the order index is still empty.
		assertEquals("[]", call(customer, request("apiOrderService", "index")).getString("data"));
		type(booking, R.id.repaire_appointment_contact, "张三");
		tap(booking, R.id.repaire_appointment_order_btn);
		toast("预约成功，请等待师傅接单");
		String id = JSON.parseArray(call(customer, request("apiOrderService", "index")).getString("data"))
				.getJSONObject(0).getString("orderid");
		// The contact field held a name alone, so the order is saved with an empty contact phone.
		assertEquals("", call(customer, request("apiOrderService", "detail", "orderid", id)).getJSONObject("data")
				.getString("yhlxdh"));
	}

	/** The address picker: places around me, a tap on the map, a place suggestion, my usual addresses. */
	@Test
	public void pickAnAddress() throws Exception {
		// Starts the stub suggestion server on port 80 to answer the place suggestions.
		SuggestionServer.start(80);
		// before the first fix the search field opens nothing
		Intent early = new Intent(RuntimeEnvironment.getApplication(), SearchAddressActivity.class)
				.putExtra(SearchAddressActivity.RETURN_TYPE, 2);
		// This picker opens before any location fix, so tapping its search field must open no
		// popup.
		tap(Robolectric.buildActivity(SearchAddressActivity.class, early).setup().get(), R.id.search_address_edittext);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		AppTestSupport.register("13800000001", "pwd", "张三", false);
		// A usual address saved before login, so the usual-addresses list later has exactly one
		// entry.
		call(session("13800000001", "pwd"), request("apiMyAddressService", "add", "dz", "北京南站", "lxr", "张三",
				"lxdh", "13800000001", "jd", "116.3856", "wd", "39.8715"));
		MainActivity main = logIn("13800000001", "pwd");
		waitFor("the first fix", () -> MainActivity.pt != null);
		tap(addresses(main), R.id.address_add_btn);
		AddAddressActivity add = follow(AddAddressActivity.class);
		tap(add, R.id.address_layout);
		SearchAddressActivity search = follow(SearchAddressActivity.class);
		ListView list = (ListView) search.findViewById(R.id.search_address_listview);
		// Waits both for the places around the first fix and for the current place to be listed
		// first.
		waitFor("the places around", () -> list.getCount() > 1 && "中关村".equals(row(list, 0)));

		MapView map = (MapView) search.findViewById(R.id.search_mapView);
		// Projects fixed coordinates to screen pixels; tapping there reloads the list around that
		// point.
		Point wudaokou = map.getMap().getProjection().toScreenLocation(new LatLng(39.999, 116.345));
		touch(map, MotionEvent.ACTION_DOWN, wudaokou.x, wudaokou.y);
		touch(map, MotionEvent.ACTION_UP, wudaokou.x, wudaokou.y);
		waitFor("the places around the tap", () -> "五道口".equals(row(list, 0)));

		// the field has the focus a tap gives it (Robolectric's getCurrentFocus only answers what it is told)
		shadowOf(search).setCurrentFocus(search.findViewById(R.id.search_address_edittext));
		// With the focus set, the tap opens the suggestion popup.
		tap(search, R.id.search_address_edittext);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup(R.id.search_address_pop_edittext)).setText("王");
		((EditText) popup(R.id.search_address_pop_edittext)).setText("王府");// typed fast: 王 is answered too
		ListView suggestions = (ListView) popup(R.id.search_pop_listview);
		waitFor("the suggestions", () -> suggestions.getCount() == 1);
		// Sleeping and idling again gives the late answer for the shorter query time to arrive;
		// the single row that stays, with the longer query's answer, shows the stale answer did
		// not replace it.
		Thread.sleep(300);
		AppTestSupport.idle();
		assertEquals(1, suggestions.getCount());
		assertEquals("王府井 东城区", row(suggestions, 0));
		suggestions.performItemClick(null, 0, 0);
		waitFor("the places around the suggestion", () -> "王府井".equals(row(list, 0)));
		// Picking a suggestion closes the popup and reloads the places around it.
		assertFalse(popup.isShowing());

		// Switches the list to my usual addresses.
		tap(search, R.id.address_usual);
		waitFor("my usual addresses", () -> list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		result(add, search);
		// The picker's result fills the form's address with the usual address's text.
		assertEquals("北京南站", ((TitleEditText) add.findViewById(R.id.address_addr)).getText());
	}

	/** My addresses from the My tab, and one of them deleted. */
	@Test
	public void manageMyAddresses() throws Exception {
		AppTestSupport.register("13800000001", "pwd", "张三", false);
		String customer = session("13800000001", "pwd");
		call(customer, request("apiMyAddressService", "add", "dz", "国贸", "lxr", "张三", "lxdh", "13800000001"));
		call(customer, request("apiMyAddressService", "add", "dz", "望京", "lxr", "李四", "lxdh", "13800000002"));
		MyAddressActivity addresses = addresses(logIn("13800000001", "pwd"));
		ListView list = (ListView) addresses.findViewById(R.id.address_listview);
		waitFor("my addresses", () -> rows(list) == 2);
		// Row 1 is the second address added, shown with its contact, phone and address.
		assertEquals("联系人：李四 \t\t\t 手机号码：13800000002 地址：望京 编辑 删除", row(list, 1));

		// Deletes through the button in row 0, bound to a fresh view.
		list.getAdapter().getView(0, null, list).findViewById(R.id.my_address_del_btn).performClick();
		toast("删除成功");
		// After the delete toast the list reloads with one row left.
		waitFor("the list without it", () -> rows(list) == 1);
		assertTrue(row(list, 0).endsWith("地址：望京 编辑 删除"));
	}

	/** A new address (contact, phone, a picked place), then the same address edited, another place picked. */
	@Test
	public void addAndEditAnAddress() {
		AppTestSupport.register("13800000001", "pwd", "张三", false);
		MainActivity main = logIn("13800000001", "pwd");
		waitFor("the first fix", () -> MainActivity.pt != null);
		MyAddressActivity addresses = addresses(main);
		tap(addresses, R.id.address_add_btn);
		AddAddressActivity add = follow(AddAddressActivity.class);
		type(add, R.id.address_name, "张三");
		type(add, R.id.address_phone, "13800000001");
		tap(add, R.id.address_addr_img);
		SearchAddressActivity search = follow(SearchAddressActivity.class);
		ListView around = (ListView) search.findViewById(R.id.search_address_listview);
		waitFor("the places around", () -> around.getCount() > 1);
		// Picks the place at position 1 of the places around.
		around.performItemClick(null, 1, 0);
		result(add, search);
		tap(add, R.id.add_btn);
		// Waits for the form to finish before reading the save toast.
		waitFor("the address saved", add::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Passes the form's result back so the list reloads with the new address.
		result(addresses, add);
		ListView list = (ListView) addresses.findViewById(R.id.address_listview);
		waitFor("the list with it", () -> rows(list) == 1);
		assertTrue(row(list, 0).endsWith("地址：北京大学 编辑 删除"));

		// The edit button opens the same form, filled with the saved address.
		list.getAdapter().getView(0, null, list).findViewById(R.id.my_address_update_btn).performClick();
		AddAddressActivity edit = follow(AddAddressActivity.class);
		assertEquals("13800000001", ((TitleEditText) edit.findViewById(R.id.address_phone)).getText());
		type(edit, R.id.address_name, "李四");
		tap(edit, R.id.address_addr_img);
		SearchAddressActivity again = follow(SearchAddressActivity.class);
		ListView places = (ListView) again.findViewById(R.id.search_address_listview);
		waitFor("the places around", () -> places.getCount() > 1);
		// Picks the place at position 0 this time, replacing the earlier one.
		places.performItemClick(null, 0, 0);
		result(edit, again);
		tap(edit, R.id.update_btn);
		waitFor("the address saved", edit::isFinishing);
		result(addresses, edit);
		waitFor("the list with the change", () -> row(list, 0).startsWith("联系人：李四 "));
		assertTrue(row(list, 0).endsWith("地址：中关村 编辑 删除"));
		JSONObject saved = JSON.parseArray(call(session("13800000001", "pwd"), request("apiMyAddressService", "index"))
				.getString("data")).getJSONObject(0);
		// The saved coordinates are the picked place's, wd as latitude and jd as longitude.
		assertEquals("39.9897 116.3228", saved.getString("wd") + " " + saved.getString("jd"));
	}

	/** My tab, my usual addresses. */
	private static MyAddressActivity addresses(MainActivity main) {
		// Opens the My tab first, because the usual-address button sits on it.
		tap(main, R.id.my_tab_radbtn);
		tap(main, R.id.usual_address_btn);
		return follow(MyAddressActivity.class);
	}

	/**
	 * Opens the home tab, waits for the master in the list, clicks row 1 and waits until the
	 * profile has loaded his name; the caller gets a profile ready for taps.
	 */
	private static MasterDetailActivity masterFromHome(MainActivity main) {
		tap(main, R.id.home_tab_radbtn);
		waitFor("the star masters", () -> AppTestSupport.screen(main).contains("王师傅"));
		((ListView) main.findViewById(R.id.home_listview)).performItemClick(null, 1, 0);
		MasterDetailActivity detail = follow(MasterDetailActivity.class);
		waitFor("the profile", () -> AppTestSupport.screen(detail).contains("王师傅"));
		return detail;
	}

	/**
	 * Takes the next started activity, so each call consumes one recorded intent; it must be a
	 * direct call to the given tel: URI.
	 */
	private static void assertCall(String tel) {
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(tel, call.getDataString());
	}
}
