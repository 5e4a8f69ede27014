/*
 * Lets the user withdraw an amount to the bound bank card. On start, loadData asks the server for
 * card info with operType yhkxx and sets isBindBank. confirm checks that flag first, then
 * validates the amount, drops fast repeated taps and sends the amount as txje with operType tx. A
 * successful reply opens MainActivity.
 */
package com.draravio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.ToastUtil;
import com.solvelio.ybzx.R;
import com.draravio.common.ApiManager;
import com.draravio.entity.ApiYhk;

/**
 * 提现 activity
 */
public class TakeCashActivity extends FastBaseActivity {
	
	private TextView bankContent;
	private EditText moneyEdit;
	/**
	 * Stays false until loadData gets a non-empty data field. Tapping before the reply arrives, or
	 * after a null reply, therefore shows the bind-card toast.
	 */
	private boolean isBindBank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_cash_layout);
		
		initTitle("提现");
		
		initView();
		loadData();
		
	}
	
	// 初始化控件
	public void initView(){
		bankContent = (TextView)findViewById(R.id.take_bank_content_txt);
		moneyEdit = (EditText)findViewById(R.id.take_cash_money_txt);
		Button takeCashBtn = (Button)findViewById(R.id.take_cach_btn);
		takeCashBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		
	}
	
	// 点击确认
	public void confirm(){
		if(!isBindBank){
			ToastUtil.showToast("请先在个人中心绑定银行卡！");
			return;
		}
		final String moneyStr = moneyEdit.getText().toString();
		if(AppUtil.isEmpty(moneyStr)){
			ToastUtil.showToast("金额不能为空！");
			return;
		}else if(Double.valueOf(moneyStr) < 1){
			ToastUtil.showToast("金额不能小于1！");
			return;
		}
		
		
		// A tap that comes too soon after the previous one is only logged and sends no withdrawal
		// request.
		if (AppUtil.isFastDoubleClick())
		{
			Log.i("IMG","重复点击");
		}else{
			DialogUtil.showLoadingDialog();
			FastDataLoader loader = new FastDataLoader();
			loader.sendRequest(new FastDataLoader.OnAsyncProcess() {
				@Override
				public void onPreExecute() {
				}
				@Override
				public JSONObject doInBackground(JSONObject params) {
					params.put("service", "apiMyInfoService");
					params.put("operType", "tx"); 
					params.put("txje", moneyStr);
					return ApiManager.connectServer(params);
				}
	
				@Override
				public void onPostExecute(JSONObject result) {
					DialogUtil.dismiss();
					if(result!=null){
						String sf=result.getString("sf");
						String msg=result.getString("showMsg");
						ToastUtil.showToast(msg);
						// Only sf equal to "success" leads to MainActivity. Any other reply just
						// shows showMsg and keeps the form open.
						if("success".equals(sf)){
							Intent intent=new Intent(TakeCashActivity.this, MainActivity.class);
							startActivity(intent);
						}
					}
				}
			});
        }
    }
	
	
	public void loadData(){
		DialogUtil.showLoadingDialog();
		FastDataLoader loader = new FastDataLoader();
		loader.sendRequest(new FastDataLoader.OnAsyncProcess() {
			@Override
			public void onPreExecute() {
			}
			@Override
			public JSONObject doInBackground(JSONObject params) {
				params.put("service", "apiMyInfoService"); 
				params.put("operType", "yhkxx");
				return ApiManager.connectServer(params);
			}

			@Override
			public void onPostExecute(JSONObject result) {
				DialogUtil.dismiss();
				if(result!=null){
					String data=result.getString("data");
					if(!AppUtil.isEmpty(data)){
						ApiYhk yhk=JSON.parseObject(data, ApiYhk.class);
						// Shows the card number yhkh from the parsed ApiYhk. An empty data field
						// shows the unbound text instead and leaves confirm blocked.
						bankContent.setText(yhk.getYhkh());
						isBindBank=true;
					}else{
						bankContent.setText("未绑定银行卡");
						isBindBank=false;
					}
				}
			}
		});
	}
	
}
