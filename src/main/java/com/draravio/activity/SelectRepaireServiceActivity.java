/*
 * Lets the user search a paged list of repair items, filtered by the fwxmid and yjgzid extras and
 * the search text, and returns one choice to the caller. Typing clears the list and reloads from
 * the first page, and scrolling appends further pages through loadData. Tapping an item stores its
 * id and name in gzid and gzmc, then loadPopData asks for that item's parts. When parts come back,
 * a reused popup lists them and a part button finishes with result 1; when the reply's data is
 * exactly "[]", the activity finishes at once with result 2.
 */
package com.draravio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.ListAdapter;
import com.pririfen.common.ListScrollListener;
import com.pririfen.common.PageManager;
import com.solvelio.ybzx.R;
import com.draravio.common.ApiManager2;
import com.draravio.entity.ApiGz;
import com.draravio.entity.ApiLpj;

import java.util.ArrayList;
import java.util.List;

public class SelectRepaireServiceActivity extends FastBaseActivity {

	private ListView listView;
	private EditText xmmc_txt;
	private PopupWindow popupWindow = null;
	private PopAdapter popAdapter;
	private RepaireAdapter repaireAdapter;
	private ListView pop_listView;
	private Button cancel_btn;
	private ListScrollListener listScroll;
	/**
	 * Id and name of the most recently tapped item, set by the list click handler and read both by
	 * the parts reply and by each part button's click.
	 */
	private String gzid = "";
	private String gzmc = "";
	/**
	 * Gets the ppid of each part row every time that row is bound, including rebinds while
	 * scrolling, and is not cleared anywhere in this class.
	 */
	private ArrayList<String> compareList = new ArrayList<String>();
	/**
	 * Raw data string of the latest parts reply; it decides hasParts and is what loadPopData
	 * returns.
	 */
	private String dataStr = "";
	private boolean hasParts = false;
	/**
	 * Both come from the intent extras and are sent unchanged with every list request; without a
	 * bundle they stay "".
	 */
	private String fwxmid = "";
	private String yjgzid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_repaire_service_layout);
		initTitle("选择维修项目");
		listView = (ListView) findViewById(R.id.repaire_listview);
		xmmc_txt = (EditText) findViewById(R.id.repaire_service_name_txt);
		repaireAdapter = new RepaireAdapter();

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			fwxmid = bundle.getString("fwxmid");
			yjgzid = bundle.getString("yjgzid");
		}

		// Its next-page callback calls loadData, and its page manager is what loadData compares to
		// detect replies that belong to an earlier search text.
		listScroll = new ListScrollListener(listView,
				new ListScrollListener.OnLoadNextPage() {
					public void loadNextPage() {
						loadData();
					}
				});
		listView.setOnScrollListener(listScroll);
		listView.setAdapter(repaireAdapter);
		xmmc_txt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// restart paging with the new search text
				listScroll.reset();
				repaireAdapter.removeAll();
				repaireAdapter.notifyDataSetChanged();
				loadData();
			}
		});

		// The popup is built once and reused for every tap; only its adapter contents change
		// between items.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.repaire_pop_window, null, false);
		pop_listView = (ListView) contentView
				.findViewById(R.id.repaire_pop_listview);
		cancel_btn = (Button) contentView
				.findViewById(R.id.repaire_pop_cancel_btn);
		popAdapter = new PopAdapter();
		pop_listView.setAdapter(popAdapter);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it, besides the cancel button.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				ApiGz gz = (ApiGz) repaireAdapter.getItem(position);
				gzid = gz.getGzid();
				gzmc = gz.getGzmc();
				String jqsx;
				String jgxx;
				// Null prices become "", so an item named Screen with jgxx "80" gives the label
				// "Screen(80元)", and with no jgxx gives "Screen(元)".
				if (gz.getJqsx() == null) {
					jqsx = "";
				} else {
					jqsx = gz.getJqsx();
				}
				if (gz.getJgxx() == null) {
					jgxx = "";
				} else {
					jgxx = gz.getJgxx();
				}
				// Clearing before the request keeps the previous item's parts out of the popup;
				// the view refreshes only when the reply adds rows.
				popAdapter.removeAll();
				String str = gzmc + "(" + jgxx + "元)";
				loadPopData(view, str, jgxx);

			}
		});
		
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		loadData();
	}

	/**
	 * Looks up the parts for the clicked item, using the gzid field set in the click handler. It
	 * then shows the popup or finishes with result code 2; a reply for an item tapped before the
	 * last one is dropped.
	 */
	private String loadPopData(final View v, final String str1, final String jg) {
		// Captured at send time because gzid can change before the reply arrives; the check in
		// onPostExecute compares against this copy.
		final String itemGzid = gzid;
		new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {

			public void onPreExecute() {
			}

			public JSONObject doInBackground(JSONObject params) {
				params.put("operType", "lpj");
				params.put("gzid", itemGzid);
				return ApiManager2.apiOrderService_gzlb(params);
			}

			public void onPostExecute(JSONObject result) {
				if (!itemGzid.equals(gzid)) {
					return;
				}
				if (result != null) {
					String data = result.getString("data");
					dataStr = data;
					if (data != null) {
						List<ApiLpj> list = JSON.parseArray(data, ApiLpj.class);
						popAdapter.addCollection(list);
						popAdapter.notifyDataSetChanged();
					}
				}
				// show the parts popup if there are parts, otherwise return the item directly
				if (!"[]".equals(dataStr)) {
					hasParts = true;
				} else {
					hasParts = false;
				}
				if (hasParts) {
					popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(SelectRepaireServiceActivity.this,
							RepaireListActivity.class);
					Bundle bun = new Bundle();
					// Keeps the same eight comma-separated fields a part button sends, with the
					// six part fields empty, e.g. gzid 12 and gzmc Screen give "12,Screen,,,,,,".
					String extras = gzid + "," + gzmc + "," + "," + ","
							+ "," + "," + "," + "";
					bun.putString("jg", jg);
					bun.putString("str", str1);
					bun.putString("gzid", gzid);
					bun.putString("str2", extras);
					intent.putExtras(bun);
					// Result code 2 marks an item returned without a part; the part buttons use
					// code 1 and put the joined string under "str" instead of "str2".
					setResult(2,intent);
					SelectRepaireServiceActivity.this.finish();
				}
			}
		});
		// The request finishes later, so this returns dataStr from before the new reply; the click
		// handler ignores it.
		return dataStr;
	}

	/**
	 * Appends the next page to the list and never replaces it, so a new search must clear the
	 * adapter first. A reply to an earlier search text (its pages were reset since) is dropped.
	 */
	private void loadData() {
		final PageManager pages = listScroll.getPagerManager();

		new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {

			public void onPreExecute() {

			}

			public JSONObject doInBackground(JSONObject params) {
				params.put("operType", "gzlb");
				params.put("xmid",fwxmid );
				params.put("yjgzid",yjgzid);
				params.put("xmmc", xmmc_txt.getText().toString());
				return ApiManager2.apiOrderService_gzlb(params);
			}

			public void onPostExecute(JSONObject result) {
				// Comparing by identity with the page manager captured before sending is what
				// drops a reply that arrives after the text watcher reset paging.
				if (result != null && pages == listScroll.getPagerManager()) {
					String data = result.getString("data");
					if (data != null) {
						List<ApiGz> list = JSON.parseArray(data, ApiGz.class);
						repaireAdapter.addCollection(list);
						repaireAdapter.notifyDataSetChanged();
					}
				}
			}
		}, listScroll);
	}

	/**
	 * Each row is a button for one part of the tapped item; the button's click ends the activity
	 * with that part.
	 */
	class PopAdapter extends ListAdapter {

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {

			final ApiLpj lpj = (ApiLpj) this.getItem(position);
			final String lpjmc;
			String ppid;
			final String jg;
			final String bxqx;
			final String bxdw;
			final String lpjidText;
			final String lpjInfo;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						SelectRepaireServiceActivity.this).inflate(
						R.layout.repaire_pop_window_list_view, null);
			}
			Button btn = (Button) convertView
					.findViewById(R.id.repaire_pop_window_name_btn);
			final TextView ppid_txt = (TextView) convertView
					.findViewById(R.id.repaire_pop_txt);
			// Missing fields become "", so a part Glass priced 80 with bxqx 3 and bxdw M is
			// labelled "Glass(80元，3M)".
			lpjmc = lpj.getLpjmc() == null ? "" : lpj.getLpjmc();
			jg = lpj.getPrice() == null ? "" : lpj.getPrice();
			bxqx = lpj.getBxqx() == null ? "" : lpj.getBxqx();
			bxdw = lpj.getBxdw() == null ? "" : lpj.getBxdw();
			ppid = lpj.getPpid();
			lpjInfo = lpjmc + "(" + jg + "元，" + bxqx + bxdw + ")";
			String lpjidIds = lpj.getLpjid();
			lpjidText = lpjidIds == null ? "" : lpjidIds;
			compareList.add(ppid);
			btn.setText(lpjInfo);
			// The click reads ppid back from this text view, which is rebound together with the
			// button's listener on every bind, so a recycled row returns the part it currently
			// shows.
			ppid_txt.setText(ppid);
			btn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					String ppid = ppid_txt.getText().toString();
					Intent intent = new Intent(
							SelectRepaireServiceActivity.this,
							RepaireListActivity.class);
					Bundle bun = new Bundle();
					// Eight fields in a fixed order: item id, item name, ppid, lpjid, part name,
					// price, bxqx, bxdw, e.g. "12,Screen,P1,L5,Glass,80,3,M".
					String str2 = gzid + "," + gzmc + "," + ppid + ","
							+ lpjidText + "," + lpjmc + "," + jg
							+ "," + bxqx + "," + bxdw;
					bun.putString("str", str2);
					// Two lines, each ending in a newline: the item name, then the part label
					// shown on the button.
					bun.putString("lpjstr", gzmc + "\n" + lpjInfo + "\n");
					bun.putString("gzid", gzid);
					bun.putString("jg", jg);
					intent.putExtras(bun);
					setResult(1, intent);
					SelectRepaireServiceActivity.this.finish();

				}
			});

			return convertView;

		}
	}

	class RepaireAdapter extends ListAdapter {

		/**
		 * Rows keep their two text views in a ViewHolder tag, so only newly inflated rows call
		 * findViewById.
		 */
		@SuppressLint("InflateParams")
		public View getItemView(int position, View convertView, ViewGroup parent) {

			ApiGz gz = (ApiGz) this.getItem(position);
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						SelectRepaireServiceActivity.this).inflate(
						R.layout.select_repaire_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.mc = (TextView) convertView
						.findViewById(R.id.repaire_title_txt);
				viewHolder.sm = (TextView) convertView
						.findViewById(R.id.repaire_remark_txt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String mc = gz.getGzmc() == null ? "" : gz.getGzmc();
			String ms = gz.getMs() == null ? "" : gz.getMs();
			String jqsx = gz.getJqsx() == null ? "" : gz.getJqsx();
			String jgxx = gz.getJgxx() == null ? "" : gz.getJgxx();
			String jgStr = "";
			// The price prefix depends on which bounds exist: jqsx 50 and jgxx 80 give "50-80元",
			// only one gives "50元" or "80元", neither gives "", and the description follows
			// directly.
			if (!"".equals(jqsx) && !"".equals(jgxx)) {
				jgStr = jqsx + "-" + jgxx + "元";
			}
			if (!"".equals(jqsx) && "".equals(jgxx)) {
				jgStr = jqsx + "元";
			}
			if ("".equals(jqsx) && !"".equals(jgxx)) {
				jgStr = jgxx + "元";
			}
			viewHolder.mc.setText(mc);
			viewHolder.sm.setText(jgStr + ms);
			return convertView;
		}

		class ViewHolder {
			TextView mc;
			TextView sm;
		}
	}
}
