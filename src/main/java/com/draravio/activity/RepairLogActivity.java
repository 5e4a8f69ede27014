/*
 * Shows the repair log as a list of five plain Object entries. Each row only inflates the item
 * layout, and no entry data is bound to it.
 */
package com.draravio.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.ListAdapter;
import com.solvelio.ybzx.R;

public class RepairLogActivity extends FastBaseActivity{

	private RepaireAdapter repaireAdapter;
	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.repair_log_layout);
		initTitle("维修日志");
		listView = (ListView)findViewById(R.id.repair_listview);
		repaireAdapter = new RepaireAdapter();
		// The list shows exactly as many rows as entries added here, which is five.
		repaireAdapter.add(new Object());
		repaireAdapter.add(new Object());
		repaireAdapter.add(new Object());
		repaireAdapter.add(new Object());
		repaireAdapter.add(new Object());
		listView.setAdapter(repaireAdapter);
	}

	class RepaireAdapter extends ListAdapter{

		@SuppressLint("InflateParams")
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated only when none can be recycled. The holder is kept in the tag so
			// recycled rows skip the inflate.
			if(convertView == null){
				convertView = LayoutInflater.from(RepairLogActivity.this).inflate(R.layout.repair_list_item_layout, null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView archiveno;
			TextView title;
			TextView time;
		}
		
	}
	
}
