/*
 * Runs a sign-up screen with two forms, one for ordinary users and one for service workers, and
 * the radio buttons swap which form is visible. Each switch calls clearData, which wipes both
 * forms. In either form, asking for an SMS code first checks the phone number and starts a
 * 60-second countdown that locks the button, then runs a FastDataLoader request. Only a reply
 * whose sf is "success" records the number the code was sent to. Registration checks the fields in
 * a fixed order and requires the typed phone to equal that recorded number; the worker path also
 * uploads the photos that onActivityResult collected. On success the session id goes to
 * Connection.SESSIONID and the account data to SystemManager.loginSuccess.
 */
package com.draravio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.FastDataLoader.OnAsyncProcess;
import com.pririfen.common.ImageOption;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.FileUtil;
import com.pririfen.util.ToastUtil;
import com.pririfen.util.ValidateUtil;
import com.solvelio.ybzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.draravio.common.ApiManager;
import com.draravio.common.Connection;
import com.draravio.common.SystemManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class RegisterActivity extends FastBaseActivity implements OnClickListener{
	
	private RadioButton user_radbtn;
	private RadioButton master_radbtn;
	private EditText phone;
	private EditText code;
	private EditText onePassword;
	private EditText twoPassword;
	private EditText name;
	private Button codeBtn;
	private Button registerBtn;
	/**
	 * Holds at most the one ID-card photo: onActivityResult clears the list before adding, so a
	 * retake replaces the old file. registerMaster refuses to submit while it is empty.
	 */
	private List<File> fileList = new ArrayList<File>();
	/**
	 * Holds at most one shop photo, filled the same way. Unlike the ID photo it is optional, and
	 * it is sent after the ID photo in the upload list.
	 */
	private List<File> fileShopList = new ArrayList<File>();
	/**
	 * The number read from the user phone box when a code was requested; the background task reads
	 * this field rather than the box.
	 */
	private String phoneStr;
	/**
	 * Stays empty until a send reply reports success; registerUser rejects registration while it
	 * is empty or differs from the phone box.
	 */
	private String userCodePhone;// 验证码已发往的手机号，验证码由服务端核对
	private CheckBox checkbox;
	private TextView userHttp_txt;
	private RelativeLayout register_user_re;
	private RelativeLayout register_master_re;
	private EditText master_phone;
	/**
	 * The worker number read when a code was requested; the background task reads it when it
	 * builds the request.
	 */
	private String master_phone_str;
	private String masterCodePhone;// 同上，师傅注册
	private CountDownTimer masterTimer;
	private CountDownTimer userTimer;
	private EditText code_txt;
	private EditText master_login_pwd;
	private EditText master_confirm_pwd;
	private EditText real_name;
	private EditText idcard;
	private EditText address;
	private Button master_code_bn;
	private ImageView idcard_photos_img;
	private CheckBox master_pro;
	private TextView master_pro_txt;
	private ImageView shop_img;
	/**
	 * Set to "1" for the ID-card image or "2" for the shop image when the image is tapped, so
	 * onActivityResult knows which slot the returned file fills; "" matches neither slot.
	 */
	private String type="";
	private EditText register_master_service_txt;
	/**
	 * Ids of the chosen service items, returned by SetServiceActivity. They are sent as fwxmids,
	 * passed back to that screen as xmid when it reopens, and must be non-empty to register a
	 * worker.
	 */
	private String xmids="";
	/**
	 * Names of the chosen items; they are only shown in the service field.
	 */
	private String xmnames="";
	private Button master_register_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both forms are set up here even though only the user form is shown, because clearData
		// writes to the views of both forms whichever mode is active.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		initTitle("注册");
		user_radbtn = (RadioButton) findViewById(R.id.user_radbtn);
		master_radbtn = (RadioButton) findViewById(R.id.master_radbtn);
		register_user_re = (RelativeLayout) findViewById(R.id.register_user_re);
		register_master_re = (RelativeLayout) findViewById(R.id.register_master_re);
		user_radbtn.setOnClickListener(this);
		master_radbtn.setOnClickListener(this);
		register_user_re.setVisibility(View.VISIBLE);
		register_master_re.setVisibility(View.GONE);
		initUserView();
		initMasterView();
	}
	private void initMasterView() {
		master_phone = (EditText) findViewById(R.id.register_master_edittext);
		master_code_bn = (Button) findViewById(R.id.register_master_code_btn);
		code_txt = (EditText) findViewById(R.id.register_master_code_edittext);
		master_login_pwd = (EditText) findViewById(R.id.register_master_password_edittext);
		master_confirm_pwd = (EditText) findViewById(R.id.register_master_confirm_password_edittext);
		real_name = (EditText) findViewById(R.id.register_master_name);
		idcard = (EditText) findViewById(R.id.register_master_idcard);
		idcard_photos_img = (ImageView) findViewById(R.id.register_master_idcard_photos_img);
		shop_img = (ImageView) findViewById(R.id.register_master_idcard_shop_img);
		address = (EditText) findViewById(R.id.register_master_address);
		master_pro = (CheckBox) findViewById(R.id.register_master_protocol);
		master_pro.setOnClickListener(this);
		master_pro_txt = (TextView) findViewById(R.id.register_master_protocol_txt);
		master_pro_txt.setOnClickListener(this);
		master_register_btn = (Button) findViewById(R.id.register_master_btn);
		register_master_service_txt = (EditText) findViewById(R.id.register_master_service_txt);
		// Request code 2 is the one onActivityResult matches to read back the selected service ids
		// and names.
		register_master_service_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, SetServiceActivity.class);
				Bundle bun = new Bundle();
				bun.putString("type", "1");
				bun.putString("xmid", xmids);
				intent.putExtras(bun);
				startActivityForResult(intent, 2);
			}
		});
		// 设置监听事件
		idcard_photos_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records which image slot the next picture result belongs to; the same call is
				// used for both images, so type alone tells the results apart.
				FileUtil.takePictureIsComming(getCurrentActivity(), v, 1);
				type = "1";	
			}
		});
		shop_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FileUtil.takePictureIsComming(getCurrentActivity(), v, 1);
				type = "2";	
			}
		});
		
		master_code_bn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestMasterCode();
			}
		});
		// 点击注册发送请求
		master_register_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				registerMaster();
			}
		});
	}
	private void initUserView() {
		phone = (EditText) findViewById(R.id.register_user_edittext);
		// Caps input at 11 characters, matching the length checks in requestUserCode and
		// registerUser. The worker phone box has no such filter, so there only the length check
		// rejects longer input.
		phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		code = (EditText) findViewById(R.id.register_code_edittext);
		name = (EditText) findViewById(R.id.register_user_name);
		onePassword = (EditText) findViewById(R.id.register_password_edittext);
		twoPassword = (EditText) findViewById(R.id.register_confirm_password_edittext);
		codeBtn = (Button) findViewById(R.id.register_code_btn);
		userHttp_txt = (TextView) findViewById(R.id.register_user_protocol_txt);
		userHttp_txt.setOnClickListener(this);
		checkbox = (CheckBox) findViewById(R.id.register_user_protocol);
		checkbox.setOnClickListener(this);
		codeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				requestUserCode();
			}
		});
		registerBtn = (Button) findViewById(R.id.register_btn);
		//点击注册发送请求
		registerBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				registerUser();
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Every result passes through here first. A null file skips the image branch, so the
		// service-selection result below is handled separately.
		File resultFile = FileUtil.takePictureIsBack(getCurrentActivity(), requestCode, resultCode, intent);
		if(resultFile != null){
			if(type == "1" ){
				String sfzhUrl = resultFile.getPath();
				// Universal Image Loader needs a URI, so the local path is wrapped with the file
				// scheme before display.
				String imagestr1 = ImageDownloader.Scheme.FILE.wrap(sfzhUrl);
				ImageLoader.getInstance().displayImage(imagestr1,idcard_photos_img,ImageOption.circleOption);
				// Clearing before adding keeps exactly one ID photo, the latest one.
				fileList.clear();
				fileList.add(resultFile);
			}else if(type == "2" ){
				String yyzzUrl = resultFile.getPath();
				String imagestr2 = ImageDownloader.Scheme.FILE.wrap(yyzzUrl);
				ImageLoader.getInstance().displayImage(imagestr2,shop_img,ImageOption.circleOption);
				fileShopList.clear();
				fileShopList.add(resultFile);
			}
		}
		
		// Only the service picker uses request code 2. If no intent data comes back, the previous
		// selection and text stay as they were.
		if (requestCode == 2 && intent != null) {
			xmids = intent.getStringExtra("xmid");
			xmnames = intent.getStringExtra("n_xmmc");
			register_master_service_txt.setText(xmnames);
		}
	}
	
	/**
	 * Checks empty, then exactly 11 characters, then ValidateUtil.isMobile; each failure shows a
	 * toast and sends nothing.
	 */
	public void requestMasterCode() { // 获取验证码
		// 获取输入手机号
		master_phone_str = master_phone.getText().toString();
		if (AppUtil.isEmpty(master_phone_str)) {
			ToastUtil.showToast("手机号不能为空！");
		} else if (master_phone_str.length() != 11) { // 验证是否是11位数
			ToastUtil.showToast("手机号格式不正确！");
		} else if (!ValidateUtil.isMobile(master_phone_str)) {
			// 验证是否符合手机号码的格式
			ToastUtil.showToast("您输入的手机号码格式不对，请确认！", Toast.LENGTH_SHORT);
		} else {
			// 60000 ms in 1000 ms ticks. Each tick greys and disables the button and shows whole
			// seconds left; for example, 45500 ms left shows 45秒后可重发. onFinish restores the orange
			// colour and the label.
			masterTimer = new CountDownTimer(60000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					master_code_bn.setBackgroundColor(Color.parseColor("#AAAAAA"));
					master_code_bn.setEnabled(false);
					master_code_bn.setText(millisUntilFinished / 1000 + "秒后可重发");
				}

				@Override
				public void onFinish() {
					master_code_bn.setBackgroundColor(Color.parseColor("#EE8A13"));
					master_code_bn.setEnabled(true);
					master_code_bn.setText("获取验证码");
				}
			};
			// The countdown starts before the request and does not depend on the reply, so a
			// failed send still locks the button for the full minute.
			masterTimer.start();
			// 将手机号作为参数传给后台
			FastDataLoader fastDataLoader = new FastDataLoader();
			fastDataLoader.sendRequest(new OnAsyncProcess() {
				@Override
				public void onPreExecute() {
				}

				@Override
				public JSONObject doInBackground(JSONObject params) {
					// The same send service and operType are used in requestUserCode; only the tel
					// value differs.
					params.put("service", "publicSendTelCodeService");
					params.put("operType", "zc");
					params.put("tel", master_phone_str);
					return ApiManager.connectServer(params);
				}

				@Override
				public void onPostExecute(JSONObject result) {
					// A null result shows no message and records no number, while the countdown
					// keeps running.
					if (result != null) {
						String sf = result.getString("sf");
						String showMsg = result.getString("showMsg");
						if ("success".equals(sf)) {
							// Recording the number only on success means a code from a failed send
							// can never satisfy the phone match in registerMaster.
							masterCodePhone = master_phone_str;
						}
						ToastUtil.showToast(showMsg);
					}
				}
			});
		}
	}
	/**
	 * 用户获取验证码
	 */
	public void requestUserCode() {
		// 获取输入手机号
		phoneStr = phone.getText().toString();
		// Same checks and flow as requestMasterCode, but on the user form's phone box, button and
		// timer.
		if (AppUtil.isEmpty(phoneStr)) {
			ToastUtil.showToast("手机号不能为空！");
		} else if (phoneStr.length() != 11) { // 验证是否是11位数
			ToastUtil.showToast("手机号格式不正确！");
		} else if (!ValidateUtil.isMobile(phoneStr)) {
			// 验证是否符合手机号码的格式
			ToastUtil.showToast("您输入的手机号码格式不对，请确认！", Toast.LENGTH_SHORT);
		} else {
			userTimer = new CountDownTimer(60000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					codeBtn.setBackgroundColor(Color.parseColor("#AAAAAA"));
					codeBtn.setEnabled(false);
					codeBtn.setText(millisUntilFinished / 1000 + "秒后可重发");
				}

				@Override
				public void onFinish() {
					codeBtn.setBackgroundColor(Color.parseColor("#EE8A13"));
					codeBtn.setEnabled(true);
					codeBtn.setText("获取验证码");
				}
			};
			// Kept in a field so onDestroy can cancel it.
			userTimer.start();
			// 将手机号作为参数传给后台
			FastDataLoader fastDataLoader = new FastDataLoader();
			fastDataLoader.sendRequest(new OnAsyncProcess() {
				@Override
				public void onPreExecute() {
				}

				@Override
				public JSONObject doInBackground(JSONObject params) {
					params.put("service", "publicSendTelCodeService");
					params.put("operType", "zc");
					params.put("tel", phoneStr);
					return ApiManager.connectServer(params);
				}

				@Override
				public void onPostExecute(JSONObject result) {
					if (result != null) {
						String sf = result.getString("sf");
						String showMsg = result.getString("showMsg");
						if ("success".equals(sf)) {
							// This is the only place userCodePhone gets a non-empty value;
							// clearData empties it again.
							userCodePhone = phoneStr;
						}
						ToastUtil.showToast(showMsg);
					}
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		// Tapping either radio button, including the one already selected, runs clearData, so a
		// switch drops typed text, photos, the service picks and the recorded code numbers of both
		// forms.
		switch(v.getId()){
		case R.id.user_radbtn:
			register_user_re.setVisibility(View.VISIBLE);
			register_master_re.setVisibility(View.GONE);
			clearData();
			break;
		case R.id.master_radbtn:
			register_user_re.setVisibility(View.GONE);
			register_master_re.setVisibility(View.VISIBLE);
			clearData();
			break;
		case R.id.register_user_protocol:
			checkUserProtocol();
			break;
		case R.id.register_user_protocol_txt:
			Intent intent = new Intent(this, UserProtocolActivity.class);
			startActivity(intent);
			break;
		case R.id.register_master_protocol:
			checkMasterProtocol();
			break;
		case R.id.register_master_protocol_txt:
			Intent intents = new Intent(this, UserProtocolActivity.class);
			startActivity(intents);
			break;
		default:
			break;
		}
	}
	/**
	 * 用户勾选协议
	 */
	private void checkUserProtocol() {
		// Only clickability and colour change; the button stays enabled. Its state before the
		// first tap on the checkbox comes from the layout.
		boolean tag = checkbox.isChecked();
		if (!tag) {
			registerBtn.setClickable(false);
			registerBtn.setBackgroundColor(getResources().getColor(R.color.grey));
		} else {
			registerBtn.setClickable(true);
			registerBtn.setBackgroundColor(getResources().getColor(R.color.orange));
		}
	}
	/**
	 * 技师勾选协议
	 */
	private void checkMasterProtocol() {
		// Same toggle as checkUserProtocol, applied to the worker register button.
		boolean tag = master_pro.isChecked();
		if (!tag) {
			master_register_btn.setClickable(false);
			master_register_btn.setBackgroundColor(getResources().getColor(R.color.grey));
		} else {
			master_register_btn.setClickable(true);
			master_register_btn.setBackgroundColor(getResources().getColor(R.color.orange));
		}
	}
	
	/**
	 * 用户注册
	 */
	public void registerUser() {
		/**
		 * 获取控件的值
		 */
		final String phoneStrs = phone.getText().toString();
		final String onePasswordStr = onePassword.getText().toString();
		String twoPasswordStr = twoPassword.getText().toString();
		final String nameStr = name.getText().toString();
		final String codeStr = code.getText().toString();
		// Checks run in this order: nickname empty, nickname length 2–20, phone empty, phone
		// exactly 11 characters, code empty, a code sent, the code's number equal to this phone,
		// password empty, passwords equal. For example, a nickname of "A" stops at the length
		// check.
		if (AppUtil.isEmpty(nameStr)) {
			ToastUtil.showToast("昵称不能为空！");
		} else {
			if (nameStr.length() < 2 || nameStr.length() > 20) {
				// 判断昵称的长度是否符合2，20个字符
				ToastUtil.showToast("非法昵称，昵称只能由2~20个中文，数字，英文字母以及下划线组成！");
				return;
			} else if (AppUtil.isEmpty(phoneStrs)) {
				ToastUtil.showToast("手机号不能为空！");
			} else if (phoneStrs.length() != 11) {
				ToastUtil.showToast("手机号格式不正确！");
			} else if (AppUtil.isEmpty(codeStr)) {
				ToastUtil.showToast("验证码不能为空！");
			} else if (AppUtil.isEmpty(userCodePhone)) {
				ToastUtil.showToast("您输入的验证码有误！");
			} else if (!userCodePhone.equals(phoneStrs)) {
				ToastUtil.showToast("手机号码与验证码不匹配！");
				return;
			} else if (AppUtil.isEmpty(onePasswordStr)) {
				// 设置密码
				ToastUtil.showToast("登录密码不能为空！");
			} else if (!onePasswordStr.equals(twoPasswordStr)) {
				// 判断密码是否相同
				ToastUtil.showToast("两次密码输入不一致！");
			} else {
				// The loading dialog is dismissed first thing in onPostExecute, including when the
				// result is null.
				DialogUtil.showLoadingDialog();
				// 注册
				FastDataLoader fastDataLoader = new FastDataLoader();
				fastDataLoader.sendRequest(new OnAsyncProcess() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public JSONObject doInBackground(JSONObject params) {
						// 将注册信息封装到集合参数中
						params.put("service", "publicApiRegisterService");
						// Uses the same register service as registerMaster, which sends operType
						// "sf" and extra identity fields instead.
						params.put("operType", "yh");
						params.put("sjhm", phoneStrs);
						params.put("dlmm", onePasswordStr);
						params.put("name", nameStr);
						params.put("yzm", codeStr);
						return ApiManager.connectServer(params);
					}

					@Override
					public void onPostExecute(JSONObject result) {
						DialogUtil.dismiss();
						if (result != null) {
							String sf = result.getString("sf");
							if ("success".equals(sf)) {
								ToastUtil.showToast("注册成功！");
								FastBaseActivity.destoryActivitys(RegisterActivity.class);
								// 获取session
								String session = result.getString("session");
								// session is read as JSON text and parsed again, and its data
								// member once more; fastjson's getString returns JSON text for
								// nested objects, so this works whether the server nests them as
								// objects or as strings.
								JSONObject sessionObj = JSON.parseObject(session);
								Connection.SESSIONID = sessionObj.getString("sessionId");
								String data = sessionObj.getString("data");
								JSONObject dataObj = JSON.parseObject(data);
								// 调用loginSuccess方法
								SystemManager.getInstance().loginSuccess(phoneStrs, onePasswordStr, dataObj, true);
							} else {
								String msg = result.getString("showMsg");
								ToastUtil.showToast(msg);
							}
						}
					}
				});
			}
		}
	}

	
	private void registerMaster(){
		final String phoneStrs = master_phone.getText().toString();
		final String onePasswordStr = master_login_pwd.getText().toString();
		String twoPasswordStr = master_confirm_pwd.getText().toString();
		final String nameStr = real_name.getText().toString();
		final String sfzh_str = idcard.getText().toString();
		final String codeStr = code_txt.getText().toString();
		final String xzdz_str = address.getText().toString();
		
		if (AppUtil.isEmpty(phoneStrs)) {
			ToastUtil.showToast("手机号码不能为空！");
		} else {
			// Checks run in this order: name length, phone, code, the code's recorded number,
			// passwords, service ids, name empty, ID number empty, ValidateUtil.isIdCard, then the
			// ID photo. The shop photo is not checked.
			if (nameStr.length() < 2 || nameStr.length() > 20) {
				// 判断昵称的长度是否符合2，20个字符
				ToastUtil.showToast("非法昵称，昵称只能由2~20个中文，数字，英文字母以及下划线组成！");
				return;
			} else if (AppUtil.isEmpty(phoneStrs)) {
				ToastUtil.showToast("手机号不能为空！");
			} else if (phoneStrs.length() != 11) {
				ToastUtil.showToast("手机号格式不正确！");
			} else if (AppUtil.isEmpty(codeStr)) {
				ToastUtil.showToast("验证码不能为空！");
			} else if (AppUtil.isEmpty(masterCodePhone)) {
				ToastUtil.showToast("您输入的验证码有误！");
				return;
			} else if (!masterCodePhone.equals(phoneStrs)) {
				ToastUtil.showToast("手机号码与验证码不匹配！");
				return;
			} else if (AppUtil.isEmpty(onePasswordStr)) {
				// 设置密码
				ToastUtil.showToast("登录密码不能为空！");
			} else if (!onePasswordStr.equals(twoPasswordStr)) {
				// 判断密码是否相同
				ToastUtil.showToast("两次密码输入不一致！");
			}else if (AppUtil.isEmpty(xmids)) {
				ToastUtil.showToast("服务项目不能为空！");
			}else if (AppUtil.isEmpty(nameStr)) {
				ToastUtil.showToast("真实姓名不能为空！");
			}else if (AppUtil.isEmpty(sfzh_str)) {
				ToastUtil.showToast("身份证号不能为空！");
			} else if(!ValidateUtil.isIdCard(sfzh_str)){
				ToastUtil.showToast("身份证号格式不对！");
			} else if (fileList.isEmpty()) {
				ToastUtil.showToast("身份证照片不能为空！");
			} else {
				// Copying means a later retake, which clears fileShopList, does not change the
				// list the background task uploads. Inserting the ID photo at index 0 gives
				// [idPhoto, shopPhoto] when both exist, which matches sfzidx "0" and yyzzidx "1"
				// below.
				final List<File> files = new ArrayList<File>(fileShopList);
				if (!fileList.isEmpty()) {
					files.add(0, fileList.get(0));
				}
				DialogUtil.showLoadingDialog();
				// 注册
				FastDataLoader fastDataLoader = new FastDataLoader();
				fastDataLoader.sendRequest(new OnAsyncProcess() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public JSONObject doInBackground(JSONObject params) {
						// 将注册信息封装到集合参数中
						params.put("service", "publicApiRegisterService");
						params.put("operType", "sf");
						params.put("sjhm", phoneStrs);
						params.put("dlmm", onePasswordStr);
						params.put("name", nameStr);
						params.put("sfzh", sfzh_str);
						params.put("addr", xzdz_str);
						// These indexes tell the server which uploaded file is the ID photo and
						// which is the shop photo; they assume the order built above.
						params.put("sfzidx", "0");
						params.put("yyzzidx", "1");
						params.put("fwxmids",xmids);
						params.put("yzm", codeStr);
						// This overload also sends the photo files with the form fields.
						return ApiManager.connectServer(params,files);
					}

					@Override
					public void onPostExecute(JSONObject result) {
						DialogUtil.dismiss();
						if (result != null) {
							String sf = result.getString("sf");
							if ("success".equals(sf)) {
								ToastUtil.showToast("注册成功！");
								FastBaseActivity.destoryActivitys(RegisterActivity.class);
								// 获取session
								String session = result.getString("session");
								JSONObject sessionObj = JSON.parseObject(session);
								Connection.SESSIONID = sessionObj.getString("sessionId");
								String data = sessionObj.getString("data");
								JSONObject dataObj = JSON.parseObject(data);
								// 调用loginSuccess方法
								SystemManager.getInstance().loginSuccess(phoneStrs, onePasswordStr, dataObj, true);
							} else {
								String msg = result.getString("showMsg");
								ToastUtil.showToast(msg);
							}
						}
					}
				});
			}
		}
	}
	@Override
	protected void onDestroy() {
		// 倒计时随界面结束
		if (masterTimer != null) masterTimer.cancel();
		// Each timer exists only after a valid code request in its form, hence the null checks.
		if (userTimer != null) userTimer.cancel();
		super.onDestroy();
	}

	/**
	 * 切换注册类型时清空数据
	 */
	public void clearData() {
		// Resets both forms whichever mode is active, so a code number recorded in one mode cannot
		// satisfy registration in the other.
		fileList.clear();
		fileShopList.clear();
		phoneStr = "";
		userCodePhone = "";
		phone.setText("");
		code.setText("");
		onePassword.setText("");
		twoPassword.setText("");
		name.setText("");
		master_phone.setText("");
		code_txt.setText("");
		master_login_pwd.setText("");
		master_confirm_pwd.setText("");
		real_name.setText("");
		idcard.setText("");
		address.setText("");
		master_phone_str = "";
		masterCodePhone = "";
		// Clearing type means a picture result that arrives after a mode switch fills neither
		// image slot.
		type="";
		register_master_service_txt.setText("");
		xmids = "";
		xmnames = "";
		// Puts the placeholder back in both image views to match the emptied file lists.
		idcard_photos_img.setImageResource(R.drawable.add_pictuires);
		shop_img.setImageResource(R.drawable.add_pictuires);
		
	}
}
