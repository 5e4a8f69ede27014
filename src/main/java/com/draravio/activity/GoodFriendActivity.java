/*
 * Shows the member contact list with a sidebar attached, filled by one request for the first page
 * of up to 100 contacts. When started with any extras it acts as a picker: tapping a row returns
 * that contact's lxr and lxdh with result code 3 and closes. A loading dialog is shown for a fixed
 * two seconds, independent of the request.
 */
package com.draravio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.util.DialogUtil;
import com.solvelio.ybzx.R;
import com.draravio.adapter.ContactAdapter;
import com.draravio.common.ApiManager2;
import com.draravio.custom.Sidebar;
import com.draravio.entity.ApiContacts;

import java.util.ArrayList;
import java.util.List;

public class GoodFriendActivity extends FastBaseActivity{
	private ListView listView;
	private Sidebar sidebar;
	private ContactAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_friend_layout);
		initTitle("成员列表");
		listView = (ListView)findViewById(R.id.good_friend_list);
		sidebar = (Sidebar)findViewById(R.id.good_friend_sidebar);
		// Starts empty; loadData appends the fetched contacts to this adapter.
		adapter  = new ContactAdapter(this, R.layout.good_friend_list_item, new ArrayList<ApiContacts>());
		listView.setAdapter(adapter);
		// The sidebar receives the ListView it works against.
		sidebar.setListView(listView);
		listView.setAdapter(adapter);
		loadData();
		// Only a launch that carries extras gets a click listener; otherwise tapping rows does
		// nothing.
		if(getIntent().getExtras()!=null){
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ApiContacts contacts = adapter.getItem(position);
					Intent intent = new Intent();
					Bundle bun = new Bundle();
					bun.putString("lxr", contacts.getLxr());
					bun.putString("lxdh", contacts.getLxdh());
					intent.putExtras(bun);
					// The caller receives result code 3 with the chosen contact's lxr and lxdh in
					// the bundle.
					setResult(3, intent);
					finish();
				}
			});
		}
		DialogUtil.showLoadingDialog();
		// The dismissal is timed at 2000 ms, not tied to loadData finishing, so the list may fill
		// before or after it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				DialogUtil.dismiss();
			}
		}, 2000);
	}
	private void loadData() {
		 FastDataLoader dataLoader=new FastDataLoader();
		    dataLoader.sendRequest(new FastDataLoader.OnAsyncProcess(){
							    
							@Override
							public void onPreExecute() {
							}
							
							@Override
							public void onPostExecute(JSONObject result) {
								if(result!=null) {
									// A missing data field leaves the list empty; otherwise the
									// JSON array string is parsed into ApiContacts.
									String data=result.getString("data");
									if(data!=null){
										List<ApiContacts> list = JSON.parseArray(data, ApiContacts.class);
										// addAll appends, so a second load would add the same
										// contacts again.
										adapter.addAll(list);
										adapter.notifyDataSetChanged();
									}
								  }
							   }
							
							
							@Override
							public JSONObject doInBackground(JSONObject params){
								// Asks only for page 1 with up to 100 rows; further contacts are
								// not fetched.
								params.put("page", 1);
								params.put("rowNum", 100);
								return ApiManager2.apiMyContactsService_acc(params);
								}
							});
	}
}
