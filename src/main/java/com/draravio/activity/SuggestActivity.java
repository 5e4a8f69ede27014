/*
 * Sends the text typed into the feedback box to the server and closes the screen once a reply
 * arrives. Submitting checks only for an empty string. It then shows a loading dialog while
 * ApiManager2 posts the content as nr with operType fkyj.
 */
package com.draravio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.ToastUtil;
import com.solvelio.ybzx.R;
import com.draravio.common.ApiManager2;

/**
 * 意见反馈
 */
public class SuggestActivity extends FastBaseActivity implements View.OnClickListener {
	
	private Button sumbit_btn;
	private EditText suggest_detail_txt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest_layout);
		
		initTitle("意见反馈");
		
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		
		sumbit_btn=(Button)findViewById(R.id.sumbit_btn);
		sumbit_btn.setOnClickListener(this);
		
		suggest_detail_txt=(EditText) findViewById(R.id.suggest_detail_txt);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sumbit_btn:
			save();
			break;

		default:
			break;
		}
	}
	
	private void save(){
		final String conent=suggest_detail_txt.getText().toString();
		// Only an exactly empty string is rejected. Text made only of spaces is sent as is.
		if("".equals(conent)){
			ToastUtil.showToast("内容不能为空！");
		}else{
			DialogUtil.showLoadingDialog();
			FastDataLoader loader = new FastDataLoader();
			loader.sendRequest(new FastDataLoader.OnAsyncProcess() {
				@Override
				public void onPreExecute() {
				}
				@Override
				public JSONObject doInBackground(JSONObject params) {
					params.put("nr", conent);
					
					params.put("operType", "fkyj"); 
					
					return ApiManager2.apiMyInfoService_fkyj(params);
				}

				@Override
				public void onPostExecute(JSONObject result) {
					DialogUtil.dismiss();
					// A null result leaves the screen open with the typed text kept, so the user
					// can submit again. Otherwise the server's showMsg is shown and the activity
					// finishes.
					if(result!=null){
						String msg=result.getString("showMsg");
						ToastUtil.showToast(msg);
						 finish();
					}
				}
			});
			
		}
	}

}
