/*
 * Exercises a master's work end to end through the app's screens, with a customer and a master
 * registered and given backend sessions in setUp. Customer actions (booking, paying, reading an
 * order) and a few shortcuts (accepting, binding a card, submitting a sheet) go straight to the
 * backend through call() with customerSid or masterSid. The app side starts with startAs, which
 * logs in and waits for the first fix and the image root. From there the private helpers chain the
 * screens: workOrders opens the list, open opens a detail by its action label, and repairSheet
 * builds on both. Because screens load and answer asynchronously, every step waits with waitFor on
 * a visible result before going on, and screen-to-screen results are handed back with
 * result(caller, callee).
 */
package com.draravio.activity;

import static com.draravio.AppTestSupport.box;
import static com.draravio.AppTestSupport.call;
import static com.draravio.AppTestSupport.check;
import static com.draravio.AppTestSupport.follow;
import static com.draravio.AppTestSupport.idle;
import static com.draravio.AppTestSupport.item;
import static com.draravio.AppTestSupport.logIn;
import static com.draravio.AppTestSupport.login;
import static com.draravio.AppTestSupport.paid;
import static com.draravio.AppTestSupport.popup;
import static com.draravio.AppTestSupport.request;
import static com.draravio.AppTestSupport.result;
import static com.draravio.AppTestSupport.rows;
import static com.draravio.AppTestSupport.session;
import static com.draravio.AppTestSupport.shoot;
import static com.draravio.AppTestSupport.tap;
import static com.draravio.AppTestSupport.text;
import static com.draravio.AppTestSupport.toast;
import static com.draravio.AppTestSupport.type;
import static com.draravio.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.draravio.AppTestSupport;
import com.pririfen.TestMediaProvider;
import com.pririfen.common.PreferencesManager;
import com.pririfen.custom.AlbumActivity;
import com.pririfen.custom.OriginalImageActivity;
import com.pririfen.util.AppUtil;
import com.solvelio.ybzx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The master's jobs from the app's start against the backend stand-in: certification with the
 * service items, grabbing a pushed order, work orders, accepting, the repair sheet, completing,
 * balance and withdrawal, the bank card; then the rules they rest on. The customer's side
 * (booking, paying) runs as backend calls in the customer's own session, the payment through the
 * gateway's notify address.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterJobsTest {

	/**
	 * The password shared by every account these tests register.
	 */
	private static final String PWD = "123456";
	/**
	 * A card number that passes the Luhn check; the number ending in 445 used in
	 * bankCardNeedsBankNumberAndHolder fails it.
	 */
	private static final String CARD = "6222020200112233446";
	private Application app;
	private JSONObject master;
	/**
	 * Backend sessions used to act directly as the customer or as the master, without going
	 * through the app.
	 */
	private String customerSid;
	private String masterSid;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		// Mounted external storage lets the app write downloaded voice notes and pictures to disk.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppTestSupport.register("13800000002", PWD, "李女士", false);
		// The last argument true registers an account that is already a master; the applicant in
		// applyForCertification is registered with false and still has to certify.
		master = AppTestSupport.register("13900000001", PWD, "王师傅", true);
		customerSid = session("13800000002", PWD);
		masterSid = session("13900000001", PWD);
	}

	@Test
	public void applyForCertification() throws Exception {
		// The media provider supplies the device's pictures that the album screen lists, here the
		// one certificate picture.
		TestMediaProvider media = TestMediaProvider.install();
		TestMediaProvider.picture("zz.jpg");// a certificate among the device's pictures
		JSONObject applicant = AppTestSupport.register("13700000003", PWD, "赵师傅", false);
		MainActivity main = startAs(applicant);
		tap(main, R.id.my_tab_radbtn);
		tap(main, R.id.master_authen_btn);
		MasterAuthenticationActivity auth = follow(MasterAuthenticationActivity.class);
		AdapterView<?> grid = (AdapterView<?>) auth.findViewById(R.id.master_authentication_gridview);
		waitFor("the form", () -> grid.getAdapter() != null);
		// The phone field is filled in from the logged-in account.
		assertEquals("13700000003", text(auth, R.id.master_auth_phone_txt));

		tap(auth, R.id.master_set_service_img);
		SetServiceActivity items = follow(SetServiceActivity.class);
		check(items, "空调维修");
		tap(items, R.id.actionbar_right_btn);
		// Hands SetServiceActivity's result back to the certification form, which then shows the
		// chosen item's name.
		result(auth, items);
		assertEquals("空调维修", text(auth, R.id.master_auth_service_txt));

		type(auth, R.id.master_auth_idcard_txt, "11010519491231002X");
		type(auth, R.id.master_auth_address_txt, "北京市海淀区中关村大街1号");
		((EditText) auth.findViewById(R.id.master_auth_jj_txt)).setText("十年空调维修经验");
		tap(auth, R.id.master_id_img);
		// The captured identity photo's bytes are kept so they can be compared later with the file
		// the server stored.
		byte[] idPhoto = Files.readAllBytes(shoot(auth, media).toPath());
		// The grid's first tile opens the photo source popup; choosing the album there adds the
		// certificate picture.
		item(grid, 0).findViewById(R.id.album_item_img).performClick();
		popup(com.company.pririfen.R.id.common_from_photo_btn).performClick();
		AlbumActivity album = follow(AlbumActivity.class);
		AdapterView<?> pictures = (AdapterView<?>) album.findViewById(com.company.pririfen.R.id.album_gridview);
		waitFor("the device's pictures", () -> pictures.getAdapter() != null);
		item(pictures, 0).findViewById(com.company.pririfen.R.id.album_item_check_img).performClick();
		tap(album, com.company.pririfen.R.id.actionbar_right_btn);
		result(auth, album);
		assertEquals(2, grid.getAdapter().getCount());// the photo and the add tile

		tap(auth, R.id.master_authenticatioin_submit_btn);
		// A successful submission closes the form.
		waitFor("the certification", auth::isFinishing);
		assertEquals("认证已通过", ShadowToast.getTextOfLatestToast());
		// the stand-in's "sfrz" push makes the user a master
		waitFor("the push", () -> PreferencesManager.getInstance().getBoolean("sfsf"));
		// Switching to another tab and back redraws the My tab, which then shows the master's
		// work-order button instead of the certification button.
		tap(main, R.id.found_tab_radbtn);
		tap(main, R.id.my_tab_radbtn);
		assertEquals(View.GONE, main.findViewById(R.id.master_authen_btn).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.my_work_bill_btn).getVisibility());
		// Reads the stored certification back from the backend in the applicant's own session.
		JSONObject cert = call(session("13700000003", PWD), request("apiMyInfoService", "sfrzxx")).getJSONObject("data");
		assertEquals("11010519491231002X", cert.getString("sfzh"));
		// 101001 is the id the backend gives the air-conditioner repair item, as the fwxmid used
		// by book() also shows.
		assertEquals("101001", cert.getString("xmid"));
		assertArrayEquals(idPhoto, download(cert.getString("sfzurl")));
		// zzzpurl is a comma-separated list, and exactly one certificate photo was sent.
		assertEquals(1, cert.getString("zzzpurl").split(",").length);
	}

	@Test
	public void chooseServiceItems() {
		JSONObject applicant = AppTestSupport.register("13700000003", PWD, "赵师傅", false);
		MainActivity main = startAs(applicant);
		tap(main, R.id.my_tab_radbtn);
		tap(main, R.id.master_authen_btn);
		MasterAuthenticationActivity auth = follow(MasterAuthenticationActivity.class);
		waitFor("the form", () -> ((AdapterView<?>) auth.findViewById(R.id.master_authentication_gridview)).getAdapter() != null);
		tap(auth, R.id.master_set_service_img);
		SetServiceActivity items = follow(SetServiceActivity.class);
		check(items, "空调维修");
		check(items, "开锁换锁");
		tap(items, R.id.actionbar_right_btn);
		result(auth, items);
		// Several chosen items are shown joined with a comma.
		assertEquals("空调维修,开锁换锁", text(auth, R.id.master_auth_service_txt));
		// opened again, the chosen items are checked; unchecking one keeps the other
		tap(auth, R.id.master_set_service_img);
		items = follow(SetServiceActivity.class);
		assertTrue(box(items, "开锁换锁").isChecked());
		// check toggles the box, so this unchecks the already chosen air-conditioner item.
		check(items, "空调维修");
		// rows bound again as the grid scrolls: the item unchecked stays so, and the box of a checked
		// row reused for 洗衣机维修 is not checked with it
		AdapterView<?> grid = (AdapterView<?>) items.findViewById(R.id.set_service_gridview);
		assertFalse(bound(grid, 0, null, R.id.set_service_grid_item_cb).isChecked());
		// The row built for position 3 is passed in as the recycled view for position 1, so the
		// adapter must reset the box rather than keep the old row's check.
		assertFalse(bound(grid, 1, bound(grid, 3, null, R.id.set_service_grid_item_cb), R.id.set_service_grid_item_cb).isChecked());
		tap(items, R.id.actionbar_right_btn);
		result(auth, items);
		// After unchecking, only the lock item is returned to the form.
		assertEquals("开锁换锁", text(auth, R.id.master_auth_service_txt));
	}

	@Test
	public void grabPushedOrder() throws Exception {
		// The bytes begin with the AMR header, so the saved file is recognised as a voice note.
		byte[] voice = "#!AMR\n voice of the customer".getBytes("UTF-8");
		MainActivity main = startAs(master);
		// An empty master id books the order for any master; with two files, book() sets yyidx to
		// 1, which marks the second file as the voice note.
		book("", TestMediaProvider.jpeg(new File(app.getCacheDir(), "tp.jpg")), file("yy.amr", voice));
		// the "qd" push reaches MainActivity, which opens the grab screen for that order
		waitFor("the push", () -> !AppUtil.isEmpty(PreferencesManager.getInstance().getString("order_id")));
		OrderDialogActivity grab = follow(OrderDialogActivity.class);
		waitFor("the order", () -> text(grab, R.id.user_kshs_btn).equals("空调维修"));
		assertEquals(View.VISIBLE, grab.findViewById(R.id.user_fragment_layout_top_one).getVisibility());
		// Distance and arrival time are worked out from the order's coordinates and the master's
		// fix.
		assertEquals("距您5公里", text(grab, R.id.user_distence_btn));
		assertEquals("预计23分钟到达", text(grab, R.id.user_time_one_btn));
		assertEquals("联系人：李女士", text(grab, R.id.user_contact_btn));
		assertEquals("联系电话：13800000002", text(grab, R.id.user_phone_btn));
		waitFor("today's counts", () -> "今天订单总数 1 ，今天抢单数 0".equals(text(grab, R.id.order_num_btn)));
		// the voice note is downloaded and plays on a tap
		File dir = new File(Environment.getExternalStorageDirectory(), AppUtil.getAppName());
		// Waits until the downloaded .amr file is as long as the voice sent, so the byte
		// comparison reads a complete file.
		waitFor("the voice note", () -> amr(dir) != null && amr(dir).length() == voice.length);
		assertArrayEquals(voice, Files.readAllBytes(amr(dir).toPath()));
		// Gives every media source a 1000 ms duration so that the shadow player can prepare and
		// play the file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		tap(grab, R.id.repaire_play_btn);
		assertFalse("文件不存在".equals(ShadowToast.getTextOfLatestToast()));
		// the banner shows the order's photo full size on a tap
		ViewGroup pages = (ViewGroup) ((ViewGroup) grab.findViewById(R.id.use_fragment_ad_imageplayer)).getChildAt(0);
		waitFor("the banner", () -> pages.getChildCount() == 1);
		pages.getChildAt(0).performClick();
		Intent full = shadowOf(app).getNextStartedActivity();
		assertEquals(OriginalImageActivity.class.getName(), full.getComponent().getClassName());
		// The full-size viewer is started with display type 2.
		assertEquals(2, full.getIntExtra("img_show_type", 0));

		tap(grab, R.id.master_quick_btn);
		// A successful grab raises today's grab count from 0 to 1.
		waitFor("the grab", () -> "今天订单总数 1 ，今天抢单数 1".equals(text(grab, R.id.order_num_btn)));
		assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, grab.findViewById(R.id.user_fragment_no_order_layout).getVisibility());
		// The customer's newest order shows as accepted on the customer's side.
		assertEquals("已接单", orders(customerSid, "index").getJSONObject(0).getString("ddztName"));
		tap(grab, R.id.order_dialog_cancel);

		// the Found tab's right button opens the same screen, idle now
		tap(main, R.id.my_tab_radbtn);
		tap(main, R.id.found_tab_radbtn);
		View right = found(main).findViewById(R.id.actionbar_right_btn);
		// The Found tab shows its right button only once the user is a master, so the test waits
		// for it.
		waitFor("the grab button of a master", () -> right.getVisibility() == View.VISIBLE);
		right.performClick();
		OrderDialogActivity idle = follow(OrderDialogActivity.class);
		assertEquals(View.VISIBLE, idle.findViewById(R.id.user_fragment_no_order_layout).getVisibility());
	}

	@Test
	public void orderTakenOffAfterFifteenSecondsCannotBeGrabbed() {
		startAs(master);
		String orderid = book("");
		waitFor("the push", () -> !AppUtil.isEmpty(PreferencesManager.getInstance().getString("order_id")));
		OrderDialogActivity grab = follow(OrderDialogActivity.class);
		waitFor("the order", () -> text(grab, R.id.user_kshs_btn).equals("空调维修"));
		// Moves the main looper 15 seconds ahead, the time after which the grab screen drops the
		// pushed order.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);// the screen goes back to idle
		assertEquals(View.VISIBLE, grab.findViewById(R.id.user_fragment_no_order_layout).getVisibility());
		tap(grab, R.id.master_quick_btn);
		toast("没有订单！");
		// A grab tapped after the timeout does not reach the order, which is still waiting to be
		// accepted.
		assertEquals("待接单", detail(orderid).getString("ddztName"));
	}

	@Test
	public void lockScreenPromptOpensTheGrabScreen() throws Exception {
		startAs(master);
		// Creates the MessageReceiver service from the intent that the app started at login, so
		// its screen receivers are the ones registered.
		MessageReceiver receiver = Robolectric.buildService(MessageReceiver.class, shadowOf(app).getNextStartedService())
				.create().get();
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		// Restricted input mode makes the keyguard report the screen as locked.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		WindowManager windows = (WindowManager) receiver.getSystemService(Context.WINDOW_SERVICE);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		// With the screen on but no order waiting, no prompt view is added to the window manager.
		assertEquals("no order waiting, no prompt", null, prompt(windows));

		book("");
		waitFor("the push", () -> !AppUtil.isEmpty(PreferencesManager.getInstance().getString("order_id")));
		follow(OrderDialogActivity.class);
		// After an order is pushed, turning the screen off and on again shows the prompt.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		prompt(windows).performClick();
		idle();
		// The tap removes the prompt and opens the grab screen for the waiting order.
		assertEquals(null, prompt(windows));
		OrderDialogActivity grab = follow(OrderDialogActivity.class);
		waitFor("the order", () -> text(grab, R.id.user_kshs_btn).equals("空调维修"));
		// the tap turned the lock screen off; it is back once the screen goes off
		assertFalse(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());

		// unlocking takes the prompt away
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertNotNull(prompt(windows));
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertEquals(null, prompt(windows));

		// QdMessageActivity (nothing starts it) shows the same prompt and opens the grab screen
		QdMessageActivity qd = Robolectric.buildActivity(QdMessageActivity.class).setup().get();
		tap(qd, R.id.qd_message_txt);
		assertTrue(qd.isFinishing());
		follow(OrderDialogActivity.class);
	}

	@Test
	public void viewWorkOrders() {
		// Booking with the master's userid assigns the order to him, so it appears in his work
		// orders.
		book(master.getString("userid"));
		MyOrderActivity list = workOrders(startAs(master));
		assertEquals("我的工单", text(list, R.id.actionbar_center_txt));
		View row = item((AdapterView<?>) list.findViewById(R.id.my_order_listview), 0);
		assertEquals("李女士", text(row, R.id.order_list_name_txt));
		assertEquals("空调维修", text(row, R.id.order_list_desc_txt));
		assertEquals("西直门", text(row, R.id.order_list_address_txt));
		assertEquals("待接单", text(row, R.id.order_list_item_ddzt));
	}

	@Test
	public void acceptOrder() {
		book(master.getString("userid"));
		MyOrderActivity list = workOrders(startAs(master));
		// A new order assigned to the master offers the accept action.
		OrderDetailActivity detail = open(list, "接单");
		tap(detail, R.id.order_detail_oper_btn);
		waitFor("the acceptance", detail::isFinishing);
		assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
		// Returning the detail's result makes the list load again and show the order as accepted.
		result(list, detail);
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.my_order_listview);
		waitFor("the list again", () -> rows(rows) == 1 && "已接单".equals(text(item(rows, 0), R.id.order_list_item_ddzt)));
	}

	@Test
	public void fillInRepairSheet() {
		String orderid = accepted();
		RepaireListActivity sheet = repairSheet(startAs(master));
		// The sheet's fields are built at run time with the ids 1 to 5: 1 and 3 take text, 4 is a
		// single choice and 5 a multiple choice.
		type(sheet, 1, "不制冷");
		type(sheet, 3, "KFR-35GW");
		choose(sheet, 4, "是");
		choose(sheet, 5, "上门");
		addItem(sheet, "更换压缩机", "压缩机(600元，12月)");
		// The total is the chosen part's price, 600.
		assertEquals("600", text(sheet, R.id.reparie_price_btn));
		((EditText) sheet.findViewById(R.id.repaire_sjfk_edittext)).setText("已试机");
		tap(sheet, R.id.repaire_list_item_submit_btn);
		waitFor("the sheet", () -> "维修单已提交".equals(ShadowToast.getTextOfLatestToast()));
		MyOrderActivity list = follow(MyOrderActivity.class);
		assertEquals("我的工单", text(list, R.id.actionbar_center_txt));
		JSONObject order = detail(orderid);
		assertEquals("待支付", order.getString("ddztName"));
		assertEquals("600", order.getString("sjzffy"));
		assertEquals("已试机", order.getString("bz"));
		// Each repair line is saved as the fault, the part name and the part price joined by
		// spaces.
		assertEquals("[\"更换压缩机 压缩机 600元\"]", order.getString("wxgz"));
	}

	@Test
	public void completeService() throws Exception {
		String orderid = paidFor("300");
		MyOrderActivity list = workOrders(startAs(master));
		OrderDetailActivity detail = open(list, "完成服务");
		tap(detail, R.id.order_detail_oper_btn);
		waitFor("the completion", detail::isFinishing);
		assertEquals("服务已完成", ShadowToast.getTextOfLatestToast());
		assertEquals("已完成", detail(orderid).getString("ddztName"));
	}

	@Test
	public void viewBalanceAndWithdraw() throws Exception {
		String orderid = paidFor("300");
		// Completing the paid order through the backend credits the 300 to the master's balance.
		JSONObject done = call(masterSid, request("apiOrderService", "wcfw", "orderid", orderid));
		assertEquals("success", done.getString("sf"));
		bindCard();
		MainActivity main = startAs(master);
		MyBalanceActivity balance = balance(main);
		assertEquals("余额：300.00元", text(main, R.id.my_ye_txt));
		assertEquals("￥300.00", text(balance, R.id.my_balance_money_txt));
		withdraw(cash(balance, CARD), "100", "提现申请已提交");
		// A submitted withdrawal returns to MainActivity; the backend then reports 300.00 - 100 =
		// 200.00.
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("200.00", login("13900000001", PWD).getJSONObject("data").getString("ye"));
	}

	@Test
	public void bindBankCard() {
		MainActivity main = startAs(master);
		BindBankActivity bind = bindBank(main);
		bindCard(bind, "工商银行", CARD, "王师傅", "银行卡绑定成功");
		// A successful binding closes the screen.
		waitFor("the binding", bind::isFinishing);
		// opened again, the card bound is shown
		BindBankActivity again = bindBank(main);
		waitFor("the card", () -> CARD.equals(text(again, R.id.bank_account_num_txt)));
		assertEquals("工商银行", text(again, R.id.bind_bank_name_txt));
		assertEquals("王师傅", text(again, R.id.bank_account_name_txt));
	}

	@Test
	public void withdrawalNeedsACardAndAWholeAmountWithinTheBalance() throws Exception {
		MyBalanceActivity balance = balance(startAs(master));
		// With no card bound, the withdrawal screen shows the "no card bound" text and refuses any
		// amount.
		withdraw(cash(balance, "未绑定银行卡"), "100", "请先在个人中心绑定银行卡！");

		bindCard();
		TakeCashActivity bound = cash(balance, CARD);
		// The checks come in order: empty, below 1, then more than the 0.00 balance.
		withdraw(bound, "", "金额不能为空！");
		withdraw(bound, "0", "金额不能小于1！");
		withdraw(bound, "100", "余额不足");// the balance is 0.00
		ShadowToast.reset();
		Thread.sleep(1000);// past the guard against double taps (on the wall clock)
		withdraw(bound, "99999999999", "余额不足");// more than an int holds
		// None of the refused withdrawals started another screen.
		assertEquals(null, shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void bankCardNeedsBankNumberAndHolder() {
		BindBankActivity bind = bindBank(startAs(master));
		// Fields are checked in order (bank, card number, Luhn check, holder), and each failure is
		// reported as a toast.
		bindCard(bind, "", CARD, "王师傅", "开户行不能为空！");
		bindCard(bind, "工商银行", "", "王师傅", "银行卡号不能为空！");
		bindCard(bind, "工商银行", "6222020200112233445", "王师傅", "银行卡号输入错误！");// fails the Luhn check
		bindCard(bind, "工商银行", CARD, "", "户名不能为空！");
		assertFalse(bind.isFinishing());
	}

	@Test
	public void repairSheetTotalFollowsItemsAndMayBeEdited() {
		String orderid = accepted();
		RepaireListActivity sheet = repairSheet(startAs(master));
		// 加氟 alone costs 150; with the 520 part the total is 670, and removing 加氟 leaves 520.
		addItem(sheet, "加氟", null);// no parts: the fault's upper price
		addItem(sheet, "更换压缩机", "压缩机(520元，12月)");
		assertEquals("670", text(sheet, R.id.reparie_price_btn));
		AdapterView<?> items = (AdapterView<?>) sheet.findViewById(R.id.repaire_listview);
		assertEquals(2, rows(items));
		item(items, 0).findViewById(R.id.repaire_service_img).performClick();// 加氟 taken out
		assertEquals("520", text(sheet, R.id.reparie_price_btn));

		// The total field can be edited by hand: it must not be empty, must be above 0, and may
		// have a fraction.
		type(sheet, R.id.reparie_price_btn, "");
		submit(sheet, "请输入总维修金额！");
		type(sheet, R.id.reparie_price_btn, "0");
		submit(sheet, "维修金额必须大于0！");
		type(sheet, R.id.reparie_price_btn, "499.5");// a discount, with a fraction
		submit(sheet, "维修单已提交");
		JSONObject order = detail(orderid);
		assertEquals("499.5", order.getString("sjzffy"));
		// The edited total does not change the repair lines; only the remaining compressor line is
		// saved.
		assertEquals("[\"更换压缩机 压缩机 520元\"]", order.getString("wxgz"));
	}

	@Test
	public void repairSheetOptionsKeepTheirChoiceWhenRowsAreBoundAgain() {
		accepted();
		RepaireListActivity sheet = repairSheet(startAs(master));
		choose(sheet, 4, "是");
		choose(sheet, 5, "上门");
		// The fields made at run time are found by their numeric ids, 4 for the single choice and
		// 5 for the multiple choice.
		AdapterView<?> single = (AdapterView<?>) sheet.findViewById(4);
		AdapterView<?> multi = (AdapterView<?>) sheet.findViewById(5);
		// the chosen option's row bound again is checked; a checked row reused for another option is not
		assertTrue(bound(single, 0, null, R.id.dynamic_checkbox).isChecked());
		// Position 0's row of the multiple-choice grid, bound again for position 1, must not carry
		// the check over.
		assertFalse(bound(multi, 1, bound(multi, 0, null, R.id.dynamic_checkbox), R.id.dynamic_checkbox).isChecked());
	}

	@Test
	public void repairSheetSubmittedBeforeItsFormLoadsAsksForTheAmount() {
		// not logged in: the form's request fails
		RepaireListActivity sheet = Robolectric.buildActivity(RepaireListActivity.class).setup().get();
		// With no form loaded, the missing total is the first thing the sheet reports.
		submit(sheet, "请输入总维修金额！");
	}

	@Test
	public void faultSearchListsOnlyTheLastText() {
		accepted();
		tap(repairSheet(startAs(master)), R.id.repaire_btn);
		SelectRepaireServiceActivity select = follow(SelectRepaireServiceActivity.class);
		AdapterView<?> faults = (AdapterView<?>) select.findViewById(R.id.repaire_listview);
		// The fault list starts with the two faults the order's item offers.
		waitFor("the faults", () -> rows(faults) == 2);
		// typed fast: the search for 压 is still on its way when 加 is typed
		type(select, R.id.repaire_service_name_txt, "压");
		type(select, R.id.repaire_service_name_txt, "加");
		// Waits until the last row is the 加氟 result; exactly one row then shows that the late
		// answer for 压 was not added to it.
		waitFor("the search", () -> rows(faults) > 0 && "加氟".equals(text(item(faults, rows(faults) - 1), R.id.repaire_title_txt)));
		assertEquals(1, rows(faults));
	}

	private MainActivity startAs(JSONObject user) {
		// Login alone is not enough: the tests also need the first location fix and the image root
		// before screens show distances and pictures.
		MainActivity main = logIn(user.getString("sjhm"), PWD);
		waitFor("the first fix", () -> MainActivity.myPt != null
				&& !AppUtil.isEmpty(PreferencesManager.getInstance().getString("imgpath")));
		return main;
	}

	/** The grab prompt's text on the lock screen (a view put straight on the window manager), or null. */
	private static View prompt(WindowManager windows) {
		// Searches every view added to the window manager and returns the prompt's text view from
		// the first one that contains it.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
			if (v.findViewById(R.id.qd_message_txt) != null) return v.findViewById(R.id.qd_message_txt);
		}
		return null;
	}

	/** The master's work orders, from the My tab. */
	private static MyOrderActivity workOrders(MainActivity main) {
		tap(main, R.id.my_tab_radbtn);
		tap(main, R.id.my_work_bill_btn);
		MyOrderActivity list = follow(MyOrderActivity.class);
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.my_order_listview);
		// Waits until the adapter has rows and the list has laid out more than one child view.
		waitFor("the work orders", () -> rows(rows) > 0 && rows.getChildCount() > 1);
		return list;
	}

	/** Opens the first work order's detail, whose action button must read action. */
	private static OrderDetailActivity open(MyOrderActivity list, String action) {
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.my_order_listview);
		// Clicks the first row through the list's item-click path, the way a touch would.
		rows.performItemClick(item(rows, 0), 0, 0);
		OrderDetailActivity detail = follow(OrderDetailActivity.class);
		waitFor("the order's detail", () -> action.equals(text(detail, R.id.order_detail_oper_btn)));
		return detail;
	}

	/** The repair sheet of the master's accepted order, from its detail. */
	private static RepaireListActivity repairSheet(MainActivity main) {
		tap(open(workOrders(main), "填写维修单"), R.id.order_detail_oper_btn);
		RepaireListActivity sheet = follow(RepaireListActivity.class);
		ViewGroup form = (ViewGroup) sheet.findViewById(R.id.repaire_list_item_layout);
		// The form is ready once its five fields have been added.
		waitFor("the form", () -> form.getChildCount() == 5);
		return sheet;
	}

	/** Adds a fault through the selection screen, with the named part (or a fault without parts). */
	private void addItem(RepaireListActivity sheet, String fault, String part) {
		tap(sheet, R.id.repaire_btn);
		SelectRepaireServiceActivity select = follow(SelectRepaireServiceActivity.class);
		AdapterView<?> faults = (AdapterView<?>) select.findViewById(R.id.repaire_listview);
		// Waits for both faults to be in the adapter and three child views to be laid out before
		// it looks up the rows by their titles.
		waitFor("the faults", () -> rows(faults) == 2 && faults.getChildCount() == 3);
		int position = 0;
		while (!fault.equals(text(item(faults, position), R.id.repaire_title_txt))) position++;
		// Picking the fault closes the screen at once unless it has parts; in that case it first
		// opens the parts popup.
		faults.performItemClick(item(faults, position), position, position);
		if (part != null) {
			waitFor("the parts", () -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
			AdapterView<?> parts = (AdapterView<?>) popup(R.id.repaire_pop_listview);
			for (int i = 0; i < parts.getAdapter().getCount(); i++) {
				TextView b = (TextView) parts.getAdapter().getView(i, null, parts).findViewById(R.id.repaire_pop_window_name_btn);
				// Clicks the popup button whose label matches the part name, price and warranty.
				if (part.equals(b.getText().toString())) b.performClick();
			}
		}
		// Once the choice is made the screen closes, and its result adds the line to the sheet.
		waitFor("the choice", select::isFinishing);
		result(sheet, select);
	}

	/** The box of the grid's item at position as its adapter binds it into a new row, or into the row of box (scrolled off). */
	private static CheckBox bound(AdapterView<?> grid, int position, CheckBox box, int id) {
		// The box's parent is passed in as the recycled row, which is how the adapter is made to
		// rebind an existing row.
		return (CheckBox) grid.getAdapter().getView(position, box == null ? null : (View) box.getParent(), grid).findViewById(id);
	}

	/** Checks the option of the form's grid field id. */
	private static void choose(RepaireListActivity sheet, int id, String option) {
		AdapterView<?> grid = (AdapterView<?>) sheet.findViewById(id);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			CheckBox box = (CheckBox) item(grid, i).findViewById(R.id.dynamic_checkbox);
			// Clicks the box whose label matches the option, which checks it.
			if (option.equals(box.getText().toString())) box.performClick();
		}
	}

	private static void submit(RepaireListActivity sheet, String toast) {
		tap(sheet, R.id.repaire_list_item_submit_btn);
		toast(toast);
	}

	/** My tab, the balance. */
	private static MyBalanceActivity balance(MainActivity main) {
		tap(main, R.id.my_tab_radbtn);
		tap(main, R.id.my_ye_txt);
		return follow(MyBalanceActivity.class);
	}

	/** The balance's withdrawal screen, once it shows the card (or that none is bound). */
	private static TakeCashActivity cash(MyBalanceActivity balance, String card) {
		tap(balance, R.id.get_cach_btn);
		TakeCashActivity cash = follow(TakeCashActivity.class);
		// Waits until the card text equals the bound card number, or the "no card bound" text,
		// which is loaded asynchronously.
		waitFor("the bank card", () -> card.equals(text(cash, R.id.take_bank_content_txt)));
		return cash;
	}

	private static void withdraw(TakeCashActivity cash, String amount, String toast) {
		type(cash, R.id.take_cash_money_txt, amount);
		tap(cash, R.id.take_cach_btn);
		toast(toast);
	}

	/** My tab, the bank card. */
	private static BindBankActivity bindBank(MainActivity main) {
		tap(main, R.id.my_tab_radbtn);
		tap(main, R.id.bind_bank_btn);
		return follow(BindBankActivity.class);
	}

	private static void bindCard(BindBankActivity bind, String bank, String card, String holder, String toast) {
		type(bind, R.id.bind_bank_name_txt, bank);
		type(bind, R.id.bank_account_num_txt, card);
		type(bind, R.id.bank_account_name_txt, holder);
		tap(bind, R.id.bind_bank_confirm_btn);
		toast(toast);
	}

	/** The master's card, bound from another phone of his. */
	private void bindCard() {
		// Binds the card through the backend, so the app finds it already bound when it next
		// loads.
		call(masterSid, request("apiMyInfoService", "bdyhk", "khh", "工商银行", "yhkh", CARD, "hm", "王师傅"));
	}

	/** An order of the customer with this master, accepted by him (through the backend). */
	private String accepted() {
		String orderid = book(master.getString("userid"));
		// Accepting through the backend skips the app's accept step.
		assertEquals("success", call(masterSid, request("apiOrderService", "jd", "orderid", orderid)).getString("sf"));
		return orderid;
	}

	/** An accepted order whose repair sheet asks sfje and which the customer paid at the gateway. */
	private String paidFor(String sfje) throws Exception {
		String orderid = accepted();
		// The amount due (sfje) and the order amount (ddje) get the same value, and the fault and
		// part lists are empty.
		JSONObject sheet = request("apiOrderService", "wxd", "orderid", orderid, "sfje", sfje, "ddje", sfje, "wxd", "[]",
				"wxgz", "[]", "bz", "");
		assertEquals("success", call(masterSid, sheet).getString("sf"));
		paid(orderid);
		return orderid;
	}

	/** The order as the customer sees it. */
	private JSONObject detail(String orderid) {
		return call(customerSid, request("apiOrderService", "detail", "orderid", orderid)).getJSONObject("data");
	}

	/** The customer books a repair of the air conditioner at 西直门 (of the given master, or any). */
	private String book(String wxsfid, File... files) {
		JSONObject req = request("apiOrderService", "add", "fwxmid", "101001", "yjgzid", "10100101", "bxmc", "空调维修",
				"wxdz", "西直门", "jd", "116.3614", "wd", "39.9464", "lxr", "李女士", "lxdh", "13800000002", "wzms", "空调不制冷",
				"wxsfid", wxsfid);
		// yyidx is the index of the last file, so when more than one file is sent the last one is
		// the voice note.
		if (files.length > 1) req.put("yyidx", String.valueOf(files.length - 1));
		JSONObject r = call(customerSid, req, files);
		assertEquals(r.toJSONString(), "success", r.getString("sf"));
		// The customer's orders come newest first, so the first entry is the order just booked.
		return orders(customerSid, "index").getJSONObject(0).getString("orderid");
	}

	/** The user's orders (index) or work orders (wdgd), newest first. */
	private static JSONArray orders(String sid, String operType) {
		return JSON.parseArray(call(sid, request("apiOrderService", operType)).getString("data"));
	}

	private static byte[] download(String path) throws Exception {
		// Stored paths are relative, so the image root is put in front of them before the
		// download.
		try (java.io.InputStream in = new java.net.URL(PreferencesManager.getInstance().getString("imgpath") + path).openStream()) {
			return in.readAllBytes();
		}
	}

	private static File file(String name, byte[] bytes) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(f.toPath(), bytes);
		return f;
	}

	private static File amr(File dir) {
		File[] files = dir.listFiles((d, n) -> n.endsWith(".amr"));
		// listFiles returns null when the folder does not exist; both that case and an empty
		// folder give null.
		return files == null || files.length == 0 ? null : files[0];
	}

	/** The view of MainActivity's Found tab (the fragment with the map). */
	private static View found(MainActivity main) {
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.fragment_container);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// The Found tab is recognised by the map view it holds, since the container holds each
			// tab's view.
			if (tabs.getChildAt(i).findViewById(R.id.bmapView) != null) return tabs.getChildAt(i);
		}
		throw new AssertionError("no Found tab");
	}
}
