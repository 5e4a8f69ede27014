/*
 * Shows the service projects in a grid, loaded once from onCreate and filtered by the type extra.
 * Tapping a project whose gzlb text is empty opens RepaireAppointmentActivity with an empty id.
 * Otherwise categoryClick splits gzlb into parallel id and name lists; with exactly one pair it
 * opens the appointment directly, and otherwise a popup lists the names. A popup choice opens the
 * appointment with the matching id and the project name prefixed to the choice's title. xmids and
 * xmmcs hold the last tapped project so the popup buttons can use it.
 */
package com.draravio.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.ImageOption;
import com.pririfen.common.ListAdapter;
import com.pririfen.util.DialogUtil;
import com.pririfen.widget.MyGridView;
import com.solvelio.ybzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.draravio.common.ApiManager2;
import com.draravio.common.FastUtil;
import com.draravio.entity.ApiFwxm;

import java.util.ArrayList;
import java.util.List;

public class ServiceCategoryActivity extends FastBaseActivity {

	private GridAadpater adpater;
	private MyGridView gridView;
	/**
	 * Replaced on every categoryClick; the names list fills the popup and the ids list holds the
	 * id at the same index.
	 */
	private List<String> arrayList = new ArrayList<String>();
	private List<String> arrayNamesList = new ArrayList<String>();
	private List<String> arrayIdsList = new ArrayList<String>();
	PopupWindow popupWindow = null;
	private ListView listView;
	private PopAdapter popAdapter;
	/**
	 * Id and name of the project tapped last, read when a popup button is clicked.
	 */
	private String xmids = "";
	private String xmmcs = "";
	private String tag = "";
	private String type = "";
	private String sfid;
	private String sfmc;
	private String xmfl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_category_layout);
		// Without extras, tag, type and xmfl stay "" while sfid and sfmc stay null, and both are
		// then passed on as they are.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			sfmc = bundle.getString("sfmc");
			sfid = bundle.getString("sfid");
			tag = bundle.getString("tag");
			type = bundle.getString("type");
			xmfl = bundle.getString("xmfl");
		}
		initTitle("服务项目");
		initView();
		loadData();
	}

	private void initView() {
		gridView = (MyGridView) findViewById(R.id.service_category_gridview);
		adpater = new GridAadpater();
		gridView.setAdapter(adpater);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				ApiFwxm fwxm = (ApiFwxm) adpater.getItem(position);
				String gzlb;
				// Null gzlb becomes "", so only a non-empty string leads to the popup path.
				if (fwxm.getGzlb() == null) {
					gzlb = "";
				} else {
					gzlb = fwxm.getGzlb();
				}
				if (!"".equals(gzlb) && gzlb != null) {
					// The popup list is emptied before parsing so the previous project's entries
					// never show.
					popAdapter.removeAll();
					popAdapter.notifyDataSetChanged();
					categoryClick(view, gzlb, fwxm.getXmid(), fwxm.getXmmc());
				} else {
					// Without entries the appointment gets an empty id and the project's own name
					// as title.
					Intent intent = new Intent(ServiceCategoryActivity.this,
							RepaireAppointmentActivity.class);
					Bundle bun = new Bundle();
					bun.putString("id", "");
					bun.putString("xmids", fwxm.getXmid());
					bun.putString("sfmc", sfmc);
					bun.putString("sfid", sfid);
					bun.putString("title", fwxm.getXmmc());
					bun.putString("tag", tag);
					intent.putExtras(bun);
					startActivity(intent);
				}

			}
		});
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.category_pop_window, null, false);
		listView = (ListView) contentView
				.findViewById(R.id.category_pop_listview);
		popAdapter = new PopAdapter();
		listView.setAdapter(popAdapter);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// Outside touches do not dismiss this popup; the cancel button and each choice do.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		Button cancel_btn = (Button) contentView
				.findViewById(R.id.category_pop_cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}

	private void loadData() {
		// The dialog is dismissed in onPostExecute whether or not a result came back.
		DialogUtil.showLoadingDialog();
		new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {

			public void onPreExecute() {

			}

			public JSONObject doInBackground(JSONObject params) {
				// Type "1" filters by xmfl, "2" sends sfid as wxsfid, and any other type sends
				// neither.
				if ("1".equals(type)) {
					params.put("xmfl", xmfl);
				} else if ("2".equals(type)) {
					params.put("wxsfid", sfid);
				}
				return ApiManager2.apiOrderService_fwxm(params);
			}

			public void onPostExecute(JSONObject result) {
				DialogUtil.dismiss();
				if (result != null) {
					String data = result.getString("data");
					if (data != null) {
						List<ApiFwxm> list = JSON.parseArray(data,
								ApiFwxm.class);
						// Rows are appended; since loadData runs only from onCreate, the grid
						// starts empty.
						adpater.addCollection(list);
						adpater.notifyDataSetChanged();
					}
				}

			}
		});

	}

	public void categoryClick(View view, String gzlb, String xmid, String xmmc) {
		// The popup opens before parsing; the single-entry case below dismisses it right away.
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		arrayList = new ArrayList<String>();
		arrayNamesList = new ArrayList<String>();
		arrayIdsList = new ArrayList<String>();
		xmids = xmid;
		xmmcs = xmmc;
		if (!"".equals(gzlb) && gzlb != null) {
			// entries are separated by "{|}", id and name inside an entry by "{,}"
			String[] gzlbs = gzlb.split("\\{\\|\\}");
			for (int i = 0; i < gzlbs.length; i++) {
				String[] names = gzlbs[i].split("\\{\\,\\}");
				for (int j = 0; j < names.length; j++) {
					arrayList.add(names[j]);
				}
			}
			// even positions hold ids, odd positions hold names
			for (int i = 0; i < arrayList.size(); i++) {
				if (i % 2 != 0) {
					arrayNamesList.add(arrayList.get(i));
				} else {
					arrayIdsList.add(arrayList.get(i));
				}
			}
			// With exactly one pair the popup is skipped, and the title is the entry name alone
			// rather than prefixed by the project name.
			if (arrayNamesList.size() == 1 && arrayIdsList.size() == 1
					&& (arrayNamesList != null) & (arrayIdsList != null)) {
				popupWindow.dismiss();
				Intent intent = new Intent(ServiceCategoryActivity.this,
						RepaireAppointmentActivity.class);
				String ids = arrayIdsList.get(0);
				String title = arrayNamesList.get(0);
				Bundle bun = new Bundle();
				bun.putString("id", ids);
				bun.putString("xmids", xmids);
				bun.putString("sfmc", sfmc);
				bun.putString("sfid", sfid);
				bun.putString("title", title);
				bun.putString("tag", tag);
				intent.putExtras(bun);
				ServiceCategoryActivity.this.startActivity(intent);
			}
			// The adapter is refilled even in the single-pair case, so the popup holds that entry
			// if shown again.
			popAdapter.removeAll();
			popAdapter.addCollection(arrayNamesList);
			popAdapter.notifyDataSetChanged();
		}
	}

	class PopAdapter extends ListAdapter {

		public View getItemView(final int position, View convertView,
				ViewGroup parent) {
			// The adapter is filled from arrayNamesList, so its positions match arrayNamesList and
			// arrayIdsList.
			String data = arrayNamesList.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(
						ServiceCategoryActivity.this).inflate(
						R.layout.category_pop_window_list_view, null);
			}
			Button textView = (Button) convertView
					.findViewById(R.id.category_pop_window_btn);
			textView.setText(data);
			// The listener is rebound on each bind with the current position, so a recycled row
			// opens the entry it now shows.
			textView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
					String ids = arrayIdsList.get(position);
					String title = arrayNamesList.get(position);
					Intent intent = new Intent(ServiceCategoryActivity.this,
							RepaireAppointmentActivity.class);
					Bundle bun = new Bundle();
					bun.putString("id", ids);
					bun.putString("xmids", xmids);
					bun.putString("sfmc", sfmc);
					bun.putString("sfid", sfid);
					// Project name and entry name are joined without a separator, e.g. "Repair"
					// and "Screen" give "RepairScreen".
					bun.putString("title", xmmcs + title);
					bun.putString("tag", tag);
					intent.putExtras(bun);
					ServiceCategoryActivity.this.startActivity(intent);
				}
			});

			return convertView;
		}

	}

	class GridAadpater extends ListAdapter {

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {

			ApiFwxm fwxm = (ApiFwxm) this.getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(ServiceCategoryActivity.this)
						.inflate(R.layout.service_category_grid_item_layout,
								null, false);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.service_category_grid_item_txt);
			ImageView img = (ImageView) convertView
					.findViewById(R.id.service_category_grid_item_img);
			textView.setText(fwxm.getXmmc());
			String url = fwxm.getTburl();
			// Only non-empty tburl values are loaded, after passing through FastUtil's getImgUrl.
			if (!"".equals(url) && url != null) {
				String txUrl = FastUtil.getInstance().getImgUrl(url);
				ImageLoader.getInstance().displayImage(txUrl, img,
						ImageOption.normalOption);
			} else {
				// A recycled cell drops the earlier project's picture.
				ImageLoader.getInstance().cancelDisplayTask(img);
				img.setImageDrawable(null);
			}
			return convertView;
		}
	}
}
