/*
 * Shows one repair order: after a login check it sets up two tabs backed by a status fragment and
 * a detail fragment, fetches the order by the id passed in the launching intent, and copies the
 * response into fields, most of them public static ones, before setUpView configures the bottom
 * bar. The bottom bar holds one action button whose text decides, in operate(), which request or
 * screen follows, plus call, text-chat and voice-chat buttons aimed at the technician for type "1"
 * orders and at the customer otherwise. Accept, cancel, finish-service and rating requests go
 * through the same order operation call, set result code 3 and close the screen; paying opens
 * another activity and reloads the order when it returns.
 */
package com.draravio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.FastDataLoader.OnAsyncProcess;
import com.pririfen.hx.ChatActivity;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.PixelUtil;
import com.pririfen.util.ToastUtil;
import com.pririfen.widget.TitleEditText;
import com.solvelio.ybzx.R;
import com.draravio.common.ApiManager2;
import com.draravio.common.SystemManager;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailActivity extends FastBaseActivity implements OnClickListener
{
	private OrderDetailFragment orderDetailFragment;
	private OrderStatusFragment orderStatusFragment;

	/**
	 * Indexed by tab: 0 is the status fragment, 1 the detail fragment, matching mTabs and the
	 * indexes tabOnClick derives from view ids.
	 */
	private Fragment[] fragments = null;
	private RadioButton[] mTabs = null;
	/**
	 * Starts at 0, which matches the status fragment onCreate adds and shows first and the tab
	 * initView marks selected.
	 */
	private int currentTabIndex;

	/**
	 * Static, so values outlive this instance and each newly loaded order overwrites them;
	 * loadData turns missing keys into "" so concatenations and the equals calls on ddztName never
	 * meet null. orderid has no initial value and stays null until onCreate reads the extra. The
	 * *_str values are ready-made labels, such as ddbn_Str = "订单号：" + orderid.
	 */
	public static String orderid, whxid = "", wxsfid_s = "", wtx = "",
			userid = "", yhmc = "", uhxid = "", ddbn_Str = "", bxmc_str = "",
			ddsj = "", ddsj_str = "", sjzffy = "", msg_one = "", ddztName = "",
			bz = "", bz_str = "", jdsf_str = "", wxdz_str = "", wzms = "",
			yylj = "", smsj = "", smsj_str = "", wxgz = "", utx = "",
			wxsfdh = "", yhlxdh = "", wxsfname = "";

	/**
	 * Parsed in loadData from the JSON array strings under the response's wxgz and ddtp keys.
	 */
	public static List<String> wxgzList = null;
	public static List<String> ddtpList = null;
	private Button confirm;
	private TitleEditText pf_edit;
	private RatingBar pf_rat;
	private Dialog dialog = null;

	/**
	 * ddje mirrors sjzffy and is passed with orderid and bxmc to the payment screen; fwxmid and
	 * yjgzid go to the repair form.
	 */
	public String ddzt = "", ddje = "", fwxmid = "", yjgzid = "", bxmc = "";
	private Button btn;
	private String ddtype;
	private LinearLayout btnArea;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without a login the activity finishes before setContentView, so no views or fragments
		// are created.
		if (!SystemManager.getInstance().isLogined())
		{
			ToastUtil.showToast("您还未登录，请登录后再进行操作");
			this.finish();
		} else
		{
			setContentView(R.layout.order_detail_layout);
			initTitle("订单详情");
			initView();
			orderDetailFragment = new OrderDetailFragment();
			orderStatusFragment = new OrderStatusFragment();
			fragments = new Fragment[] { orderStatusFragment,
					orderDetailFragment };
			// 添加显示第一个fragment
			getSupportFragmentManager().beginTransaction()
					.add(R.id.order_detail_layout, orderStatusFragment)
					.show(orderStatusFragment).commit();
			// The id from the extras is only used for the first request; loadData then replaces it
			// with the id the server returns.
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				orderid = bundle.getString("orderid");
			}
			loadData();
		}
	}

	private void loadData()
	{
		// Sends operType "detail" with the static orderid; on sf "success" with a non-empty data
		// string it fills the fields and calls setUpView, on any other sf it shows showMsg and
		// closes the screen, and a null result leaves the screen as it is.
		new FastDataLoader().sendRequest(new OnAsyncProcess()
		{

			@Override
			public void onPreExecute()
			{

			}

			@Override
			public JSONObject doInBackground(JSONObject params)
			{
				params.put("operType", "detail");
				params.put("orderid", orderid);
				return ApiManager2.apiOrderService_detail(params);
			}

			@Override
			public void onPostExecute(JSONObject result)
			{
				if (result != null)
				{
					String sf = result.getString("sf");
					String showMsg = result.getString("showMsg");
					if ("success".equals(sf))
					{
						String jsonstr = result.getString("data");
						if (!AppUtil.isEmpty(jsonstr))
						{
							JSONObject json = JSON.parseObject(jsonstr);
							String ddtp=json.getString("ddtp");
							ddtpList = JSON.parseArray(ddtp, String.class);
							whxid = json.getString("whxid") == null ? "" : json
									.getString("whxid");
							ddzt = json.getString("ddzt") == null ? "" : json
									.getString("ddzt");
							fwxmid = json.getString("fwxmid") == null ? ""
									: json.getString("fwxmid");
							yjgzid = json.getString("yjgzid") == null ? ""
									: json.getString("yjgzid");
							bxmc = json.getString("bxmc") == null ? "" : json
									.getString("bxmc");
							wtx = json.getString("wtx") == null ? "" : json
									.getString("wtx");
							userid = json.getString("userid") == null ? ""
									: json.getString("userid");
							yhmc = json.getString("yhmc") == null ? ""
									: json.getString("yhmc");
							uhxid = json.getString("uhxid") == null ? ""
									: json.getString("uhxid");
							utx = json.getString("utx") == null ? "" : json
									.getString("utx");
							orderid = json.getString("orderid") == null ? ""
									: json.getString("orderid");
							ddbn_Str = "订单号：" + orderid;
							bxmc = json.getString("bxmc") == null ? "" : json
									.getString("bxmc");
							bxmc_str = "报修项目：" + bxmc;
							ddsj = json.getString("ddsj") == null ? "" : json
									.getString("ddsj");
							ddsj_str = "订单时间：" + ddsj;
							// Defaults to "0" rather than "", so a missing amount shows as
							// "维修费用：0元" and the payment screen receives "0".
							sjzffy = json.getString("sjzffy") == null ? "0"
									: json.getString("sjzffy");
							ddje = sjzffy;
							msg_one = "维修费用：" + sjzffy + "元";
							ddztName = json.getString("ddztName") == null ? ""
									: json.getString("ddztName");
							bz = json.getString("bz") == null ? "" : json
									.getString("bz");
							bz_str = "备注：" + bz;
							wxsfname = json.getString("wxsfname") == null ? ""
									: json.getString("wxsfname");
							// Kept as possibly null: every later check compares it through
							// "1".equals or "2".equals, which are simply false for null.
							ddtype = json.getString("ddtype");
							// Type "2" labels the other party by the customer name; every other
							// type, null included, by the technician name.
							if ("2".equals(ddtype))
							{
								jdsf_str = "用户名称：" + yhmc;
							} else
							{
								jdsf_str = "接单师傅：" + wxsfname;
							}
							String wxdz = json.getString("wxdz") == null ? ""
									: json.getString("wxdz");
							wxdz_str = "详细地址：" + wxdz;
							wzms = json.getString("wzms") == null ? ""
									: json.getString("wzms");
							yylj = json.getString("yylj") == null ? "" : json
									.getString("yylj");
							smsj = json.getString("smsj") == null ? ""
									: json.getString("smsj");
							smsj_str = "上门时间：" + smsj;
							wxgz = json.getString("wxgz") == null ? "" : json
									.getString("wxgz");
							wxgzList = JSON.parseArray(wxgz, String.class);
							wxsfdh = json.getString("wxsfdh") == null ? ""
									: json.getString("wxsfdh");
							yhlxdh = json.getString("yhlxdh") == null ? ""
									: json.getString("yhlxdh");
							// Runs again after every reload, so listeners are replaced and the
							// button text updated, but a button made visible earlier stays
							// visible.
							setUpView();
						}
					} else
					{
						ToastUtil.showToast(showMsg);
						OrderDetailActivity.this.finish();
					}
				}
			}
		});
	}

	private void initView()
	{
		// The index order must match the fragments array built in onCreate.
		mTabs = new RadioButton[2];
		mTabs[0] = (RadioButton) findViewById(R.id.order_status_radbtn);
		mTabs[1] = (RadioButton) findViewById(R.id.order_detail_radbtn);
		btn = (Button) findViewById(R.id.order_detail_oper_btn);
		btn.setOnClickListener(this);
		btnArea=(LinearLayout) findViewById(R.id.order_detail_bottom_layout);
		mTabs[0].setSelected(true);
	}

	/**
	 * Picks the single action button from the order type and status name; operate() later dispatches on
	 * the button's text, so these labels must match the strings compared there exactly. This
	 * method only ever makes the button visible, so a status with no listed action keeps whatever
	 * visibility the layout gives it. A type other than "1" or "2", including null, hides the
	 * whole bottom bar.
	 */
	public void setUpView()
	{
		if ("1".equals(ddtype))
		{
			if (ddztName.equals("待接单"))
			{
				btn.setVisibility(View.VISIBLE);
				btn.setText("取消");
			}
			if (ddztName.equals("已完成"))
			{
				btn.setVisibility(View.VISIBLE);
				btn.setText("评价");
			}
			if (ddztName.equals("待支付"))
			{
				btn.setVisibility(View.VISIBLE);
				btn.setText("支付");
			}
		} else if ("2".equals(ddtype))
		{
			if (ddztName.equals("待接单"))
			{
				btn.setVisibility(View.VISIBLE);
				btn.setText("接单");
			}
			if (ddztName.equals("已接单"))
			{
				btn.setVisibility(View.VISIBLE);
				btn.setText("填写维修单");
			}
			if (ddztName.equals("已支付"))
			{
				btn.setVisibility(View.VISIBLE);
				btn.setText("完成服务");
			}
		}
		else
		{
			btnArea.setVisibility(View.GONE);
		}
		// For type "1" the three contact buttons refuse to act on cancelled or not yet accepted
		// orders; other types skip that check entirely.
		Button phoneBtn = (Button) findViewById(R.id.order_detail_talk_phone);
		phoneBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if ("1".equals(ddtype))
				{
					if ("已取消".equals(ddztName))
					{
						ToastUtil.showToast("订单已取消，不能进行此操作");
						return;
					}
					else if ("待接单".equals(ddztName))
					{
						ToastUtil.showToast("师傅尚未接单，不能进行此操作");
						return;
					}
				}
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission; type
				// "1" dials the technician number wxsfdh, all other types the customer number
				// yhlxdh.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				String phone = "1".equals(ddtype) ? wxsfdh : yhlxdh;
				callIntent.setData(Uri.parse("tel:" + phone));
				startActivity(callIntent);
			}
		});
		Button messageBtn = (Button) findViewById(R.id.order_detail_talk_message);
		messageBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if ("1".equals(ddtype))
				{
					if ("已取消".equals(ddztName))
					{
						ToastUtil.showToast("订单已取消，不能进行此操作");
						return;
					}
					else if ("待接单".equals(ddztName))
					{
						ToastUtil.showToast("师傅尚未接单，不能进行此操作");
						return;
					}
				}
				// The chat_id, chat_nick_name and chat_tx extras come from the technician fields
				// (whxid, wxsfname, wtx) for type "1" and from the customer fields (uhxid, yhmc,
				// utx) otherwise.
				Intent intent = new Intent(OrderDetailActivity.this,
						ChatActivity.class);
				if ("1".equals(ddtype))
				{
					intent.putExtra("talk_type", "type_text");
					intent.putExtra("chat_id", whxid);
					intent.putExtra("chat_nick_name", wxsfname);
					intent.putExtra("chat_tx", wtx);
					startActivity(intent);
				} else
				{
					intent.putExtra("talk_type", "type_text");
					intent.putExtra("chat_id", uhxid);
					intent.putExtra("chat_nick_name", yhmc);
					intent.putExtra("chat_tx", utx);
					startActivity(intent);
				}

			}
		});

		Button soundBtn = (Button) findViewById(R.id.order_detail_talk_sound);
		soundBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if ("1".equals(ddtype))
				{
					if ("已取消".equals(ddztName))
					{
						ToastUtil.showToast("订单已取消，不能进行此操作");
						return;
					}
					else if ("待接单".equals(ddztName))
					{
						ToastUtil.showToast("师傅尚未接单，不能进行此操作");
						return;
					}
				}
				Intent intent = new Intent(OrderDetailActivity.this,
						ChatActivity.class);
				// Same routing as the message button, differing only in talk_type "type_voice".
				intent.putExtra("talk_type", "type_voice");
				if ("1".equals(ddtype))
				{

					intent.putExtra("chat_id", whxid);
					intent.putExtra("chat_nick_name", wxsfname);
					intent.putExtra("chat_tx", wtx);
					startActivity(intent);
				} else
				{
					intent.putExtra("chat_id", uhxid);
					intent.putExtra("chat_nick_name", yhmc);
					intent.putExtra("chat_tx", utx);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Called from the tab buttons with a view id; an id other than the two tab ids falls back to
	 * index 0. Example: on the status tab (0), tapping the detail tab hides fragment 0, adds
	 * fragment 1 on first use only, shows it, then moves the selection from mTabs[0] to mTabs[1]
	 * and stores 1.
	 */
	public void tabOnClick(View view)
	{
		int index = 0;
		switch (view.getId())
		{
		case R.id.order_status_radbtn:
			index = 0;
			break;
		case R.id.order_detail_radbtn:
			index = 1;
			break;
		}
		// Tapping the tab that is already current skips the transaction; only the selection flags
		// are reset.
		if (currentTabIndex != index)
		{
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded())
			{
				transaction.add(R.id.order_detail_layout, fragments[index]);
			}
			// commitAllowingStateLoss lets the switch proceed even after the activity state has
			// been saved, at the cost of losing that change if the state is restored.
			transaction.show(fragments[index]).commitAllowingStateLoss();
		}
		mTabs[currentTabIndex].setSelected(false);
		// 把当前tab设为选中状态
		mTabs[index].setSelected(true);
		currentTabIndex = index;

	}

	/**
	 * Dispatches on the label setUpView or opertype_fun put on the button, so a label not listed
	 * here does nothing.
	 */
	private void operate()
	{
		String btnStr = btn.getText().toString();
		if (btnStr.equals("接单"))
		{
			opertype_fun("jd");
		} else if (btnStr.equals("填写维修单"))
		{
			Intent intent = new Intent(this, RepaireListActivity.class);
			intent.putExtra("fwxmid", fwxmid);
			intent.putExtra("yjgzid", yjgzid);
			intent.putExtra("orderid", orderid);
			startActivity(intent);
		} else if (btnStr.equals("取消"))
		{
			opertype_fun("qx");
		} else if (btnStr.equals("评价"))
		{
			// The rating dialog starts at 2 stars; its confirm button sends the rating through
			// pf_fun, which closes both the dialog and the screen on any non-null reply.
			dialog = new Dialog(this, R.style.dialog_loading_style);
			dialog.setCancelable(true);
			View main = LayoutInflater.from(this).inflate(
					R.layout.dialog_pf_layout, null);
			TextView textview = (TextView) main
					.findViewById(R.id.dialog_pf_title);
			textview.setText("评分");
			
			pf_edit = (TitleEditText) main.findViewById(R.id.pf_ms_eidtText);
			pf_rat = (RatingBar) main.findViewById(R.id.pf_ratingbar);
			pf_rat.setRating(2);
			confirm = (Button) main.findViewById(R.id.dialog_pf_confirm);
			confirm.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					pf_fun(orderid);
					
				}
			});
			
			// The dialog is 300dp wide and as tall as its content.
			LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(
					PixelUtil.dp2px(300), LinearLayout.LayoutParams.WRAP_CONTENT);
			dialog.setContentView(main, dialogParams);
			dialog.show();
		} else if (btnStr.equals("完成服务"))
		{
			opertype_fun("wcfw");
		} else if (btnStr.equals("支付"))
		{
			Intent intent = new Intent(this, OrderPayActivity.class);
			intent.putExtra("orderid", orderid);
			intent.putExtra("ddje", ddje);
			intent.putExtra("bxmc", bxmc);
			// Request code 1 is never checked: onActivityResult reloads the order for any
			// returning activity.
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Sends orderid with one operation code: "jd" accept, "qx" cancel, "wcfw" finish service. Any
	 * non-null reply, success or not, shows showMsg, sets result code 3 for the caller and closes
	 * the screen; a null reply leaves everything open.
	 */
	private void opertype_fun(final String operType)
	{
		new FastDataLoader().sendRequest(new OnAsyncProcess()
		{

			@Override
			public void onPreExecute()
			{
				

			}

			@Override
			public JSONObject doInBackground(JSONObject params)
			{
				params.put("orderid", orderid);
				params.put("operType", operType);
				return ApiManager2.apiOrderService_oper(params);
			}

			@Override
			public void onPostExecute(JSONObject result)
			{
				DialogUtil.dismiss();
				if (result != null)
				{
					String showMsg = result.getString("showMsg");
					ToastUtil.showToast(showMsg);
					OrderDetailActivity.this.setResult(3, new Intent());
					if ("jd".equals(operType))
					{
						btn.setText("填写维修单");
					}
					OrderDetailActivity.this.finish();
				}
			}
		});
	}

	/**
	 * Posts the rating with operType "pj" and, like opertype_fun, closes the screen on any
	 * non-null reply after dismissing the rating dialog.
	 */
	private void pf_fun(final String orderid)
	{
		new FastDataLoader().sendRequest(new OnAsyncProcess()
		{

			@Override
			public void onPreExecute()
			{
				

			}

			@Override
			public JSONObject doInBackground(JSONObject params)
			{
				params.put("orderid",orderid);
				// Doubles the RatingBar value, which is a float, so the default 2 stars sends 4.0
				// and 3.5 stars sends 7.0; nr carries the comment field's text.
				params.put("fs",pf_rat.getRating()*2);
				params.put("nr", pf_edit.getText());
				params.put("operType", "pj");
				return ApiManager2.apiOrderService_oper(params);
			}

			@Override
			public void onPostExecute(JSONObject result)
			{
				DialogUtil.dismiss();
				if (result != null)
				{
					String showMsg = result.getString("showMsg");
					ToastUtil.showToast(showMsg);
					dialog.dismiss();
					OrderDetailActivity.this.setResult(3, new Intent());
					OrderDetailActivity.this.finish();
				}
			}
		});
	}

	/**
	 * Only the action button uses this listener; the contact buttons get their own listeners in
	 * setUpView.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.order_detail_oper_btn:
			operate();
			break;
		}
	}

	/**
	 * Ignores the request code, result code and data, so any activity started for a result
	 * triggers a fresh detail request and another setUpView pass.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2)
	{
		loadData();
	}
}
