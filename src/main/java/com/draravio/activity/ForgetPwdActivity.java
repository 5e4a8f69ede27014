/*
 * Resets a forgotten password through a two-step flow: first request an SMS code for a phone
 * number, then submit the phone, new password, confirmation and code. code() starts a 60-second
 * countdown on the code button and sends the code request. Only when that request succeeds does it
 * record the phone in codePhone. save() checks its inputs in a fixed order and insists that the
 * phone still equals codePhone. It then sends the reset request, and on success it stores the new
 * password in preferences and closes. The countdown timer is shared state that onDestroy cancels.
 */
package com.draravio.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.PreferencesManager;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.ToastUtil;
import com.pririfen.util.ValidateUtil;
import com.pririfen.widget.TitleEditText;
import com.solvelio.ybzx.R;
import com.draravio.common.ApiManager;

/**
 * 忘记密码
 *
 */
public class ForgetPwdActivity extends FastBaseActivity implements View.OnClickListener{
	
	private TitleEditText update_new_pwd_txt;
	private TitleEditText update_new_confirm_txt;
	private TitleEditText update_new_code_txt;
	private EditText  update_phone_txt;
	private Button update_code_btn;
	
	/**
	 * Phone number whose code request last succeeded; reset to "" on each code() call, so save()
	 * refuses until a new request succeeds.
	 */
	private String codePhone;
	/**
	 * Holds only the most recently started countdown.
	 */
	private CountDownTimer timer;

	/**
	 * Cancelling keeps onTick/onFinish from updating update_code_btn after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		// 倒计时随界面结束
		if (timer != null) timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_layout);
		initView();
	}
	
	private void initView(){
	    initTitle("忘记密码");
	    //获取验证码按钮
	    update_code_btn=(Button) findViewById(R.id.forget_code_btn);
		update_code_btn.setOnClickListener(this);
		//用户手机号填写输入框
		update_phone_txt=(EditText) findViewById(R.id.forget_phone_txt);
		update_phone_txt.setOnClickListener(this);
		//完成按钮
		Button forget_finish_btn=(Button) findViewById(R.id.forget_finish_btn);
		forget_finish_btn.setOnClickListener(this);
		//获取当前用户的手机号
		String phone=PreferencesManager.getInstance().getString("account");
		//显示已经存储的手机号
		update_phone_txt.setText(phone);
		//新密码输入框
		update_new_pwd_txt=(TitleEditText) findViewById(R.id.forget_new_pwd_txt);
		//确认密码输入框
		update_new_confirm_txt=(TitleEditText) findViewById(R.id.forget_new_confirm_txt);
		//验证码输入框
		update_new_code_txt=(TitleEditText) findViewById(R.id.forget_new_code_txt);
	}

	@Override
	public void onClick(View v) {
		// Ids without a case here do nothing.
		switch(v.getId()){
	    //点击获取验证码按钮，获取验证码并在按钮上记时	
		case R.id.forget_code_btn:
			code();
			break;
		//点击完成按钮，保存信息   
		case R.id.forget_finish_btn:
			save();
			break;
	   }	
	}	
	
	public void save(){
		// Captured as final so the anonymous request callbacks below can read them.
		final String phone = update_phone_txt.getText().toString();
		final String new_pwd= update_new_pwd_txt.getText().toString();
		final String confirm_pwd= update_new_confirm_txt.getText().toString();
		final String code= update_new_code_txt.getText().toString();
		// Checks run in order and the first failure shows its message and stops, e.g. a 10-digit
		// phone passes the empty check but fails the length check.
		if(phone==null || "".equals(phone)){
			ToastUtil.showToast("手机号码不能为空！");
		}else if(phone.length() != 11){
			ToastUtil.showToast("手机号格式不正确！");
		}else if(!ValidateUtil.isMobile(phone)){
			ToastUtil.showToast("您的手机号格式不正确！");
		}else if("".equals(code)){//验证码不能为空
    		ToastUtil.showToast("验证码不能为空！");
        }else if(!phone.equals(codePhone)){
			ToastUtil.showToast("手机号码与验证码不匹配！");
		}else if(new_pwd==null || "".equals(new_pwd)){
			Toast.makeText(this, "密码不能为空！", Toast.LENGTH_LONG).show();
		}else if(confirm_pwd==null || "".equals(confirm_pwd)){
			Toast.makeText(this, "确认密码不能为空！", Toast.LENGTH_LONG).show();
		}else if(!confirm_pwd.equals(new_pwd)){
			Toast.makeText(this, "两次确认密码不一致，请重新输入！", Toast.LENGTH_LONG).show();
		}else{
			
			// The dialog is dismissed first thing in onPostExecute, whatever the result.
			DialogUtil.showLoadingDialog();
			FastDataLoader dataLoader=new FastDataLoader();
			dataLoader.sendRequest(new FastDataLoader.OnAsyncProcess() {

				@Override
				public void onPreExecute() {
				}

				@Override
				public JSONObject doInBackground(JSONObject params) {
					// sjhm, xmm and yzm carry the phone, new password and code collected above.
					params.put("service", "publicApiFindPassService");//忘记密码服务
					params.put("operType", "yh");
					params.put("sjhm", phone);
					params.put("xmm", new_pwd);
					params.put("yzm", code);
					return ApiManager.connectServer(params);
				}

				@Override
				public void onPostExecute(JSONObject result) {
					DialogUtil.dismiss();
					if (result != null) {

						String sf = result.getString("sf");
						// The server's showMsg is shown for both success and failure whenever a
						// reply arrives.
						String msg=result.getString("showMsg");
			        	ToastUtil.showToast(msg);
						if("success".equals(sf)){
			        	// confirm_pwd equals new_pwd here because of the earlier equality check.
			        	PreferencesManager.getInstance().putString("pwd", confirm_pwd);
						
						finish();
						}

					}
				}
			});
			
			
		}
	}

	private void code(){
		// Cleared before validation, so even a rejected attempt invalidates the previous code's
		// phone.
		codePhone="";
		final String phone = update_phone_txt.getText().toString();
		// Also rejects the literal hint text "手机号码" as an empty entry.
		if(phone==null || "".equals(phone) || "手机号码".equals(phone)){
			ToastUtil.showToast("手机号码不能为空！");
		}else if(!ValidateUtil.isMobile(phone)){
			ToastUtil.showToast("手机号码格式不正确！");
		}else{
			//获取验证码倒计时
			timer = new CountDownTimer(60000,1000){
				@Override
				public void onTick(long millisUntilFinished) {
					update_code_btn.setBackgroundColor(Color.parseColor("#AAAAAA"));
					// Disabling the button during the countdown prevents a second code() call
					// until onFinish re-enables it.
					update_code_btn.setEnabled(false);
					update_code_btn.setText(millisUntilFinished/1000+"秒后可重发");   
				}

				@Override
				public void onFinish() {
					update_code_btn.setBackgroundColor(Color.parseColor("#EE8A13"));
					update_code_btn.setEnabled(true);
					update_code_btn.setText("获取验证码");
				}
			}.start();
			
			DialogUtil.showLoadingDialog();
			//发送获取验证码请求
			FastDataLoader dataLoader=new FastDataLoader();
			dataLoader.sendRequest(new FastDataLoader.OnAsyncProcess() {
				@Override
				public void onPreExecute() {
				}
				@Override
				public JSONObject doInBackground(JSONObject params) {
					params.put("service", "publicSendTelCodeService");//获取验证码
					params.put("operType", "zhmm");
					params.put("tel", phone);	    	  
					return ApiManager.connectServer(params);
				}
				
				@Override
				public void onPostExecute(JSONObject result) {
					DialogUtil.dismiss();
					if (result != null) {

						String sf = result.getString("sf");
						if("success".equals(sf)){
							// Set only on success; on failure codePhone stays "", so save()
							// reports a mismatch.
							codePhone=phone;
						}else{
							
						}
					}
				}
			});
			
		}
	}
	
}
