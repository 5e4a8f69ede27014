/*
 * Shows the user's saved addresses in a paged list and lets them add, edit or delete one. Rows
 * come from loadData, which runs the index request through FastDataLoader and fills the shared
 * adapter, while listScroll asks for further pages as the list scrolls. Adding and editing both
 * open AddAddressActivity with request code 3. onActivityResult and a successful delete both empty
 * the adapter, reset listScroll and reload from the first page.
 */
package com.draravio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.ListAdapter;
import com.pririfen.common.ListScrollListener;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.ToastUtil;
import com.solvelio.ybzx.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.draravio.common.ApiManager2;
import com.draravio.entity.ApiAddress;

import java.util.List;

@ContentView(R.layout.myaddress_layout)
@SuppressLint("InflateParams") public class MyAddressActivity extends FastBaseActivity {
	private AddressListAdapter adapter;
	private ListScrollListener listScroll;
	private ListView listView;
	private View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaddress_layout);
		initTitle("地址管理");
		listView = (ListView) findViewById(R.id.address_listview);
		adapter = new AddressListAdapter();
		// The footer goes in before setAdapter, because ListView on older platform levels throws
		// if a footer is added after an adapter is set.
		footerView = getLayoutInflater().inflate(R.layout.addbtn_address_layout, null, false);
		listView.addFooterView(footerView);
		Button btn = (Button) findViewById(R.id.address_add_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("act", "添加");
				intent.putExtras(bundle);
				// Request code 3 is shared with the edit button in each row, so onActivityResult
				// reloads the list after either screen returns.
				startActivityForResult(intent, 3);
			}
		});
		// loadData empties the adapter only for the first page, so a next-page load appends its
		// rows to those on screen.
		listScroll = new ListScrollListener(listView, new ListScrollListener.OnLoadNextPage() {
			@Override
			public void loadNextPage() {
				MyAddressActivity.this.loadData();
			}
		});
		listView.setOnScrollListener(listScroll);
		listView.setAdapter(adapter);
		loadData();
	}

	/**
	 * Fetches the address list off the main thread. The response's "data" array becomes the
	 * adapter's full contents for the first page, and is appended for the next ones.
	 */
	private void loadData() {
		FastDataLoader loader = new FastDataLoader();
		loader.sendRequest(new FastDataLoader.OnAsyncProcess() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public JSONObject doInBackground(JSONObject params) {
				// FastDataLoader supplies params. This call runs off the main thread, and its
				// return value is handed to onPostExecute.
				return ApiManager2.apiMyAddressService_index(params);
			}

			@Override
			public void onPostExecute(JSONObject result) {
				// For the first page the adapter is cleared before the result is checked, so a
				// null response or an empty "data" leaves an empty list rather than stale rows.
				if (loader.getPageManager().isFirstPage()) MyAddressActivity.this.adapter.removeAll();
				if (result != null) {
					String data = result.getString("data");
					if (!AppUtil.isEmpty(data)) {
						// parseArray maps each array element to an ApiAddress; an empty array adds
						// no rows.
						List<ApiAddress> list = JSON.parseArray(data, ApiAddress.class);
						MyAddressActivity.this.adapter.addCollection(list);
					}
				}
				// This runs on every outcome, including a null result, so a cleared first page is
				// redrawn empty.
				MyAddressActivity.this.adapter.notifyDataSetChanged();
			}
		}, listScroll);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result screen that finishes without returning an Intent leaves the list untouched,
		// whatever its resultCode.
		if (intent == null) {
			return;
		}
		if (3 == requestCode) {
			// The adapter is emptied and redrawn at once. Paging in listScroll is reset before
			// loadData so the reload starts again from the first page.
			adapter.removeAll();
			adapter.notifyDataSetChanged();
			listScroll.reset();
			loadData();
		}
	}

	class AddressListAdapter extends ListAdapter {

		@SuppressLint("InflateParams") @Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			final ApiAddress address = (ApiAddress) getItem(position);
			ViewHolder holder = null;
			// A new row view is inflated, with its children cached in a ViewHolder tag, only when
			// convertView is null; a recycled view gets its holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyAddressActivity.this).inflate(R.layout.myaddress_list_view, null);
				holder = new ViewHolder();
				holder.my_address_txt = (TextView) convertView.findViewById(R.id.my_address_txt);
				holder.my_address_detail_txt = (TextView) convertView.findViewById(R.id.my_address_detail_txt);

				holder.my_address_update_btn = (Button) convertView.findViewById(R.id.my_address_update_btn);
				holder.my_address_sel_btn = (Button) convertView.findViewById(R.id.my_address_sel_btn);
				holder.my_address_del_btn = (Button) convertView.findViewById(R.id.my_address_del_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String lxr = address.getLxr();
			String lxdh = address.getLxdh();
			String dz = address.getDz();
			final String addrid = address.getAddrid();
			// String concatenation prints "null" for any missing contact, phone or address value.
			holder.my_address_txt.setText("联系人：" + lxr + " \t\t\t 手机号码：" + lxdh);
			holder.my_address_detail_txt.setText("地址：" + dz);

			// Listeners are set on every bind, not only on inflation, because a recycled view may
			// now show a different address and must capture this row's addrid and fields.
			holder.my_address_update_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("act", "修改");
					bundle.putString("id", addrid);
					bundle.putString("dz", address.getDz());
					bundle.putString("lxr", address.getLxr());
					bundle.putString("lxdh", address.getLxdh());
					intent.putExtras(bundle);
					startActivityForResult(intent, 3);
				}
			});
			holder.my_address_del_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FastDataLoader loader = new FastDataLoader();
					loader.sendRequest(new FastDataLoader.OnAsyncProcess() {
						@Override
						public void onPreExecute() {
						}
						@Override
						public JSONObject doInBackground(JSONObject params) {
							// The delete reuses the add-or-update endpoint; operType selects the
							// action and addrid selects the address.
							params.put("operType", "delete");
							params.put("addrid", addrid);
							return ApiManager2.apiMyAddressService_adddorupdate(params);
						}
						@Override
						public void onPostExecute(JSONObject result) {
							// The dialog is dismissed first, whether or not the request returned a
							// result.
							DialogUtil.dismiss();
							if (result != null) {
								String sf = result.getString("sf");
								String msg = result.getString("showMsg");
								// Only an "sf" of "success" reloads the list; otherwise the rows
								// stay as they were.
								if ("success".equals(sf)) {
									// 刷新数据
									MyAddressActivity.this.adapter.removeAll();
									MyAddressActivity.this.adapter.notifyDataSetChanged();
									MyAddressActivity.this.listScroll.reset();
									MyAddressActivity.this.loadData();
								}
								// The server's showMsg is toasted on success and failure alike; a
								// null result shows no message.
								ToastUtil.showToast(msg);
							}
						}
					});
				}

			});
			return convertView;
		}

		class ViewHolder {
			TextView my_address_txt;
			TextView my_address_detail_txt;
			Button my_address_update_btn;
			Button my_address_del_btn;
			Button my_address_sel_btn;
		}
	}
}
