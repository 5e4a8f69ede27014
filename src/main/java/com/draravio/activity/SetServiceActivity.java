package com.draravio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.ListAdapter;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DialogUtil;
import com.solvelio.ybzx.R;
import com.draravio.common.ApiManager;
import com.draravio.entity.ApiFwxm;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务设置
 */
public class SetServiceActivity extends FastBaseActivity implements View.OnClickListener {
	
	private GridView gridview;
	private Button save_btn;
	/**
	 * selectedIds holds the selected xmid values and selectedNames the matching xmmc names at the
	 * same index. save() joins them pair by pair, so both lists must always be added to and removed
	 * from together.
	 */
	private List<String> selectedIds=new ArrayList<String>();
	private List<String> selectedNames=new ArrayList<String>();
	private GridViewAdapter gridAdapter=new GridViewAdapter();
	private String xid;
	/**
	 * Only a type of "1" selects publicApiFwxmService. Any other value, including null from a
	 * bundle without "type", selects apiOrderService.
	 */
	private String type="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_service_layout);
		
		initTitle("服务设置");
		
		gridview=(GridView)findViewById(R.id.set_service_gridview);
		gridview.setAdapter(gridAdapter);
		
		save_btn=(Button)findViewById(R.id.actionbar_right_btn);
		save_btn.setVisibility(View.VISIBLE);
		save_btn.setOnClickListener(this);
		save_btn.setText("保存");
		
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			// xmid is a comma-separated list of ids to show as checked. For example, "3,7"
			// pre-checks the items whose xmid is 3 or 7.
			xid=bundle.getString("xmid");
			type=bundle.getString("type");
		}
		
		loadData();
	}
	
	/**
	 * 加载配置项目
	 */
	private void loadData(){
		DialogUtil.showLoadingDialog();
		FastDataLoader loader = new FastDataLoader();
		loader.sendRequest(new FastDataLoader.OnAsyncProcess() {
			@Override
			public void onPreExecute() {
			}
			@Override
			public JSONObject doInBackground(JSONObject params) {
				params.put("operType", "fwxm");
				if("1".equals(type)){
					params.put("service", "publicApiFwxmService"); 
				}else {
					params.put("service", "apiOrderService"); 
				}
				return ApiManager.connectServer(params);
			}

			@Override
			public void onPostExecute(JSONObject result) {
				DialogUtil.dismiss();
				// A null result or empty data only dismisses the dialog and leaves the grid empty.
				if(result!=null){
					String data=result.getString("data");
					if(!AppUtil.isEmpty(data)){
						List<ApiFwxm> list=JSON.parseArray(data, ApiFwxm.class);
						// Pre-selects the items whose xmid appears among the comma-separated ids in xid.
						for (ApiFwxm fwxm : list) {
							if (!AppUtil.isEmpty(xid) && ("," + xid + ",").contains("," + fwxm.getXmid() + ",")
									&& !selectedIds.contains(fwxm.getXmid())) {
								selectedIds.add(fwxm.getXmid());
								selectedNames.add(fwxm.getXmmc());
							}
						}
						gridAdapter.addCollection(list);
						gridAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	
	class GridViewAdapter extends ListAdapter{
    	
		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SetServiceActivity.this).inflate(R.layout.set_service_grid_item_layout, null, false);
			}
			 
			final ApiFwxm fwxm=(ApiFwxm) getItem(position);
			final String xmid=fwxm.getXmid();
			final String xmmc=fwxm.getXmmc();
			final CheckBox checkbox=(CheckBox) convertView.findViewById(R.id.set_service_grid_item_cb);
			
			// The box shows whether this item is selected now, also in a row reused from another item.
			checkbox.setChecked(selectedIds.contains(xmid));
			
			// Keeps selectedIds/selectedNames in step with the user's toggles. The contains check means
			// an id is never stored twice, and unchecking removes the id and its name as a pair.
			checkbox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean flag=checkbox.isChecked();
					if(flag){
						if(selectedIds.contains(xmid)){
						}else{
							selectedIds.add(xmid);
							selectedNames.add(xmmc);
						}
					}else{
						if(selectedIds.contains(xmid)){
							selectedIds.remove(xmid);
							selectedNames.remove(xmmc);
						}
					}
				}
			});
			// A checked box is already in selectedIds (the box is set from it above); the contains
			// check keeps this from storing it twice when getItemView runs again during scrolling.
			if(checkbox.isChecked()){
				if(selectedIds.contains(xmid)){
				}else{
					
					selectedIds.add(xmid);
					selectedNames.add(xmmc);
				}
				
				
			}
			checkbox.setText(fwxm.getXmmc());
    		return convertView;
    	}
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right_btn:
			save();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Joins the selections in insertion order. For example, selectedIds ["3","7"] and selectedNames
	 * ["A","B"] give xmid "3,7" and n_xmmc "A,B". An empty selection returns two empty strings.
	 */
	private void save(){
		int size=selectedNames.size();
		String names="";
		String ids="";
		for(int i=0;i<size;i++){
			if(i==0){
				names=selectedNames.get(0);
				ids=selectedIds.get(0);
			}else{
				names+=","+selectedNames.get(i);
				ids+=","+selectedIds.get(i);
			}
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("xmid", ids);
		bundle.putString("n_xmmc", names);
		intent.putExtras(bundle);
        // The caller identifies this result by result code 5.
        setResult(5, intent);
		finish();
	}

}
