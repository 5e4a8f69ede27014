/*
 * Shows a scrolling list of the user's orders or work orders, chosen by the SHOW_TYPE extra and
 * fetched from apiOrderService. onCreate reads the extras, sets the title and empty view, attaches
 * the adapter and then calls loadData. The scroll listener calls loadData again when it asks for
 * the next page, and each response is appended to the adapter. Tapping a row opens
 * OrderDetailActivity with request code 3, and when that screen returns the list is cleared and
 * reloaded from the start. showType is read once in onCreate and decides the title, the empty
 * view, the request operType and which name each row shows.
 */
package com.draravio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.solvelio.ybzx.R;
import com.draravio.common.ApiManager;
import com.draravio.entity.ApiOrder;

import java.util.List;

public class MyOrderActivity extends FastBaseActivity {

	/**展示类型：1 我的订单，2 我的工单*/
	public static final String SHOW_TYPE="show_type";
	
	/**
	 * Extra flag; when true, pressing back also reopens MainActivity with type "my".
	 */
	public static final String RETURN_TO_MY = "return_to_my";
	
	/**
	 * Stays 1 when there are no extras. If extras exist but lack SHOW_TYPE, getInt returns 0, and
	 * every check below then takes its not-1 branch, except the title, which only changes for 2.
	 */
	private int showType=1;
	
	private ImageView actionbar_left_img;
	
	public boolean returnMyView = false;
	
	private OrderAdapter orderAdapter;
	
	private ListView listView;
	
	private ListScrollListener listScroll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_layout);
		actionbar_left_img = (ImageView) findViewById(R.id.actionbar_left_img);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			showType = bundle.getInt(SHOW_TYPE);
			returnMyView = bundle.getBoolean(RETURN_TO_MY, false);
		} 
		String title="我的订单";
		if(showType==2){
			title="我的工单";
		}
		initTitle(title);
		// The back arrow opens MainActivity with type "my" and does not finish this activity.
		actionbar_left_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyOrderActivity.this,MainActivity.class);
				Bundle bun = new Bundle();
				bun.putString("type", "my");
				intent.putExtras(bun);
				MyOrderActivity.this.startActivity(intent);
			}
		});
		listView = (ListView) findViewById(R.id.my_order_listview);
		if(showType == 1){
			listView.setEmptyView(findViewById(R.id.my_order_empty));
		}else{
			listView.setEmptyView(findViewById(R.id.my_work_empty));
		}
		orderAdapter = new OrderAdapter();
 		// Each next-page request from the scroll listener goes through the same loadData, so new
 		// rows are appended to those already shown.
 		listScroll = new ListScrollListener(listView, new ListScrollListener.OnLoadNextPage() {
			
			@Override
			public void loadNextPage() {
				loadData();
			}
		});
		listView.setOnScrollListener(listScroll);
		listView.setAdapter(orderAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ApiOrder order = (ApiOrder) orderAdapter.getItem(position);
				Intent intent = new Intent(MyOrderActivity.this,
						OrderDetailActivity.class);
				Bundle bun = new Bundle();
				bun.putString("orderid", order.getOrderid());
				bun.putString("wxsfid", order.getWxsfid());
				bun.putString("ddzt", order.getDdztName());
				// A missing sjzffy is passed on as "0", the same default the row uses for the
				// amount.
				bun.putString(
						"ddje",
						order.getSjzffy() == null ? "0" : order.getSjzffy());
				bun.putString("fwxmid", order.getFwxmid());
				bun.putString("yjgzid", order.getYjgzid());
				bun.putString("bxmc", order.getBxmc());
				intent.putExtras(bun);
				// Request code 3 is the value onActivityResult checks before reloading.
				MyOrderActivity.this.startActivityForResult(intent, 3);
			}
		});
		loadData();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any return from the detail screen, whatever its resultCode, clears the adapter and
		// resets the scroll listener before reloading, so the list starts again from its first
		// load instead of appending to old rows.
		if(3==requestCode){
			orderAdapter.removeAll();
			orderAdapter.notifyDataSetChanged();
			listScroll.reset();
			loadData();
		}
	}
	
	/**
	 * Shows the loading dialog, builds the request in doInBackground and appends the parsed orders
	 * in onPostExecute; listScroll is passed to the loader on every call.
	 */
	private void loadData(){
		DialogUtil.showLoadingDialog();
		new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {
			
			@Override
			public void onPreExecute() {
				
			}
			
			@Override
			public JSONObject doInBackground(JSONObject params) {
				params.put("service", "apiOrderService");
				// Type 1 requests operType index; every other showType requests wdgd.
				if(showType==1){
					params.put("operType", "index");
				}else{
					params.put("operType", "wdgd");
				}
				params.put("type", "all");
				return ApiManager.connectServer(params);
			}
			
			@Override
			public void onPostExecute(JSONObject result) {
				DialogUtil.dismiss();
				// A null result or a missing data field leaves the list unchanged, though the
				// dialog has already been dismissed.
				if(result != null){
					String data = result.getString("data");
					if(data != null){
						// The data field holds a JSON array string, which is parsed into ApiOrder
						// objects.
						List<ApiOrder> list = JSON.parseArray(data, ApiOrder.class);
						orderAdapter.addCollection(list);
						orderAdapter.notifyDataSetChanged();
					}
				}
			}
		}, listScroll);
	}
	
	@Override
	public void onBackPressed() {
		// super runs first, so this activity finishes before MainActivity starts; clearing the
		// flag keeps a second back press from repeating the jump.
		super.onBackPressed();
		if(returnMyView){
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("type", "my");
			startActivity(intent);
			returnMyView = false;
		}
	}

	/**
	 * Binds ApiOrder items to order_list_item_layout rows and reuses row views through ViewHolder.
	 */
	class OrderAdapter extends ListAdapter{

		@SuppressLint("InflateParams")
		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ApiOrder order = (ApiOrder) getItem(position);
			ViewHolder viewHolder;
			// Only newly inflated rows look up their child views; recycled rows take them from the
			// tag.
			if(convertView == null){
				convertView = LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.order_list_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.time = (TextView) convertView.findViewById(R.id.order_list_time_txt);
				viewHolder.name = (TextView) convertView.findViewById(R.id.order_list_name_txt);
				viewHolder.ordernum = (TextView) convertView.findViewById(R.id.order_list_num_txt);
				viewHolder.desc = (TextView) convertView.findViewById(R.id.order_list_desc_txt);
				viewHolder.money = (TextView) convertView.findViewById(R.id.order_list_money_txt);
				viewHolder.address = (TextView) convertView.findViewById(R.id.order_list_address_txt);
				viewHolder.bz = (TextView) convertView.findViewById(R.id.order_list_bz_txt);
				viewHolder.ddzt = (Button) convertView.findViewById(R.id.order_list_item_ddzt);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Null fields become empty strings, except the amount, which becomes "0" and shows as
			// "￥0".
			String name = order.getBxmc()==null?"":order.getBxmc();
			String num = order.getOrderid()==null?"":order.getOrderid();
			String bz = order.getBz()==null?"":order.getBz();
			String sfmc = order.getWxsfname()==null?"":order.getWxsfname();
			String realname = order.getRealname()==null?"":order.getRealname();
			String money = order.getSjzffy()==null?"0":order.getSjzffy();
			String ddztName = order.getDdztName()==null?"":order.getDdztName();
			String wxdz  = order.getWxdz()==null?"":order.getWxdz();
			String ddzt  = order.getDdzt()==null?"":order.getDdzt();
			viewHolder.time.setText(order.getDdsj());
			// Orders show wxsfname; every other type shows realname.
			if(showType==1){
				viewHolder.name.setText(sfmc);
			}else{
				viewHolder.name.setText(realname);
			}
			viewHolder.ordernum.setText("订单号：" + num); 
			viewHolder.desc.setText(name);
			viewHolder.money.setText("￥"+money);
			// bz is set to GONE when empty so the row has no blank gap, and made visible again
			// when a reused row has a value.
			if(!AppUtil.isEmpty(bz)){
				viewHolder.bz.setText(bz);
				viewHolder.bz.setVisibility(View.VISIBLE);
			}else{
				viewHolder.bz.setVisibility(View.GONE);
			}
			viewHolder.ddzt.setText(ddztName);
			viewHolder.address.setText(wxdz);
			// Only ddzt codes 1 to 7 set a background, and 2 and 7 use the same drawable. For any
			// other code the button keeps the background it already had.
			if("1".equals(ddzt)){
				viewHolder.ddzt.setBackgroundResource(R.drawable.lan);
			}else if("2".equals(ddzt)){
				viewHolder.ddzt.setBackgroundResource(R.drawable.lv);
			}else if("3".equals(ddzt)){
				viewHolder.ddzt.setBackgroundResource(R.drawable.hong);
			}else if("4".equals(ddzt)){
				viewHolder.ddzt.setBackgroundResource(R.drawable.huang);
			}else if("5".equals(ddzt)){
				viewHolder.ddzt.setBackgroundResource(R.drawable.dd_q);
			} else if("6".equals(ddzt)){
				viewHolder.ddzt.setBackgroundResource(R.drawable.dd_y);
			}else if("7".equals(ddzt)){
				viewHolder.ddzt.setBackgroundResource(R.drawable.lv);
			}
			return convertView;
		}
		
		/**
		 * Holds one row's child view references and is stored as that row's tag.
		 */
		class ViewHolder {
			TextView time;
			TextView name;
			TextView archiveno;
			TextView ordernum;
			TextView money;
			TextView title;
			TextView desc;
			TextView address;
			TextView bz;
			Button ddzt;
		}
		
	}
	
}
