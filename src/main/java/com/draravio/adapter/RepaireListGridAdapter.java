/*
 * Grid of checkboxes built over a JSON object: each item is a key, each box shows that key's
 * value, and ticking a box records the value. In the default multi-select mode the chosen values
 * collect in keyList. After setSingle only one value is kept in singleId, and the previously
 * ticked box is unticked. getValue returns the selection. getItemView reads the mode on every
 * bind, so setSingle should be called before rows are shown.
 */
package com.draravio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.ListAdapter;
import com.solvelio.ybzx.R;

import java.util.ArrayList;
import java.util.List;

public class RepaireListGridAdapter extends ListAdapter{

	private Activity activity;
	private JSONObject jsonObj;
	private boolean select_much = true;
	/**
	 * Holds the chosen value in single mode; it is cleared back to "" when that value's box is
	 * unticked.
	 */
	private String singleId = "";
	private List<String> keyList = new ArrayList<String>();
	
	public RepaireListGridAdapter(Activity activitys,JSONObject jObj){
		this.activity = activitys;
		this.jsonObj = jObj;
	}
	
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.dynamic_grid_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.head = (CheckBox) convertView.findViewById(R.id.dynamic_checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final String key = (String) getItem(position);
		// A reused row's box still shows the item it held before: it is set, with no listener to
		// hear it, to whether this item's value is chosen.
		viewHolder.head.setOnCheckedChangeListener(null);
		viewHolder.head.setChecked(select_much ? keyList.contains(jsonObj.get(key)) : singleId.equals(jsonObj.get(key)));
		
		// The key rides on the box as its tag so the listener reads the item currently bound, not
		// one from before reuse.
		viewHolder.head.setTag(key+"");
		viewHolder.head.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String boxKey = (String) buttonView.getTag();
				String boxValue = (String) jsonObj.get(boxKey);
				
				
				if(select_much){
					if(isChecked){
						keyList.add(boxValue);
					}else{
						keyList.remove(boxValue);
					}
				}else{
					if(!isChecked){
						if(boxValue.equals(singleId)){
							singleId = "";
						}
					}else {
						singleId = boxValue;
						// checkBox is the last ticked box. Unticking it re-enters this listener
						// with isChecked false, and singleId survives because it already holds the
						// new value.
						if(checkBox != null){
							checkBox.setChecked(false);
						}
						checkBox = (CheckBox) buttonView;
					}
				}
				
			}
		});
		
		if(!select_much){
			if(singleId.equals(jsonObj.get(key))){
				// Rebinding the chosen row points checkBox at its current view, so the next pick
				// unticks the right box.
				checkBox = viewHolder.head;
			}
		}
		
		if(select_much)viewHolder.head.setButtonDrawable(activity.getResources().getDrawable(R.drawable.multi_check_selector));
		
		String value = (String) jsonObj.get(key);
		viewHolder.head.setText(value);
		
		
		
		return convertView;
	}

	private CheckBox checkBox;
	
	public void setSingle(){
		select_much = false;
	}
	
	public String getValue(){
		
		StringBuffer str = new StringBuffer();
		
		if(select_much){
			for(int i = 0;i<keyList.size();i++){
				String key = keyList.get(i);
				// Each value is followed by a comma, so a and b give "a,b,".
				str.append(key+",");
			}
		}else{
			str.append(singleId);
		}
		
		return str.toString();
	}
	
	class ViewHolder {

		public CheckBox head;

	}

}
