/*
 * Shows an order's status history as a list. When the host activity is created, the fragment
 * attaches its adapter and loadData asks ApiManager2.apiOrderService_ddzt for the records of the
 * order id held in the static OrderDetailActivity.orderid, so that field must be set before then.
 * The returned JSON array is parsed into ApiOrderZt rows, appended to the adapter, and drawn by
 * getItemView, which picks each row's icon from its position in the list, not from the record's
 * content.
 */
package com.draravio.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.ListAdapter;
import com.solvelio.ybzx.R;
import com.draravio.common.ApiManager2;
import com.draravio.entity.ApiOrderZt;

import java.util.List;

/**
 * 订单状态Fragment
 */
public class OrderStatusFragment extends Fragment {

	private ListView listView;
	private OrderStatusAdapter orderStatusAdapter;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is non-null here because onCreateView has already inflated the layout.
		this.listView = (ListView) this.getView().findViewById(R.id.order_status_listview);
		this.orderStatusAdapter = new OrderStatusAdapter();
		this.listView.setAdapter(this.orderStatusAdapter);

		this.loadData();
	}

	private void loadData() {
		new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public JSONObject doInBackground(JSONObject params) {
				// Reads the static order id at request time, so the value current when loading
				// runs is used.
				params.put("orderid", OrderDetailActivity.orderid);
				return ApiManager2.apiOrderService_ddzt(params);// 调用接口方法
			}

			@Override
			public void onPostExecute(JSONObject result) {
				if (result != null) {
					String data = result.getString("data");
					// A missing data value leaves the list empty; the parsed rows are added with
					// addCollection and then redrawn by notifyDataSetChanged.
					if (data != null) {
						List<ApiOrderZt> list = JSON.parseArray(data, ApiOrderZt.class);
						OrderStatusFragment.this.orderStatusAdapter.addCollection(list);
						OrderStatusFragment.this.orderStatusAdapter.notifyDataSetChanged();
					}
				}
			}

		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_status_fragment_layout, container, false);
	}

	class OrderStatusAdapter extends ListAdapter {

		/**
		 * 生成列表项视图
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {

			final ApiOrderZt orderZt = (ApiOrderZt) this.getItem(position);
			ViewHolder viewHolder = null;

			// A new row view is inflated and its ViewHolder stored as the tag; a recycled view
			// reuses its stored holder, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(OrderStatusFragment.this.getActivity()).inflate(R.layout.order_status_list_item_layout,
						null);
				viewHolder = new ViewHolder();

				viewHolder.zt = (TextView) convertView.findViewById(R.id.order_status_title_txt);
				viewHolder.nr = (TextView) convertView.findViewById(R.id.order_status_content_txt);
				viewHolder.sj = (TextView) convertView.findViewById(R.id.order_status_time_txt);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.order_status_list_item_img);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Null fields become empty strings, so a recycled row never keeps text from its
			// previous record.
			String tsy = null;
			if (orderZt.getTsy() == null) {
				tsy = "";
			} else {
				tsy = orderZt.getTsy();
			}

			String czyy = null;
			if (orderZt.getCzyy() == null) {
				czyy = "";
			} else {
				czyy = orderZt.getCzyy();
			}
			String czsj = null;
			if (orderZt.getCzsj() == null) {
				czsj = "";
			} else {
				czsj = orderZt.getCzsj();
			}
			String jllx = null;
			if (orderZt.getJllx() != null) {
				jllx = orderZt.getJllx();
			}

			viewHolder.zt.setText(tsy);
			viewHolder.nr.setText(czyy);
			viewHolder.sj.setText(czsj);
			// The icon is chosen by row index 0 to 5, so the list order returned by the server
			// decides each icon. Rows from index 6 on set no image and keep the icon the view
			// already has.
			if (position == 0) {
				viewHolder.img.setImageResource(R.drawable.ddytj);
			}
			else if (1 == position) {
				viewHolder.img.setImageResource(R.drawable.sjyjd);
			}
			// 等待付款
			else if (2 == position) {
				viewHolder.img.setImageResource(R.drawable.dzf);
			}
			// 支付成功
			else if (3 == position) {
				viewHolder.img.setImageResource(R.drawable.zfcg);
			}
			// 订单完成
			else if (4 == position) {
				viewHolder.img.setImageResource(R.drawable.ddwc);
			}
			// 已评价
			else if (5 == position) {

				viewHolder.img.setImageResource(R.drawable.ypj);
			}
			return convertView;
		}

		/************************************************************
		 * 内部类
		 ***********************************************************/

		class ViewHolder {
			/**
			 * Caches the row's views so that recycled rows skip the lookups.
			 */
			TextView zt; // 标题
			TextView nr; // 内容
			TextView sj; // 时间
			ImageView img; // 图标
		}
	}
}
