package com.draravio.activity;

import static com.draravio.AppTestSupport.call;
import static com.draravio.AppTestSupport.follow;
import static com.draravio.AppTestSupport.logIn;
import static com.draravio.AppTestSupport.paid;
import static com.draravio.AppTestSupport.request;
import static com.draravio.AppTestSupport.result;
import static com.draravio.AppTestSupport.row;
import static com.draravio.AppTestSupport.rows;
import static com.draravio.AppTestSupport.session;
import static com.draravio.AppTestSupport.tap;
import static com.draravio.AppTestSupport.toast;
import static com.draravio.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.draravio.AppTestSupport;
import com.pririfen.TestMediaProvider;
import com.pririfen.widget.TitleEditText;
import com.solvelio.ybzx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** Order jobs: my orders, an order's detail and status, cancel, pay, rate. */
@RunWith(RobolectricTestRunner.class)
public class CustomerOrdersTest {

	private String customer;
	private String masterId;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		masterId = AppTestSupport.register("13900000001", "pwd", "王师傅", true).getString("userid");
		AppTestSupport.register("13800000001", "pwd", "张三", false);
	}

	private String customer() {
		return customer = session("13800000001", "pwd");
	}

	private static String master() {
		return session("13900000001", "pwd");
	}

	/** My tab, my orders, listed. */
	static MyOrderActivity myOrders(MainActivity main) {
		tap(main, R.id.my_tab_radbtn);
		tap(main, R.id.my_order_bill_btn);
		MyOrderActivity orders = follow(MyOrderActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.my_order_listview);
		waitFor("my orders", () -> rows(list) > 0);
		return orders;
	}

	/** The order of the given row, its detail loaded. */
	static OrderDetailActivity open(MyOrderActivity orders, int position) {
		((ListView) orders.findViewById(R.id.my_order_listview)).performItemClick(null, position, 0);
		return loaded(follow(OrderDetailActivity.class));
	}

	private static OrderDetailActivity loaded(OrderDetailActivity detail) {
		waitFor("the order", () -> detail.findViewById(R.id.order_detail_talk_phone).hasOnClickListeners());
		return detail;
	}

	/** The order's action button: its label, or "" when it is not shown. */
	private static String action(OrderDetailActivity detail) {
		Button btn = (Button) detail.findViewById(R.id.order_detail_oper_btn);
		return btn.isShown() ? btn.getText().toString() : "";
	}

	/**
	 * The customer books the master for an air conditioner (空调维修, with a photo; 88 yuan after the
	 * repair sheet), then each step happens in turn: the master's jd / wxd / wcfw, the customer's qx / pj,
	 * "paid" the payment gateway's notice. Returns the order id.
	 */
	static String order(String customer, String master, String masterId, String... steps) throws IOException {
		File photo = TestMediaProvider.jpeg(File.createTempFile("broken", ".jpg"));
		call(customer, request("apiOrderService", "add", "fwxmid", "101001", "bxmc", "空调维修", "wxdz", "中关村", "lxr",
				"张三", "lxdh", "13800000001", "wxsfid", masterId, "wzms", "不制冷", "jd", "116.3228", "wd", "39.9897"), photo);
		String id = JSON.parseArray(call(customer, request("apiOrderService", "index")).getString("data")).getJSONObject(0)
				.getString("orderid");
		for (String step : steps) {
			if ("paid".equals(step)) {
				paid(id);
			} else {
				JSONObject r = call("qx".equals(step) || "pj".equals(step) ? customer : master, request("apiOrderService", step,
						"orderid", id, "sfje", "88", "ddje", "88", "fs", "8", "nr", "修得很好"));
				assertEquals(r.getString("showMsg"), "success", r.getString("sf"));
			}
		}
		return id;
	}

	/** My orders from the My tab, each row with its time, status, master, number, item, fee and address. */
	@Test
	public void viewMyOrders() throws Exception {
		String id = order(customer(), master(), masterId, "jd", "wxd");
		MyOrderActivity orders = myOrders(logIn("13800000001", "pwd"));
		String row = row((ListView) orders.findViewById(R.id.my_order_listview), 0);
		assertTrue(row, row.matches("\\S+ \\S+ 待支付 王师傅 订单号：" + id + " 空调维修 ￥88 中关村"));
		tap(orders, R.id.actionbar_left_img);
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("my", back.getStringExtra("type"));
	}

	/** An order's status timeline, its details, and the picture sent with it. */
	@Test
	public void viewOrderDetailAndStatus() throws Exception {
		String id = order(customer(), master(), masterId, "jd", "wxd");
		OrderDetailActivity detail = open(myOrders(logIn("13800000001", "pwd")), 0);
		ListView timeline = (ListView) detail.findViewById(R.id.order_status_listview);
		waitFor("the timeline", () -> timeline.getCount() == 3);
		assertTrue(row(timeline, 2).startsWith("维修单已提交 维修金额88元，等待用户付款"));

		tap(detail, R.id.order_detail_radbtn);
		String screen = AppTestSupport.screen(detail);
		for (String shown : new String[] { "订单号：" + id, "报修项目：空调维修", "维修费用：88元", "待支付", "接单师傅：王师傅",
				"详细地址：中关村", "不制冷" }) {
			assertTrue(shown + " in " + screen, screen.contains(shown));
		}
		tap(detail, R.id.order_detail_desc_btn);
		ShowOrderPicActivity pictures = follow(ShowOrderPicActivity.class);
		GridView grid = (GridView) pictures.findViewById(R.id.show_order_pic_gridview);
		assertEquals(1, grid.getCount());
		grid.performItemClick(null, 0, 0);
		Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OrderDetailActivity.ddtpList.get(0), show.getStringExtra("show_image_urls"));
	}

	/** An order no master has taken yet, cancelled; my orders show it so. */
	@Test
	public void cancelAnOrder() throws Exception {
		order(customer(), master(), masterId);
		MyOrderActivity orders = myOrders(logIn("13800000001", "pwd"));
		OrderDetailActivity detail = open(orders, 0);
		assertEquals("取消", action(detail));
		tap(detail, R.id.order_detail_oper_btn);
		toast("订单已取消");
		result(orders, detail);
		ListView list = (ListView) orders.findViewById(R.id.my_order_listview);
		waitFor("the list again", () -> row(list, 0).contains(" 已取消 "));
	}

	/** Paying 88 yuan: WeChat and the other two answer unpaid, then Alipay pays and the gateway confirms. */
	@Test
	public void payAnOrder() throws Exception {
		String id = order(customer(), master(), masterId, "jd", "wxd");
		OrderDetailActivity detail = open(myOrders(logIn("13800000001", "pwd")), 0);
		tap(detail, R.id.order_detail_oper_btn);
		OrderPayActivity pay = follow(OrderPayActivity.class);
		String screen = AppTestSupport.screen(pay);
		assertTrue(screen, screen.contains(id) && screen.contains("￥88"));

		tap(pay, R.id.confirm_pay_btn);// WeChat, chosen at first: its app never answers
		toast("请稍等");
		Thread.sleep(1000);// the button ignores a second tap within a second
		tap(pay, R.id.order_pay_zfb_layout);
		tap(pay, R.id.confirm_pay_btn);
		toast("用户中途取消");
		Thread.sleep(1000);
		tap(pay, R.id.order_pay_yl_layout);
		tap(pay, R.id.confirm_pay_btn);
		toast("支付取消！");
		assertFalse(pay.isFinishing());

		Thread.sleep(1000);
		PayTask.paid = true;
		tap(pay, R.id.order_pay_zfb_layout);
		tap(pay, R.id.confirm_pay_btn);
		toast("支付成功");
		assertTrue(pay.isFinishing());
		paid(id);// the payment gateway's notice to the backend
		MyOrderActivity orders = follow(MyOrderActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.my_order_listview);
		waitFor("my orders", () -> rows(list) == 1);
		assertTrue(row(list, 0).contains(" 已支付 "));
	}

	/** A finished order rated four and a half stars with a comment; the master's reviews show it. */
	@Test
	public void rateAnOrder() throws Exception {
		order(customer(), master(), masterId, "jd", "wxd", "paid", "wcfw");
		MyOrderActivity orders = myOrders(logIn("13800000001", "pwd"));
		OrderDetailActivity detail = open(orders, 0);
		assertEquals("评价", action(detail));
		tap(detail, R.id.order_detail_oper_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.pf_ratingbar)).setRating(4.5f);
		TitleEditText comment = (TitleEditText) dialog.findViewById(R.id.pf_ms_eidtText);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, comment.getEditText().getInputType());
		comment.setText("很专业");
		dialog.findViewById(R.id.dialog_pf_confirm).performClick();
		toast("评价成功");
		result(orders, detail);
		ListView list = (ListView) orders.findViewById(R.id.my_order_listview);
		waitFor("the list again", () -> row(list, 0).contains(" 已评价 "));
		JSONObject review = JSON.parseArray(call(customer, request("publicApiWxsfDetailService", "pllb", "userid", masterId))
				.getString("data")).getJSONObject(0);
		assertEquals("9.0 很专业", review.getString("fs") + " " + review.getString("ms"));
	}

	/** OrderDetailActivity per status of my order: the one action it offers; contact once a master took it. */
	@Test
	public void detailActionPerStatus() throws Exception {
		String c = customer(), m = master();
		String[][] steps = { {}, { "jd" }, { "jd", "wxd" }, { "jd", "wxd", "paid" }, { "jd", "wxd", "paid", "wcfw" },
				{ "jd", "wxd", "paid", "wcfw", "pj" }, { "qx" } };
		String[] ids = new String[steps.length];
		for (int i = 0; i < steps.length; i++) ids[i] = order(c, m, masterId, steps[i]);
		logIn("13800000001", "pwd");
		StringBuilder actions = new StringBuilder();
		for (int i = 0; i < steps.length; i++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
					.putExtra("orderid", ids[i]);
			OrderDetailActivity detail = loaded(Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get());
			actions.append(OrderDetailActivity.ddztName).append(':').append(action(detail)).append(' ');
			if (i == 0 || i == 6) {
				tap(detail, R.id.order_detail_talk_phone);
				actions.append(ShadowToast.getTextOfLatestToast()).append(' ');
			}
		}
		assertEquals("待接单:取消 师傅尚未接单，不能进行此操作 已接单: 待支付:支付 已支付: 已完成:评价 已评价: "
				+ "已取消: 订单已取消，不能进行此操作 ", actions.toString());
	}

	/** Ten orders a page: the next once the list is scrolled to its end; a return reloads from the first. */
	@Test
	public void ordersComeByPages() throws Exception {
		String c = customer(), m = master();
		for (int i = 0; i < 12; i++) order(c, m, masterId);
		MyOrderActivity orders = myOrders(logIn("13800000001", "pwd"));
		ListView list = (ListView) orders.findViewById(R.id.my_order_listview);
		assertEquals(10, rows(list));
		View more = orders.findViewById(R.id.fast_footer_inner);// "正在加载…" under the rows
		assertEquals(View.VISIBLE, more.getVisibility());
		list.setSelection(list.getCount() - 1);
		waitFor("the second page", () -> rows(list) == 12);
		assertEquals(View.GONE, more.getVisibility());

		OrderDetailActivity detail = open(orders, 11);
		detail.finish();
		result(orders, detail);
		waitFor("the first page again", () -> rows(list) == 10);
	}
}
