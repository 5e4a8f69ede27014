/*
 * Shows and edits the signed-in user's profile. onCreate builds the views and then calls
 * load_query, which fetches the profile and fills the fields. It also stores the area id under
 * "xzqhid" and seeds n_xmid with the current project. Taking a photo (request 1), picking an area
 * (request 3) and picking a project (request 5) all come back through onActivityResult, which
 * updates tx_img and fileList, the area text, or n_xmid. save validates the fields and sends two
 * independent requests. The profile request carries fileList and the project request carries
 * n_xmid.
 */
package com.draravio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.ImageOption;
import com.pririfen.common.PreferencesManager;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.FileUtil;
import com.pririfen.util.ToastUtil;
import com.pririfen.util.ValidateUtil;
import com.pririfen.widget.TitleEditText;
import com.solvelio.ybzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.draravio.common.ApiManager2;
import com.draravio.common.CommonUtil;
import com.draravio.common.FastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Title: PersonalActivity.java
 * Description: 个人资料
 */
public class PersonalActivity extends FastBaseActivity implements View.OnClickListener{
	TitleEditText xzqhTxt;//所在地区
	TitleEditText userName;//用户名
	RadioGroup xb_group;//性别
	RadioButton male_radio;//男
	RadioButton female_radio;//女
	TitleEditText jg_txt;//籍贯
	TitleEditText age_txt;//年龄
	TitleEditText xzdz_txt;//现居地址
	TitleEditText phone_txt;//手机号码
	ImageView tx_img;//头像
	File file=null;
	/**
	 * The project id sent as "xmids" on save. load_query seeds it from the server, and the project
	 * picker replaces it.
	 */
	String n_xmid = "";//项目id
	String xmmc = "";//项目名称
	String xmmc1="";//项目名称
	String xmid1="";//项目ID
	RelativeLayout personal_publicservice;//是否公服
	RelativeLayout personal_publicservice_remark;
	TextView xmname_txt;//项目名称
	RadioButton yes_radio; //是否公服-是
	RadioButton no_radio; //是否公服-否
	String xmid = "";//项目id
	/**
	 * Gender code sent on save: "1" male, "2" female. Only the radio group listener changes it, so
	 * it stays "1" until a radio button is checked.
	 */
	String xb="1";//性别
	//以下是拍照参数
	File resultFile = null;
	/**
	 * Holds at most one photo, because onActivityResult clears it before adding. It stays empty if
	 * no new photo is taken, and it is passed as is to the profile upload.
	 */
	List<File> fileList = new ArrayList<File>();// 文件集合 /** 上传的文件 , 用array的形式传入 **/
	/**
	 * Reset to 0 at the start of every save that passes validation.
	 */
	private int saved;// 本次保存中已成功的请求数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.personal_layout);
		initTitle("我的资料");
		// initView must run first: load_query's callback writes into the views it looks up.
		initView();
		load_query();
	}
	
	private void initView(){
		tx_img = (ImageView)findViewById(R.id.personal_tx_img);
		tx_img.setOnClickListener(this);
		Button save_btn = (Button)findViewById(R.id.actionbar_right_btn);
		save_btn.setVisibility(View.VISIBLE);
		save_btn.setText("保存");
		save_btn.setOnClickListener(this);
		xzqhTxt = (TitleEditText)findViewById(R.id.personal_oragazation);
		// Tapping the text box opens the area picker too, because the box itself cannot be edited.
		xzqhTxt.getEditText().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				org();
			}
		});
		xzqhTxt.setEditable(false);
		ImageView xzqhImg = (ImageView)findViewById(R.id.personal_oragazation_img);
		xzqhImg.setOnClickListener(this);
		personal_publicservice= (RelativeLayout)findViewById(R.id.personal_publicservice);
		personal_publicservice.setOnClickListener(this);
		personal_publicservice_remark = (RelativeLayout)findViewById(R.id.personal_publicservice_remark);
		xmname_txt = (TextView)findViewById(R.id.personal_publicservice_remark_txt);
		userName = (TitleEditText)findViewById(R.id.personal_username);	
		xb_group = (RadioGroup)findViewById(R.id.wdxx_xb_radiogroup);
		male_radio = (RadioButton)findViewById(R.id.nx_radbtn);
		female_radio = (RadioButton)findViewById(R.id.nv_rabtn);
		yes_radio = (RadioButton)findViewById(R.id.personal_yes_repair);  //是 
		no_radio = (RadioButton)findViewById(R.id.personal_no_repair);    //否
		xb_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup rg, int checkedId) {
				if (checkedId == male_radio.getId()) {
					//获取男性选项
					xb= "1";
				}else if (checkedId == female_radio.getId()) {
					//获取女性选项
					xb= "2";
				}
			}
		});
		age_txt = (TitleEditText)findViewById(R.id.personal_age);
		phone_txt = (TitleEditText)findViewById(R.id.personal_phone);
		// The phone number only shows the stored login account and is never sent on save.
		phone_txt.setEditable(false);
		xzdz_txt = (TitleEditText)findViewById(R.id.personal_address);	
		// Both public-service rows are shown or hidden together by the stored "sfsf" flag.
		boolean sfsf = PreferencesManager.getInstance().getBoolean("sfsf");
		if(sfsf){
			personal_publicservice.setVisibility(View.VISIBLE);//是否公服
			personal_publicservice_remark.setVisibility(View.VISIBLE);  //公服项目
		}else{
			personal_publicservice.setVisibility(View.GONE);//是否公服 
			personal_publicservice_remark.setVisibility(View.GONE);//公服项目  		
		}
		
	}
	
	private void load_query(){
		new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {
			public void onPreExecute() {
				
			}
			public JSONObject doInBackground(JSONObject params) {
				params.put("operType", "cxyh");
				return ApiManager2.apiMyInfoService_cxyh(params);
			}
			public void onPostExecute(JSONObject result) {
				// A null result or a non-"success" status leaves the fields empty, with no
				// message.
				if(result != null){
					String sf = result.getString("sf");
					if("success".equals(sf)){
						String jsonstr = result.getString("data");
						if(jsonstr!=null){
							JSONObject json = JSON.parseObject(jsonstr);
							String name = json.getString("name");
							userName.setText(name);
							// This local xb shadows the field. Checking a radio button below fires
							// the group listener, and that listener is what updates the field.
							String xb = json.getString("xb");
							if("1".equals(xb)){
								male_radio.setChecked(true);
								female_radio.setChecked(false);
							}else if("2".equals(xb)){
								female_radio.setChecked(true);
								male_radio.setChecked(false);
							}
							// The yes/no choice comes from the stored "sfsf" flag, not from the
							// server data.
							boolean sfsf=PreferencesManager.getInstance().getBoolean("sfsf");
							if(sfsf){
								yes_radio.setChecked(true);
								no_radio.setChecked(false);
							}else{
								yes_radio.setChecked(false);
								no_radio.setChecked(true);					
							}
							String age = json.getString("age");
							age_txt.setText(age);
							String sjhm= PreferencesManager.getInstance().getString("account");
							phone_txt.setText(sjhm);
							String szdqName=json.getString("xzqhName");
							xzqhTxt.setText(szdqName);
							String xzdz=json.getString("xxdz");
							xzdz_txt.setText(xzdz);
							String szdq=json.getString("xzqh");
							// save reads the area id back from this preference, not from the text
							// box, so the id must be stored here.
							PreferencesManager.getInstance().putString("xzqhid", szdq);
							String tx = json.getString("tx");
							// The server gives an image path that FastUtil turns into a full URL
							// before it is loaded.
							String txUrl = FastUtil.getInstance().getImgUrl(tx);
							ImageLoader.getInstance().displayImage(txUrl, tx_img, CommonUtil.mySelfOption);
							xmmc1=json.getString("xmmc");
							xmid1=json.getString("xmid");
							// Seeding n_xmid means a save without a new project choice resends the
							// current project.
							n_xmid=xmid1;
							xmname_txt.setText(xmmc1);
						}
					}
				}
			}
		});	
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right_btn:
			save();
			break;
		case R.id.personal_tx_img: // 更改头像
			setTx(v);
			break;
		case R.id.personal_oragazation_img:  //所在地区
			org();
			break;
		case R.id.personal_publicservice:  //公服项目
			// Passes the current project id to the picker. Its reply comes back under request code
			// 5.
			startActivityForResult(new Intent(this, SetServiceActivity.class).putExtra("xmid", n_xmid), 5);
			break;
		default:
			break;
		}
	}
	public void org(){//组织
		Intent intent=new Intent(this,LoadOrgActivity.class);
		// Request code 3 is matched in onActivityResult, which reads the chosen area name from
		// preferences.
		startActivityForResult(intent, 3);//异步回调
	}
	private void save(){  //保存
		final String name=userName.getText().toString();
		final String age = age_txt.getText().toString();
		final String xzqhid=PreferencesManager.getInstance().getString("xzqhid");
		final String xzdz_s = xzdz_txt.getText().toString();
		// Checks run in order, and only the first failure is shown; nothing is sent until all
		// pass. For example, name "张三" with age "abc" stops at "年龄只能为数字！".
		if("".equals(name)){
			ToastUtil.showToast("姓名不能为空！");
		}else if ("".equals(age)) {
			ToastUtil.showToast("年龄不能为空！");
		}else if (!ValidateUtil.isNumber(age)){
			ToastUtil.showToast("年龄只能为数字！");
		}else if ("".equals(xzqhid)) {
			ToastUtil.showToast("所在地区不能为空！");
		}else if ("".equals(xzdz_s)) {
			ToastUtil.showToast("现住地址不能为空！");
		}else{
			// The profile request and the project request below run independently. On success,
			// each one shows a toast and stores the name and gender; the screen finishes once both
			// have succeeded.
			saved = 0;
			new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {
				
				public void onPreExecute() {
					
				}
				
				public JSONObject doInBackground(JSONObject params) {
					params.put("name", name);
					params.put("xb", xb);
					params.put("age", age);
					// The "jg" field is always sent empty.
					params.put("jg", "");
					params.put("xzqh", xzqhid);
					params.put("xxdz", xzdz_s);
					params.put("operType", "bcyh");
					// Runs off the UI thread. fileList holds the new photo, or nothing if none was
					// taken.
					return ApiManager2.apiMyInfoService_bcyh(params,fileList);
				}
				
				public void onPostExecute(JSONObject result) {
					DialogUtil.dismiss();
					if(result != null){
						String sf = result.getString("sf");
						if("success".equals(sf)){
							ToastUtil.showToast("操作成功！");
							String tx_url = result.getString("data");//得到返回的头像地址
							// A non-empty "data" is the new avatar path and replaces the stored
							// one.
							if(!"".equals(tx_url)){
								PreferencesManager.getInstance().putString("tx",tx_url);
							}
							PreferencesManager.getInstance().putString("realname", name);
							PreferencesManager.getInstance().putString("xb", xb);
							// For example, the profile reply succeeds first (1), then the project
							// reply succeeds (2) and the screen closes. If either fails, the count
							// never reaches 2 and the screen stays open. Pressing save again
							// resets the count and resends both requests.
							if(++saved == 2) finish();
						}else {
							String msg = result.getString("showMsg");
							ToastUtil.showToast(msg);
						}
					}
				}
			});
			new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {
				
				public void onPreExecute() {
					
				}
				
				public JSONObject doInBackground(JSONObject params) {
					// Sends the project id as it stands when the request runs in the background,
					// which can be the unchanged one from load_query.
					params.put("xmids", n_xmid);
					params.put("operType", "xgfwxm");
					return ApiManager2.apiMyInfoService_xgfwxm(params);
				}
				
				public void onPostExecute(JSONObject result) {
					DialogUtil.dismiss();
					if(result != null){
						String sf = result.getString("sf");
						if("success".equals(sf)){
							ToastUtil.showToast("操作成功！");
							PreferencesManager.getInstance().putString("realname", name);
							PreferencesManager.getInstance().putString("xb", xb);
							if(++saved == 2) finish();
						}else {
							String msg = result.getString("showMsg");
							ToastUtil.showToast(msg);
						}
						
					}
				}
			});
		}
	}
	
	// 设置头像
	private void setTx(View v) {
	// Request code 1 here is handled by FileUtil.takePictureIsBack in onActivityResult.
	FileUtil.takePictureIsComming(getCurrentActivity(), v, 1);
	}
	// 展示头像
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	// This runs for every returning request, including the area and project pickers; only a new
	// photo replaces the one taken earlier.
	File resultFile = FileUtil.takePictureIsBack(getCurrentActivity(), requestCode, resultCode, intent);
	if (resultFile != null) {
	// Clearing first keeps only the latest photo for upload.
	fileList.clear();
	String imageUrl = ImageDownloader.Scheme.FILE.wrap(resultFile.getPath()); // 前缀：file://+路径名
	ImageLoader.getInstance().displayImage(imageUrl, tx_img, ImageOption.circleOption);
	fileList.add(resultFile);
	}
	// The area picker returns no data in the intent. Its name is read from the "xzqhname"
	// preference instead.
	if(3 == requestCode){
	String xzqhname = PreferencesManager.getInstance().getString("xzqhname");
	xzqhTxt.setText(xzqhname);
	}
	// A cancelled project pick returns a null intent and leaves n_xmid unchanged.
	if (intent != null && 5 == requestCode) {
	n_xmid = intent.getExtras().getString("xmid"); // 拿到项目id 传给后台
	xmmc = intent.getExtras().getString("n_xmmc");// 得到项目名称
	xmname_txt.setText(xmmc);
	}
	}

}
