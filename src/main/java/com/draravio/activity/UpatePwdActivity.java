/*
 * Lets the user change their password. Tapping the finish button reads the three input fields and
 * checks them in order: old empty, new empty, confirm empty, then new not equal to confirm. The
 * first failed check shows a toast and stops. Only when every check passes is a background request
 * sent. Its post step shows the server's message, stores the new password only when sf is
 * "success", and closes the screen for any non-null reply.
 */
package com.draravio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.PreferencesManager;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.ToastUtil;
import com.pririfen.widget.TitleEditText;
import com.solvelio.ybzx.R;
import com.draravio.common.ApiManager2;

public class UpatePwdActivity extends FastBaseActivity implements View.OnClickListener {

	private TitleEditText old_pwd,new_pwd,confirm_pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_pwd_layout);
		initView();
	}
	
	private void initView(){
		initTitle("修改密码");
		old_pwd = (TitleEditText) findViewById(R.id.old_pwd_txt);
		new_pwd = (TitleEditText) findViewById(R.id.new_pwd_txt);
		confirm_pwd = (TitleEditText) findViewById(R.id.confirm_pwd_txt);
		Button finish_btn = (Button) findViewById(R.id.update_finish_btn);
		finish_btn.setOnClickListener(this);
	}

	private void update(){
		// old_p and new_p are final because the anonymous loader callback reads them later, in
		// both its background step and its post step.
		final String old_p = old_pwd.getText().toString();
		final String new_p = new_pwd.getText().toString();
		String con_p = confirm_pwd.getText().toString();
		
		if ("".equals(old_p)) {
			ToastUtil.showToast("原密码不能为空");
		}else if ("".equals(new_p)) {
			ToastUtil.showToast("新密码不能为空");
		}else if ("".equals(con_p)) {
			ToastUtil.showToast("确认密码不能为空");
		}else if (!new_p.equals(con_p)) {
			ToastUtil.showToast("新密码和确认密码不一致");
		}else {
			// The loading dialog opened here is closed only in onPostExecute, so every request
			// path must reach that callback.
			DialogUtil.showLoadingDialog();
			FastDataLoader loader = new FastDataLoader();
			loader.sendRequest(new FastDataLoader.OnAsyncProcess() {
				
				@Override
				public void onPreExecute() {
					
				}
				
				@Override
				public JSONObject doInBackground(JSONObject params) {
					// jmm carries old_p and xmm carries new_p, while operType "yh" goes along with
					// them to the update service.
					params.put("operType", "yh");
					params.put("jmm", old_p);
					params.put("xmm", new_p);
					return ApiManager2.apiUpdatePassService(params);
				}
				
				@Override
				public void onPostExecute(JSONObject result) {
					DialogUtil.dismiss();
					// On a null reply the dialog still closes, but the screen stays open and shows
					// no message.
					if (result != null) {
						String msg = result.getString("showMsg");
						ToastUtil.showToast(msg);
						String sf = result.getString("sf");
						if("success".equals(sf)){
							// The stored "pwd" preference follows the server; a failed change
							// leaves the previously stored value untouched.
							PreferencesManager.getInstance().putString("pwd", new_p);
						}
						finish();
					}
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_finish_btn:
			update();
			break;

		default:
			break;
		}
	}
}
