package com.draravio.activity;

import static com.draravio.AppTestSupport.follow;
import static com.draravio.AppTestSupport.idle;
import static com.draravio.AppTestSupport.waitFor;
import static com.draravio.activity.AccountJobsTest.tap;
import static com.draravio.activity.AccountJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draravio.AppTestSupport;
import com.draravio.common.ApiManager;
import com.draravio.common.Connection;
import com.draravio.common.SystemManager;
import com.pririfen.util.HttpPostUtil;
import com.solvelio.ybzx.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Part 7, order jobs: my orders, an order's detail and status, cancel, pay, rate. */
@RunWith(RobolectricTestRunner.class)
public class CustomerOrdersTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	/** The app's start with the customer's account stored, logged in by itself. */
	static MainActivity loggedIn(String phone) {
		AppTestSupport.storeLogin(phone, "pwd");
		MainActivity main = AppTestSupport.start();
		waitFor("the login", () -> SystemManager.getInstance().isLogined());
		return main;
	}

	/** My tab, my orders, the order of the given row: its detail loaded. */
	static OrderDetailActivity openOrder(MainActivity main, int position) {
		tap(main, R.id.my_tab_radbtn);
		tap(main, R.id.my_order_bill_btn);
		MyOrderActivity orders = follow(MyOrderActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.my_order_listview);
		waitFor("my orders", () -> list.getAdapter().getCount() > position + 1);
		list.performItemClick(null, position, 0);
		OrderDetailActivity detail = follow(OrderDetailActivity.class);
		waitFor("the order", () -> detail.findViewById(R.id.order_detail_talk_phone).hasOnClickListeners());
		return detail;
	}

	/** A session of the user's own with the backend stand-in, as another device of theirs holds it. */
	static String session(String phone, String pwd) {
		JSONObject req = new JSONObject();
		req.put("service", "publicApiLoginService");
		req.put("operType", "login");
		req.put("sjhm", phone);
		req.put("dlmm", pwd);
		return JSON.parseObject(ApiManager.connectServer(req).getString("session")).getString("sessionId");
	}

	/** One apiOrderService call in that session (not the app's: its session stays as it is). */
	static JSONObject call(String sid, String operType, String... fields) throws IOException {
		JSONObject data = new JSONObject();
		data.put("operType", operType);
		for (int i = 0; i < fields.length; i += 2) data.put(fields[i], fields[i + 1]);
		HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
		http.addTextParameter("param", "sessionId/=/" + sid + "/;/serviceId/=/apiOrderService/;/dataFormat/=/2");
		http.addTextParameter("data", data.toJSONString());
		return JSON.parseObject(JSON.parseObject(http.send()).getString("data"));
	}

	/**
	 * The customer books the master for an air conditioner (空调维修, 88 yuan after the repair sheet), then
	 * each step happens in turn: the master's jd / wxd / wcfw, the customer's qx / pj, "paid" the
	 * payment gateway's notice. Returns the order id.
	 */
	static String order(String customer, String master, String masterId, String... steps) throws IOException {
		call(customer, "add", "fwxmid", "101001", "bxmc", "空调维修", "wxdz", "中关村", "lxr", "张三", "lxdh",
				"13800000001", "wxsfid", masterId, "wzms", "不制冷", "jd", "116.3228", "wd", "39.9897");
		String id = JSON.parseArray(call(customer, "index").getString("data")).getJSONObject(0).getString("orderid");
		for (String step : steps) {
			if ("paid".equals(step)) {
				try (InputStream in = new URL(Connection.SERVER_URL + "pages/pay/notify.do?out_trade_no=" + id).openStream()) {
					assertEquals("success", new String(in.readAllBytes()));
				}
			} else {
				JSONObject r = call("qx".equals(step) || "pj".equals(step) ? customer : master, step, "orderid", id,
						"sfje", "88", "ddje", "88", "fs", "8", "nr", "修得很好");
				assertEquals(r.getString("showMsg"), "success", r.getString("sf"));
			}
		}
		return id;
	}
}
