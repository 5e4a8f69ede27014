/*
 * Shows a fixed two-level list of appliance categories, each with three brand rows, in an
 * ExpandableListView with the first category opened. initData fills the ordered group labels and a
 * map from each label to its child rows, and it also sends a background service request. MyAdapter
 * then reads both fields on every callback to count, fetch and draw groups and children. Because
 * of this, initData must run before the adapter is set.
 */
package com.draravio.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.solvelio.ybzx.R;
import com.draravio.common.ApiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 家电档案 
 */
public class ElecRecordActivity extends FastBaseActivity{
	
	/**
	 * Bound in onCreate before the adapter is attached, and used only there.
	 */
	ExpandableListView mainlistview=null;      
	/**
	 * Group labels in display order, so group position N is parent.get(N), and each label is also
	 * the key into map.
	 */
	List<String> parent=null;
	/**
	 * Child rows keyed by group label; every label in parent needs an entry here, or map.get
	 * returns null and getChildrenCount or getChild throws NullPointerException.
	 */
	Map<String,List<String>> map=null;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elec_record_layout);
		
		initTitle("家电档案");
		
		mainlistview=(ExpandableListView) findViewById(R.id.elec_listview);
		
		// Must come before setAdapter, since the adapter's first getGroupCount call dereferences
		// parent.
		initData();
		
		mainlistview.setAdapter(new MyAdapter());
		
		// Passing null removes the default expand/collapse arrow drawn beside each group row.
		mainlistview.setGroupIndicator(null);		
		// Opens group 0 with animation; this relies on initData having added at least one group.
		mainlistview.expandGroup(0, true);
	
		
	}
	
 /** 
* 构造数据 
*/  
	
	public void initData(){
		parent=new ArrayList<String>();
		parent.add("空调");
		parent.add("洗衣机");
		parent.add("电冰箱");
		// Keys must equal the parent strings exactly, e.g. "空调" at position 0 maps to child,
		// giving group 0 three rows.
		map=new HashMap<String,List<String>>();
		List<String>child=new ArrayList<String>();
		child.add("品牌：海尔");
		child.add("品牌：海尔");
		child.add("品牌：海尔");
		map.put("空调", child);
		List<String>child2=new ArrayList<String>();
		child2.add("品牌：海立信");
		child2.add("品牌：海立信");
		child2.add("品牌：海立信");
		map.put("洗衣机", child2);
		List<String>child3=new ArrayList<String>();
		child3.add("品牌：格力");
		child3.add("品牌：格力");
		child3.add("品牌：格力");
		map.put("电冰箱", child3);
		 
		FastDataLoader dataLoader=new FastDataLoader();
	    // The request's service and operType are filled in doInBackground and the reply is handed
	    // to onPostExecute; the lists shown above are built locally and do not depend on it.
	    dataLoader.sendRequest(new FastDataLoader.OnAsyncProcess(){
					    
					@Override
					public void onPreExecute() {
					}
					
					@Override
					public void onPostExecute(JSONObject result) {
						if(result!=null) {
							
							String sf=result.getString("sf");
						    
						    if("success".equals(sf)){
						    	
						    }else{
						    
							}
								    
						  }
					   }
					
					
					@Override
					public JSONObject doInBackground(JSONObject params) {
						// JSONObject.put replaces any earlier value under the same key, so
						// operType holds "cylxr" once.
						params.put("service", "apiMyContactsService");
						params.put("operType", "cylxr");//成员联系人服务
						params.put("operType", "cylxr");
						return ApiManager.connectServer(params);
						}
					});
   }
	class MyAdapter extends BaseExpandableListAdapter{
		
		@Override
		public Object getChild(int groupPosition, int childPosition){
		
			// Group position gives the label, the label gives the child list, and childPosition
			// indexes into it.
			String key=parent.get(groupPosition);
			return map.get(key).get(childPosition);
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions; with hasStableIds returning true they stay valid only while
			// parent and map keep their order.
			return childPosition;
		}
		
		/**
		 * One holder type serves both row kinds; child rows fill only childTxt and group rows only
		 * parentTxt.
		 */
		class ViewHolder{
			TextView childTxt;
			TextView parentTxt;
	    }
		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			
			// The qualifier is needed because the ViewGroup parameter named parent hides the
			// activity's list field here.
			String key=ElecRecordActivity.this.parent.get(groupPosition);
			String info=map.get(key).get(childPosition);
			ViewHolder viewHolder;
			// A recycled child row already carries its holder as a tag, so only a new row is
			// inflated and looked up.
			if(convertView==null){
				LayoutInflater inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView=inflater.inflate(R.layout.elec_list_children_layout,null);
				viewHolder=new ViewHolder();
				viewHolder.childTxt=(TextView) convertView.findViewById(R.id.elec_child_brand_txt);
				
	            convertView.setTag(viewHolder);
	        }else{	        	  
				viewHolder=(ViewHolder) convertView.getTag();	
			}
	        viewHolder.childTxt.setText(info);	
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			
			String key=parent.get(groupPosition);
			return map.get(key).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return parent.get(groupPosition);
		}

		@Override
		public int getGroupCount(){
		    return parent.size();
	 
	   }

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			
             ViewHolder viewHolder;
			
			if(convertView==null){
				
				LayoutInflater inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView=inflater.inflate(R.layout.elec_list_parent_layout,null);
				viewHolder=new ViewHolder();
				viewHolder.parentTxt=(TextView) convertView.findViewById(R.id.first_textview);
				convertView.setTag(viewHolder);
			}else{	        	  
				viewHolder=(ViewHolder) convertView.getTag();	
			}
	        // The qualifier is needed again, because the ViewGroup parameter shadows the field of
	        // the same name.
	        viewHolder.parentTxt.setText(ElecRecordActivity.this.parent.get(groupPosition));
	        return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}

}
