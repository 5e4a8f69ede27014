/*
 * Shows the child administrative divisions of one parent division and returns the one the user
 * picks to the caller. onCreate reads the parent code from the launching intent, attaches the
 * adapter, then calls loadData. loadData sends that code as "pid" to ApiManager2 on a background
 * thread and parses the response's "data" field into ApiXzqh items for the list. Tapping an item
 * saves its id and name to PreferencesManager and finishes with result code 10; the back arrow
 * finishes with 99.
 */
package com.draravio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.ListAdapter;
import com.pririfen.common.PreferencesManager;
import com.solvelio.ybzx.R;
import com.draravio.common.ApiManager2;
import com.draravio.entity.ApiXzqh;

import java.util.List;

public class LoadThridActivity extends FastBaseActivity implements
		View.OnClickListener {

	private ListView listView;

	private LoadOrgAdapter loadOrgAdapter;
	
	private ImageView left;
	
	public String xzqhid_id1 ="" ;// 记住第一层行政区划代码
    public String xzqhname_name1 ="";// 记住第一层行政区划名称
    /**
     * Sent as "pid" in loadData; keeps its empty default only when the activity is started with no
     * extras at all.
     */
    public String xzqhid_id ="";// 上一层行政区划代码
    public String xzqhname_name ="";// 上一层行政区划名称
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadorg_list_layout);
		
		initTitle("行政区划");
		listView = (ListView) findViewById(R.id.org_listview);
		loadOrgAdapter = new LoadOrgAdapter();
		listView.setAdapter(loadOrgAdapter);
		
		Bundle bundle = getIntent().getExtras();
		left = (ImageView)findViewById(R.id.actionbar_left_img);
	    left.setOnClickListener(this);
		if (bundle != null) {
			// getString gives null when the bundle lacks this key, so in that case null rather
			// than an empty string is sent as "pid".
			xzqhid_id = bundle.getString("xzqhid");// 上个层传递过来的参数
		}
		// Called after the adapter is attached, so the asynchronous result always has a list to
		// fill.
		loadData();
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the adapter's current items, which are the ApiXzqh objects
				// parsed in loadData.
				ApiXzqh xzqh =(ApiXzqh)loadOrgAdapter.getItem(position);
				Intent intent = new Intent(LoadThridActivity.this,PersonalActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				bundle.putString("xzqhid", xzqh.getId());
				// The choice is stored both in preferences and in the result bundle, so it is
				// available even to screens that don't read this result.
				PreferencesManager.getInstance().putString("xzqhid", xzqh.getId());
				PreferencesManager.getInstance().putString("xzqhname", xzqh.getName());
				intent.putExtras(bundle);
				// Result code 10 marks a real selection; the back arrow uses 99, so the caller can
				// tell a pick from a cancel.
				setResult(10, intent);
				finish();
			}
		});
		
		
	}

	private void loadData() {

		new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public JSONObject doInBackground(JSONObject params) {
				// The same params object is returned to the API call, so only the parent code is
				// added here.
				params.put("pid", xzqhid_id);
				return ApiManager2.apiGetXzqhService_acc(params);
			}

			@Override
			public void onPostExecute(JSONObject result) {
				// A null response or one without "data" leaves the list as it was, with no message
				// shown.
				if (result != null) {
					String data = result.getString("data");
					if (data != null) {
						List<ApiXzqh> list = JSON.parseArray(data,
								ApiXzqh.class);
						loadOrgAdapter.addCollection(list);
						loadOrgAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_img:
			// Finishing with 99 and no data intent lets the caller tell a cancel from a selection.
			setResult(99);
			finish();
			break;
		default:
			break;
		}
	}
	
	class LoadOrgAdapter extends ListAdapter {

		@Override
		@SuppressLint("InflateParams")
		public View getItemView(int position, View convertView, ViewGroup parent) {

			final ApiXzqh xzqh = (ApiXzqh) getItem(position);
			
			// Inflation and view lookups happen only for a new row; recycled rows reuse the holder
			// stored in their tag.
			ViewHolder holder = null;
			if (null == convertView) {
				convertView = LayoutInflater.from(LoadThridActivity.this).inflate(R.layout.loadorg_list_item_layout, null);
				holder = new ViewHolder();
				holder.xzqh_name = (TextView) convertView.findViewById(R.id.load_org_name_txt);
				holder.xzqh_id = (TextView) convertView.findViewById(R.id.load_org_id_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Only the name is written, so each row shows the division's name and not its code.
			if (xzqh != null) {
				holder.xzqh_name.setText(xzqh.getName());
			}
			
			return convertView;
		}
		
		class ViewHolder {

			TextView xzqh_name;// 行政区划名称

			TextView xzqh_id;// 行政区划代码
		}
	}

}
