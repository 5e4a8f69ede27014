/*
 * Runs the three-tab main screen and ties it to device location, a nearby-user radar service, chat
 * events and in-app updates. Each location fix goes from BDListener to uploadLoaction. A
 * successful upload calls searchRequest, and the search result is passed to foundFragment for
 * drawing. Chat messages reach EMListener and pass through getOrderMessage, which may open the
 * order dialog or restart location. checkUpdate fetches version data and shows a forced or
 * optional dialog; downloadApk offers the file for install only after isSignedLikeThisApp matches
 * its signatures.
 */
package com.draravio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.radar.RadarNearbyInfo;
import com.baidu.mapapi.radar.RadarNearbyResult;
import com.baidu.mapapi.radar.RadarNearbySearchOption;
import com.baidu.mapapi.radar.RadarNearbySearchSortType;
import com.baidu.mapapi.radar.RadarSearchError;
import com.baidu.mapapi.radar.RadarSearchListener;
import com.baidu.mapapi.radar.RadarSearchManager;
import com.baidu.mapapi.radar.RadarUploadInfo;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.PreferencesManager;
import com.pririfen.hx.ChatActivity;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.FileUtil;
import com.pririfen.util.PixelUtil;
import com.pririfen.util.ToastUtil;
import com.solvelio.ybzx.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.draravio.common.ApiManager;
import com.draravio.common.FastUtil;
import com.draravio.common.MyApplication;
import com.draravio.common.SystemManager;
import com.draravio.entity.ApiVersion;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 主界面
 * 
 */
public class MainActivity extends FastBaseActivity {

	// 页面
	private Fragment[] fragments = null;
	// 切换页面
	private RadioButton[] mTabs = null;
	// 是否已清除雷达上的当前位置
	public static boolean IS_CLEAR_MY_POSITION = false;
	// 当前用户的经纬度
	public static BDLocation locations;
	/**
	 * Unlike locations, which keeps the first fix, myLocations is overwritten on every fix.
	 */
	public static BDLocation myLocations;
	/**
	 * The latest fix as a point; uploadLoaction sends this position with each upload.
	 */
	public static LatLng myPt;
	/**
	 * The search center. BDListener fills it only while it is null, so it starts at the first fix;
	 * onDestroy nulls it so the next instance takes a fresh center.
	 */
	public static LatLng pt;
	/**
	 * The last successful radar result. It is kept static, so code outside this activity can read
	 * what was drawn.
	 */
	public static List<RadarNearbyInfo> randerList;
	public static String MY_POSITION = "";
	/**
	 * Separates the fields of the comments string built in uploadLoaction.
	 */
	public static String SPLIT_STR = ",,";

	// 当前页面索引位置
	private int currentTabIndex;

	// 监听消息
	EMListener listener = new EMListener();

	// 定位
	BDListener bdListener = null;
	LocationClient mLocationClient = null;
	/**
	 * Set in initView; onDestroy destroys it and sets it to null.
	 */
	RadarSearchManager mManager;
	RadarListener rdListener = null;

	/**
	 * The radius that searchRequest passes to RadarNearbySearchOption.radius.
	 */
	int distance = 20000;
	/**
	 * Passed to the location option as its scan span, so the client keeps sending repeated fixes
	 * to BDListener instead of a single one.
	 */
	int scanSpan = 1 * 60000;
	/**
	 * Counts the location rounds handled in BDListener. Zero marks the first fix; above 3 the
	 * client is stopped unless "sfsf" is true.
	 */
	int uploadCount = 0;// 上传用户信息次数

	// Fragment
	private MyFragment myFragment;
	private FoundFragment foundFragment;
	private HomeFragment homeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);

		// Both listeners must exist before initView registers them. Creating them later would
		// register null fields.
		bdListener = new BDListener();
		rdListener = new RadarListener();

		initView();

		myFragment = new MyFragment();
		foundFragment = new FoundFragment();
		homeFragment = new HomeFragment();

		// The array order matches the tab indices 0, 1 and 2 used in tabOnClick. Only home is
		// added now; the other fragments are added on their first switch.
		fragments = new Fragment[] { homeFragment, foundFragment, myFragment };
		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
		tx.add(R.id.fragment_container, homeFragment);
		tx.show(homeFragment);

		tx.commit();

		// EMListener acts only on EventNewMessage; the other two registered events fall to its
		// default branch.
		EMChatManager.getInstance().registerEventListener(
				listener,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged });

		// 自动登录
		boolean alread_login = false;
		// With no extras or no flag, alread_login stays false, which forces the logout and auto
		// login below.
		Bundle bunle = getIntent().getExtras();
		if (bunle != null) {
			alread_login = bunle.getBoolean("alread_login");
		}
		if (!alread_login) {
			// 退出并重新登陆
			SystemManager.getInstance().setLogined(false);
			// 环信登陆
			SystemManager.getInstance().autoLogin();
		}
		// currentTabIndex is still 0 here, matching the home fragment just shown, so any switch
		// hides home before showing the target.
		mTabs[1].performClick();

		// 接收推送
		Intent startIntent = new Intent(this, MessageReceiver.class);
		startService(startIntent);
	}

	private void initView() {
		// The tab order here must match the fragments array and the indices in tabOnClick.
		mTabs = new RadioButton[3];
		mTabs[0] = (RadioButton) findViewById(R.id.home_tab_radbtn);
		mTabs[1] = (RadioButton) findViewById(R.id.found_tab_radbtn);
		mTabs[2] = (RadioButton) findViewById(R.id.my_tab_radbtn);
		// 地图相关
		mManager = RadarSearchManager.getInstance();

		mManager.addNearbyInfoListener(rdListener);

		mManager.setUserID(null);
		// 定位监听器初始化
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(bdListener);

		// 定位设置
		LocationClientOption option = new LocationClientOption();
		// 设置定位模式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 返回的定位结果是百度经纬度，默认值gcj02
		option.setCoorType("bd09ll");
		option.setScanSpan(scanSpan);
		option.setOpenGps(true);//使用gps
		option.setLocationNotify(true);//可选，设置是否当GPS有效时按照1S1次频率输出GPS结果，默认false
		option.setIsNeedLocationDescribe(true);//可选，是否需要位置描述信息，默认为不需要，
		option.setIsNeedLocationPoiList(true);//可选，是否需要周边poi信息，默认为不需要
		option.setIgnoreKillProcess(false);//可选，定位SDK内部是一个Service，并放到了独立进程。 设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);//可选
		option.setEnableSimulateGps(false);//可选，设置是否需要过滤设置模拟gps位置的提交，默认需要过滤

		// The options are set before start(). After that, fixes arrive at bdListener
		// asynchronously.
		mLocationClient.setLocOption(option);
		// 开始定位
		mLocationClient.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Only the extras types "my" and "qd" do anything. Any other value, or no extras
				// at all, is ignored.
				String type = intent.getExtras().getString("type");
				if ("my".equals(type)) {// 打开个人信息
					// 我的
					mTabs[2].performClick();
				}
				if ("qd".equals(type)) {// 显示抢单页面
					// The message must come under the "message" key; a null parcel is skipped.
					EMMessage msg = bundle.getParcelable("message");
					if (msg != null) {
						getOrderMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * Maps the clicked button to an index; an unknown id falls back to 0. Fragments are hidden and
	 * shown rather than replaced, so each stays added across tab switches.
	 */
	public void tabOnClick(View view) {
		int index = 0;
		switch (view.getId()) {
		case R.id.home_tab_radbtn:
			index = 0;
			break;
		case R.id.found_tab_radbtn:
			index = 1;
			break;
		case R.id.my_tab_radbtn:
			index = 2;
			break;
		}
		if (currentTabIndex != index) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.hide(fragments[currentTabIndex]);
			// A fragment is added only on its first visit; later visits just show it.
			if (!fragments[index].isAdded()) {
				transaction.add(R.id.fragment_container, fragments[index]);
			}
			// commitAllowingStateLoss lets the switch go through even after the activity state has
			// been saved.
			transaction.show(fragments[index])
					.commitAllowingStateLoss();
		}
		// The selection flags are updated even when the index is unchanged, so clicking the
		// current tab keeps it selected.
		mTabs[currentTabIndex].setSelected(false);
		mTabs[index].setSelected(true);
		currentTabIndex = index;
	}

	/**
	 * 返回键
	 */
	public void onBackPressed() {
		// 关闭popupWindow
		boolean isDismiss = foundFragment.hidePopupWindow();
		// The task moves to the background only when hidePopupWindow returns true; otherwise the
		// activity stays in front.
		if (isDismiss) {
			moveTaskToBack(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void getOrderMessage(EMMessage msg) {
		// 获取当前消息
		if (msg.direct == EMMessage.Direct.RECEIVE) {
			String type = msg.getStringAttribute("lx", null);
			if (!AppUtil.isEmpty(type)) {
				if (type.equals("qd")) {// 抢单消息
					String orderId = msg.getStringAttribute("orderid", null);
					if (!AppUtil.isEmpty(orderId)) {
						// The static acceptOrder flag gates this branch. When it is false, the
						// order id is not stored and no dialog opens.
						if (OrderDialogActivity.acceptOrder) {// 设置是否接单
							// The id is written before showOrderDialog starts the activity, so it
							// is already in preferences when that screen opens.
							PreferencesManager.getInstance().putString("order_id", orderId);
							Activity activity = FastBaseActivity.getCurrentActivity();
							// If the foreground screen is already an OrderDialogActivity, it is
							// finished first, so the new order does not stack a second dialog on
							// top.
							if (activity.getClass().equals(OrderDialogActivity.class)) {
								activity.finish();
							}
							showOrderDialog();
						}
					}
				}
				// Setting "sfsf" lifts the round cap in BDListener. Restarting the client resumes
				// uploads even if the cap had stopped it.
				if (type.equals("sfrz")) {
					PreferencesManager.getInstance().putBoolean("sfsf", true);
					// 重新定位上传用户信息
					mLocationClient.start();
				}
			}
		}
	}

	/**
	 * 显示抢单页面
	 */
	public void showOrderDialog() {
		// This preference defaults to true, so the dialog opens unless the key has been set to
		// false.
		boolean accept = PreferencesManager.getInstance().getBooleanDefaultTrue("accept_order_message");
		if (accept) {// 是否抢单
			Intent intent = new Intent(this, OrderDialogActivity.class);
			startActivity(intent);
		}
	}

	public void searchRequest() {
		// Centers on pt and asks for the first page (0), up to 50 results within distance (20000),
		// sorted far to near. Results return in RadarListener.onGetNearbyInfoList.
		RadarNearbySearchOption option = new RadarNearbySearchOption()
				.centerPt(pt).pageNum(0).pageCapacity(50)
				.radius(distance)
				.sortType(RadarNearbySearchSortType.distance_from_far_to_near);
		mManager.nearbyInfoRequest(option);
	}

	/**
	 * 上传当前用户地址：用户id,,当前位置,,是否是认证用户,,服务分类,,用户名,,头像URL
	 */
	public void uploadLoaction() {
		// 是否是认证服务者
		boolean sfsf = PreferencesManager.getInstance().getBoolean("sfsf");

		RadarUploadInfo info = new RadarUploadInfo();
		String xtid = PreferencesManager.getInstance().getString("xtid");
		String xmfl = PreferencesManager.getInstance().getString("xmfl");
		String realname = PreferencesManager.getInstance().getString("realname");
		String tx = PreferencesManager.getInstance().getString("tx");

		// locations holds the first stored fix, so MY_POSITION comes from that fix's first POI. If
		// there is no POI, MY_POSITION keeps its previous value, which starts empty.
		List<Poi> poiList = locations.getPoiList();
		if (poiList != null && !poiList.isEmpty()) {
			MY_POSITION = poiList.get(0).getName();
		}

		// Only the avatar value is URL-encoded, so commas in it become %2C and cannot form the
		// ",," separator. The other fields go in unencoded.
		if (!AppUtil.isEmpty(tx)) {
			try {
				tx = URLEncoder.encode(tx, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// Example: xtid "u1", position "Park", sfsf true, xmfl "3", realname "Ann" and tx "a,b"
		// give "u1,,Park,,true,,3,,Ann,,a%2Cb".
		info.comments = xtid + SPLIT_STR + MY_POSITION + SPLIT_STR + sfsf + SPLIT_STR + xmfl + SPLIT_STR + realname + SPLIT_STR
				+ tx;
		// The point sent is the latest fix (myPt), while the position name came from the first
		// fix.
		info.pt = myPt;
		if (mManager != null) {
			mManager.uploadInfoRequest(info);
		}
	}

	protected void onDestroy() {
		// Cleanup runs in this order: fragments, chat listener, system exit, then location and
		// radar. The statics are reset last, so a new instance starts with no center or position.
		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
		tx.remove(myFragment);
		tx.remove(foundFragment);
		tx.commitAllowingStateLoss();
		
		// 环信监听
		EMChatManager.getInstance().unregisterEventListener(listener);
		// 退出
		SystemManager.getInstance().exitSystem();

		// 停止定位
		mLocationClient.stop();
		mManager.removeNearbyInfoListener(rdListener);
		mManager.clearUserInfo();
		// After destroy, the manager is set to null; uploadLoaction's null check then skips any
		// late upload.
		mManager.destroy();
		mManager = null;
		pt = null;
		locations = null;
		myPt = null;
		myLocations = null;
		MY_POSITION = "";
		
		super.onDestroy();
	}

	//登陆成功之后调用的功能
	public void loginSuccess(){
		// A silent check: showTip false suppresses the "no update" toast.
		checkUpdate(false);
		if (myFragment.isAdded()) {
			myFragment.initView();
		}
	}
	/**
	 * 检查更新
	 */
	public void checkUpdate(final boolean showTip) {
		// This loading dialog is dismissed in every branch except the forced one, where it stays
		// open until downloadApk dismisses it.
		DialogUtil.showLoadingDialog();
		new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {

			public void onPreExecute() {

			}

			public void onPostExecute(JSONObject result) {
				if (result != null) {
					String sf = result.getString("sf");// 是否有新版本
					if ("yes".equals(sf)) {
						String jsonStr = result.getString("data");
						Log.i("IMG", "更新内容：" + jsonStr);
						// Stored in the field so the dialog buttons can read its download URL when
						// clicked.
						version = JSON.parseObject(jsonStr, ApiVersion.class);
						// Turns literal backslash-n pairs into real line breaks and removes all
						// spaces. For example, the text "fix a", backslash, n, "fix b" becomes
						// "fixa", a newline, then "fixb".
						String info = version.getInfo().replace("\\n", "\n").replace(" ", "");
						// A verflag other than "1" or "2" shows no dialog and leaves the loading
						// dialog open.
						if ("1".equals(version.getVerflag())) {// 强制更新
							showForceUpdateDialog(version.getVersioncode(), info);
						} else if ("2".equals(version.getVerflag())) {// 一般更新
							DialogUtil.dismiss();
							showUpdateNowDialog(version.getVersioncode(), info);
						}
					} else {				
						if (showTip) {
							ToastUtil.showToast("暂无更新");
						}
						DialogUtil.dismiss();
					}
				} else {					
					if (showTip) {
						ToastUtil.showToast("暂无更新");
					}
					DialogUtil.dismiss();
				}
			}

			public JSONObject doInBackground(JSONObject options) {
				options.put("service", "publicApiDownloadService");
				options.put("operType", "android");// 操作系统
				options.put("type", "1");
				// The version code is sent as a string, built by concatenating an empty string
				// with AppUtil.getAppVersion.
				options.put("versionCode", "" + AppUtil.getAppVersion(MainActivity.this));
				return ApiManager.connectServer(options);
			}

		});
	}

	/**
	 * showDownloadProcessDialog binds these two views, and the download callback updates them, so
	 * that dialog must exist before any progress arrives.
	 */
	ProgressBar download_progressbar;
	TextView download_number;
	ApiVersion version = null;
	Dialog downloadDialog = null;

	/**
	 * 下载升级文件
	 */
	public void downloadApk(String url) {
		DialogUtil.dismiss();
		// Showing the progress dialog first assigns downloadDialog and the progress views that the
		// callbacks use.
		showDownloadProcessDialog();
		final File apk = FileUtil.getOutputFile(".apk");
		ApiManager.download(url, apk.getPath(), new RequestCallBack<File>(200) {

			public void onSuccess(ResponseInfo<File> arg0) {
				downloadDialog.dismiss();
				// A file whose package name or set of signers differs from the installed app is
				// deleted and never offered for install.
				if (!isSignedLikeThisApp(apk)) {
					apk.delete();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				startActivity(intent);
				MainActivity.exit();
			}

			public void onFailure(HttpException arg0, String arg1) {
				downloadDialog.dismiss();
			}

			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// The first call, with current 0, sets the bar's maximum from total. Later calls
				// set the progress and a percentage label.
				if (current == 0) {
					download_progressbar.setMax((int) total);
				} else {
					download_progressbar.setProgress((int) current);

					BigDecimal currentValue = new BigDecimal("" + current);
					BigDecimal totalValue = new BigDecimal("" + total);
					// Divides to two decimals with half-even rounding, then scales by 100. For
					// example, 512 of 2048 gives 0.25, then 25.00, shown as 25%; 1 of 3 gives
					// 0.33, shown as 33%.
					currentValue = currentValue.divide(totalValue, 2, BigDecimal.ROUND_HALF_EVEN);
					currentValue = currentValue.multiply(new BigDecimal("100"));
					download_number.setText("下载" + currentValue.intValue() + "%");
				}
				if (isUploading) {
					downloadDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Returns true only when the archive parses, names this app's package, carries signatures, and
	 * its signature set equals the installed app's. Comparing HashSets ignores order and
	 * duplicates. Any missing data or a failed lookup returns false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 显示强制更新对话框
	 * 
	 * @param msg
	 */
	public void showForceUpdateDialog(String title, String msg) {
		// The dialog cannot be cancelled and has only an update button, so the only way out is to
		// start the download. It is built on the current foreground activity rather than on this
		// one.
		final Dialog dialog = new Dialog(FastBaseActivity.getCurrentActivity(), R.style.dialog_loading_style);
		dialog.setCancelable(false);
		View main = LayoutInflater.from(FastBaseActivity.getCurrentActivity()).inflate(R.layout.fast_dialog_force_update_layout, null);
		TextView titleView = (TextView) main.findViewById(R.id.confirm_dialog_title);
		TextView contentView = (TextView) main.findViewById(R.id.confirm_dialog_content);
		Button updateBtn = (Button) main.findViewById(R.id.dialog_update_now_btn);

		titleView.setText("发现新版本：" + title);
		contentView.setText(msg);

		updateBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				// 现在更新
				downloadApk(version.getDownurl());
			}
		});
		// The width is 300dp converted to pixels and the height wraps the content; the other two
		// dialogs use the same sizing.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PixelUtil.dp2px(300.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(main, params);
		dialog.show();
	}

	/**
	 * 一般更新
	 */
	public void showUpdateNowDialog(String title, String msg) {
		final Dialog dialog = new Dialog(FastBaseActivity.getCurrentActivity(), R.style.dialog_loading_style);
		// Unlike the forced dialog, this one can be cancelled, and its skip button simply
		// dismisses it.
		dialog.setCancelable(true);
		View main = LayoutInflater.from(FastBaseActivity.getCurrentActivity()).inflate(R.layout.fast_dialog_normal_update_layout, null);
		TextView titleView = (TextView) main.findViewById(R.id.confirm_dialog_title);
		TextView contentView = (TextView) main.findViewById(R.id.confirm_dialog_content);
		Button notUpdateBtn = (Button) main.findViewById(R.id.not_update_btn);
		Button updateBtn = (Button) main.findViewById(R.id.update_now_btn);

		titleView.setText("发现新版本：" + title);
		contentView.setText(msg);
		notUpdateBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		updateBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				downloadApk(version.getDownurl());
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PixelUtil.dp2px(300.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(main, params);
		dialog.show();
	}

	/**
	 * 显示下载进程对话框
	 */
	public void showDownloadProcessDialog() {
		// This dialog cannot be cancelled; the download callbacks are what close it.
		downloadDialog = new Dialog(FastBaseActivity.getCurrentActivity(), R.style.dialog_loading_style);
		downloadDialog.setCancelable(false);
		View main = LayoutInflater.from(FastBaseActivity.getCurrentActivity()).inflate(R.layout.fast_dialog_download_layout, null);
		download_progressbar = (ProgressBar) main.findViewById(R.id.download_progressbar);
		download_number = (TextView) main.findViewById(R.id.download_number);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PixelUtil.dp2px(300.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
		downloadDialog.setContentView(main, params);
		downloadDialog.show();
	}

	// 定位监听
	class BDListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// locations and pt are set only while null, so they keep the first fix. myLocations
			// and myPt follow every fix.
			if (locations == null) {
				locations = location;
			}

			myLocations = location;
			if (pt == null) {
				pt = new LatLng(location.getLatitude(), location.getLongitude());
			}
			myPt = new LatLng(location.getLatitude(), location.getLongitude());
			// Only the first fix, at count 0, moves the map to the user's position.
			if (uploadCount == 0) {
				foundFragment.moveToMyPosition();
			}

			boolean sfsf = PreferencesManager.getInstance().getBoolean("sfsf");
			// Trace for a user without "sfsf": counts 0 to 3 each run a round and increment,
			// reaching 4. The fifth fix sees 4 > 3 and stops the client. A user with "sfsf" is
			// never stopped here.
			if ((uploadCount) > 3 && !sfsf) {
				mLocationClient.stop();
			} else {
				uploadCount++;
				boolean online = PreferencesManager.getInstance().getBooleanDefaultTrue("is_online");
				// An offline "sfsf" user is cleared from the radar once instead of uploading. The
				// flag prevents repeat clears, and the shown code never sets it back to false.
				if (!online && sfsf) {
					if (!MainActivity.IS_CLEAR_MY_POSITION) {
						mManager.clearUserInfo();
						MainActivity.IS_CLEAR_MY_POSITION = true;
					}
				} else {
					uploadLoaction();
				}
			}
		}
	}

	class EMListener implements EMEventListener {

		public void onEvent(EMNotifierEvent event) {
			switch (event.getEvent()) {
			case EventNewMessage: {
				// The message goes to FastUtil.saveUserTxAndNick before getOrderMessage and the
				// badge updates run.
				EMMessage message = (EMMessage) event.getData();
				FastUtil.saveUserTxAndNick(message);
				getOrderMessage(message);

				homeFragment.newMsgComming();

				// myFragment is updated only once it has been added to the container.
				if (myFragment.isAdded()) {
					myFragment.newMessageCount();
				}
				// A system notification is posted only while the chat screen is not running.
				if (!ChatActivity.IS_RUNNING) {// 退出聊天界面通知栏显示消息通知
					MyApplication.notifier.onNewMsg(message);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	class RadarListener implements RadarSearchListener {
		public void onGetClearInfoState(RadarSearchError error) {
			if (error == RadarSearchError.RADAR_NO_ERROR) {
				Log.i("IMG", "清除位置成功！");
			} else {
				Log.i("IMG", "清除位置失败！");
			}
		}

		public void onGetNearbyInfoList(RadarNearbyResult radarnearbyresult, RadarSearchError error) {
			// The map is cleared before every result, so a failed search leaves it empty rather
			// than showing old markers.
			foundFragment.clearView();
			if (error == RadarSearchError.RADAR_NO_ERROR) {
				randerList = radarnearbyresult.infoList;
				// 渲染标注
				foundFragment.onGetNearbyInfoList(randerList);
			} else {
				Log.i("IMG", "搜索" + error.toString());
			}
		}

		public void onGetUploadState(RadarSearchError error) {
			// Each successful upload starts a new nearby search, but only after foundFragment
			// reports that it is initialised. Failures are only logged.
			if (error == RadarSearchError.RADAR_NO_ERROR) {
				if (foundFragment.isInitFragment) {
					searchRequest();
				}
			} else {
				Log.i("IMG", "上传位置失败" + error.toString());
			}
		}
	}
}
