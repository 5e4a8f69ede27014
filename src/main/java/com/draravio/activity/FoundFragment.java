/*
 * Shows a Baidu map of the user's position and of nearby workers, with a row of category radio
 * buttons across the top. onActivityCreated finds the views, builds the list and category popups,
 * attaches listeners, then starts loadHeadData. loadHeadData fetches the categories in the
 * background and builds one radio button per category, with tag = index and id = index + 1. The
 * grid popup lists the same categories minus the first one. Choosing a category stores its id in
 * parentType and asks MainActivity to search. onGetNearbyInfoList then draws a marker for each
 * online worker whose work ids match parentType, using the static strbuff and infoMainList and the
 * headMap cache.
 */
package com.draravio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.radar.RadarNearbyInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.ImageOption;
import com.pririfen.common.ListAdapter;
import com.pririfen.common.PreferencesManager;
import com.pririfen.util.AppUtil;
import com.pririfen.util.PixelUtil;
import com.pririfen.util.ToastUtil;
import com.solvelio.ybzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.draravio.common.ApiManager;
import com.draravio.common.CommonUtil;
import com.draravio.common.FastUtil;
import com.draravio.common.SystemManager;
import com.draravio.custom.FoundListWindow;
import com.draravio.custom.MyFrameLayout;
import com.draravio.entity.ApiXmfl;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FoundFragment extends Fragment {
	
	View parentView = null;
	MapView mMapView = null;
	BaiduMap baiduMap = null;
	/**
	 * Holds the last BitmapDescriptor built from a view; showMyWindow and every marker drawn in
	 * onGetNearbyInfoList overwrite it.
	 */
	BitmapDescriptor bitmap = null;
	
	private Button quickOrderBtn; // 快速预约维修
	private Button mypositionBtn; // 我的位置
	private Button rightImg;
	private Button onLineBtn; //几个师傅在线
	private Button allBtn; //全部显示
	private ImageView moreImg; //更多按钮
	private ImageView cancelBtn;
	private RadioGroup radioGroup;
	private GridAadpater gridAdpater;
	
	/**
	 * Comma-terminated ids of workers already drawn in the current pass, such as "12,34,"; it is
	 * static, so every instance of this fragment shares it, and onGetNearbyInfoList empties it on
	 * each call.
	 */
	public static StringBuffer strbuff = new StringBuffer();
	/**
	 * Static list of the radar entries that produced a marker in the latest onGetNearbyInfoList
	 * call; its size is the online count shown on onLineBtn.
	 */
	public static List<RadarNearbyInfo> infoMainList = new ArrayList<RadarNearbyInfo>();
	/**
	 * 服务分类弹出窗体
	 */
	PopupWindow categoryWindow = null;
	
	FoundListWindow listWindow = null;
	
	/**
	 * The first centering uses the default zoom of 17; after that centerMyPosition keeps whatever
	 * zoom the map currently has.
	 */
	boolean isFirstLoc = true;
	/**
	 * Set to true by refreshMap and back to false on pause, destroy and hide.
	 */
	boolean isInitFragment = false; //是否初始化了Fragment
	
	/**
	 * 地图缩放逻辑
	 */
	float zoom = 17f;
	//所选中的项目信息
	ApiXmfl xmf = null;
	//服务分类
	private List<ApiXmfl> xmflList;
	/**
	 * An empty value means no category filter; otherwise it is compared with the first three
	 * characters of each work id a worker reports.
	 */
	private String parentType = "";
	/**
	 * url-id的对应关系
	 */
	private Map<String,String> urlMap = new HashMap<String,String>();
	/**
	 * Caches one marker layout per worker id, so a worker seen again keeps its name and avatar and
	 * only its distance text is refreshed.
	 */
	private Map<String,MyFrameLayout> headMap = new HashMap<String,MyFrameLayout>();
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// initView must run before setUpView, because the listeners attach to the views it finds.
		// initFwxmWindow must run before loadHeadData, whose callback fills gridAdpater.
		super.onActivityCreated(savedInstanceState);
		this.parentView = this.getView();
		((MainActivity)this.getActivity()).initFragmentTitle(this.parentView, "发现");
		this.initView();
		
		this.initListWindow();   //弹出列表
		this.initFwxmWindow();
		this.setUpView();
		this.loadHeadData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.found_layout, container, false);
	}

	public void initFwxmWindow(){
		View categoryView = LayoutInflater.from(this.getActivity()).inflate(R.layout.found_category_window, null, false);
		this.cancelBtn = (ImageView)categoryView.findViewById(R.id.cancel_dialog_button);
		this.cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				categoryWindow.dismiss();
			}
		});
		this.allBtn = (Button)categoryView.findViewById(R.id.found_all_button);
		this.allBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Radio id 1 is the button built for category index 0, so this checks the first
				// category and lets the group listener run categoryClick(0).
				RadioButton rb = (RadioButton)radioGroup.findViewById(1);
				rb.setChecked(true);
				categoryWindow.dismiss();
			}
		});
		GridView gridview = (GridView)categoryView.findViewById(R.id.found_category_gridview);
		this.gridAdpater = new GridAadpater();
		gridview.setAdapter(this.gridAdpater);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 // The grid drops the first category, so grid position p shows category index p +
				 // 1, whose radio id is p + 2. For example, grid item 0 checks id 2, which has tag
				 // "1", and categoryClick(1) follows.
				 RadioButton rb = (RadioButton)radioGroup.findViewById(position + 2);
				 rb.setChecked(true);
				 categoryWindow.dismiss();
				 
			}
		});
		// The popup is full width and 300dp tall, and it is focusable so it takes input while
		// open.
		int height = PixelUtil.dp2px(300);
		categoryWindow = new PopupWindow(categoryView,ViewGroup.LayoutParams.MATCH_PARENT,height,true);
		//点击其他区域时窗体消失的逻辑
		categoryWindow.setFocusable(true);
		categoryWindow.setBackgroundDrawable(new BitmapDrawable());
		categoryWindow.setOutsideTouchable(false);
	}
	
	/**
	 * 初始化一些View
	 */
	public void initView(){
		// Every lookup searches the inflated found_layout, so parentView must already be set from
		// getView.
		this.moreImg = (ImageView)this.parentView.findViewById(R.id.found_more_img);
		this.onLineBtn = (Button)this.parentView.findViewById(R.id.baidu_online_btn);
		this.radioGroup = (RadioGroup)this.parentView.findViewById(R.id.found_radiogroup);
		this.rightImg =  (Button)this.parentView.findViewById(R.id.actionbar_right_btn);
		this.mMapView = (MapView)this.parentView.findViewById(R.id.bmapView);
		//LOGO显示
		this.mMapView.setLogoPosition(LogoPosition.logoPostionleftTop);
		//地图比例尺隐藏
		this.mMapView.showScaleControl(false);
		//隐藏缩放按钮
		this.mMapView.showZoomControls(false);
		//获得百度地图对象
		this.baiduMap = mMapView.getMap();
		this.mypositionBtn = (Button)this.parentView.findViewById(R.id.baidu_myposition_btn);
		this.quickOrderBtn = (Button)this.parentView.findViewById(R.id.found_quick_btn);
	}
	
	public void setUpView(){
		//点击更多的逻辑
		this.moreImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Places the category popup just under the title area, at status bar top plus
				// 50dp. For example, a 72px status bar plus 150px for 50dp puts the window top at
				// y = 222.
				Rect frame = new Rect();
				getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				int statusBarHeight = frame.top;
				int px = PixelUtil.dp2px(50);
				categoryWindow.showAtLocation(v, Gravity.TOP, 0, statusBarHeight + px);
			}
		});
		this.rightImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order dialog opens only for a logged-in user; otherwise a toast is shown.
				if(!SystemManager.getInstance().isLogined()){
					ToastUtil.showToast("您还未登录，请登录后再进行操作");
				}else{
					((MainActivity)getActivity()).showOrderDialog();
				}
			}
		});
		// The stored sfsf flag decides whether the right action button is shown. onHiddenChanged
		// repeats this check, so the button follows changes made while the fragment was hidden.
		boolean sfsf = PreferencesManager.getInstance().getBoolean("sfsf");
		// 根据sfsf标志决定是否显示
		if(!sfsf){
			this.rightImg.setVisibility(View.GONE);
		}else{
			this.rightImg.setVisibility(View.VISIBLE);
		}
		UiSettings mUiSettings = this.baiduMap.getUiSettings();
		//不允许俯视地图
		mUiSettings.setOverlookingGesturesEnabled(false);
		//点击地图上的其他区域同时关闭MarkerView
		this.baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				// Any touch on the map closes the info window that showMyWindow opened.
				baiduMap.hideInfoWindow();
			}
		});
		//重新设定到我的位置
		this.mypositionBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				centerMyPosition();
			}
		});
		this.quickOrderBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to login first.
				if(!SystemManager.getInstance().isLogined()){ //未登录
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}else{
					// If the selected category has ct "0", the user goes straight to the
					// appointment screen with that category's id and name. In all other cases,
					// including no selection, the service category screen opens with parentType,
					// which is "" for the "all" choice.
					if(xmf!=null && xmf.getCt().equals("0")){ //进入预约页面
						Intent intent = new Intent(getActivity(),RepaireAppointmentActivity.class);
						Bundle bun = new Bundle();
						bun.putString("id", "");
						bun.putString("xmids", xmf.getFlid());
						bun.putString("sfmc", "");
						bun.putString("sfid", "");
						bun.putString("title", xmf.getFlmc());
						bun.putString("tag", "");
						intent.putExtras(bun);
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(),ServiceCategoryActivity.class);
						Bundle bun = new Bundle();
						bun.putString("type", "1"); //表明这是从第一级跳入的
						bun.putString("xmfl", parentType);
						intent.putExtras(bun);
						startActivity(intent);
					}
				}
			}
		});
		//点击marker对应的事件
		this.baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				LatLng latlng = marker.getPosition();
				// A marker whose position is the same object as MainActivity.pt opens the
				// my-position window. Any other marker opens the list window at its point.
				if(MainActivity.pt == latlng){
					showMyWindow();
				}else{
					listWindow.showWindow(parentView, latlng);
				}
				// Returning true marks the click as handled.
				return true;
			}
		});
		//单击点了之后的变化
		this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio button's tag holds its category index as a string, and that index is
				// passed to categoryClick to pick from xmflList.
				int radioButtonID = group.getCheckedRadioButtonId();
				RadioButton radioButton = (RadioButton)group.findViewById(radioButtonID);
				String index = (String) radioButton.getTag();
				categoryClick(Integer.valueOf(index));
			}
		});
		//动画逻辑
		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_out_set);
	    LinearInterpolator lin = new LinearInterpolator(); 
	    operatingAnim.setInterpolator(lin);
	    // The quick order button keeps running the zoom animation with linear timing.
	    this.quickOrderBtn.startAnimation(operatingAnim);
	}
	
	public void categoryClick(int position){
		// position must be a valid index into xmflList, which exists only after loadHeadData has
		// parsed the category list.
		xmf = xmflList.get(position);
		Log.i("IMG","选中的分类" + xmf.getFlid() + "," + xmf.getFlmc());
		parentType = xmf.getFlid(); //得到一级分类的ID
		String fwmc = xmf.getFlmc();
		// A category with id "0" or the name "全部" clears the filter, so onGetNearbyInfoList draws
		// workers of every type.
		if(parentType.equals("0") || xmf.getFlmc().equals("全部")){
			parentType = "";
		}
		((MainActivity)getActivity()).searchRequest();
		xmf.getOnstatus();
		if("开发中".equals(fwmc)){
			ToastUtil.showToast("该服务项目正在研发中，敬请期待。。。");
		}
	}
	
	public void initListWindow(){
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.found_list_window, null, false);
		// The list window is full width, and its height reaches the bottom of the visible display
		// frame.
		listWindow = new FoundListWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,frame.bottom,true);
	}
	
	
	public boolean hidePopupWindow(){
		// Returns false only when it actually closed a showing list window; otherwise it returns
		// true.
		boolean break_ = true;
		if(listWindow!=null){
			if(listWindow.isShowing()){
				listWindow.dismiss();
				break_ = false;
			}
		}
		return break_;
	}
	
	/**
	 * 将坐标移至我的位置
	 */
	public void centerMyPosition(){
		this.centerMyPosition(MainActivity.pt);
	}
	/**
	 * 将坐标移至我的位置
	 */
	public void centerMyPosition(LatLng lt){
		// Reading the current zoom before the move keeps the user's zoom level across later
		// re-centerings.
		if(!this.isFirstLoc){
			zoom = baiduMap.getMapStatus().zoom;
		}
		this.isFirstLoc = false;
		//构造地图状态.目标位置为当前坐标.缩放比例为当前zoom
		MapStatus mMapStatus = new MapStatus.Builder().target(lt).zoom(zoom).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		this.baiduMap.animateMapStatus(mMapStatusUpdate);
	}
	
	//显示我的位置弹出框
	public void showMyWindow(){
		// Builds a button as the info window content, showing the saved position name. Tapping it
		// opens address search with request code 11, and onActivityResult handles the reply.
		Button poiBtn = new Button(getActivity());
		poiBtn.setBackgroundResource(R.drawable.my_position_back);
		poiBtn.setText(MainActivity.MY_POSITION);
		poiBtn.setTextColor(getResources().getColor(R.color.white));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		poiBtn.setLayoutParams(params);
		poiBtn.setPadding(20, 20, 20, 30);
		poiBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchAddressActivity.class);
				intent.putExtra(SearchAddressActivity.RETURN_TYPE, 1);
				startActivityForResult(intent, 11);
			}
		});
		bitmap = BitmapDescriptorFactory.fromView(poiBtn);
		int offy = PixelUtil.dp2px(50);
		// The negative 50dp y offset lifts the window above the user's position point.
		InfoWindow mInfoWindow = new InfoWindow(poiBtn,MainActivity.pt, -offy);
		baiduMap.showInfoWindow(mInfoWindow);
	}
	public void clearView(){
		// clear removes every overlay, including the user's own marker, so updateMyPosition adds
		// that marker back.
		this.baiduMap.clear();
		this.updateMyPosition();
	}
	
	/**
	 * 收到周边信息时更新图像
	 */
	public void onGetNearbyInfoList(List<RadarNearbyInfo> infoList) {
		// This method does not clear old overlays; clearView is what removes earlier markers.
		this.infoMainList.clear();
		this.strbuff.setLength(0);
		for(int i = 0;i < infoList.size(); i++){
			RadarNearbyInfo info = infoList.get(i);
			// comments is split on MainActivity.SPLIT_STR into these fields: 0 = id, 2 = online
			// flag, 3 = comma-separated work ids, 4 = name, 5 = URL-encoded avatar. An entry with
			// no comment or an empty id is skipped.
			String comm = info.comments;
			if(AppUtil.isEmpty(comm)) continue;
			String infoXtid = comm.split(MainActivity.SPLIT_STR)[0];
			if(AppUtil.isEmpty(infoXtid)) continue;
			//是否是上线师傅
			boolean show = false;
			//得到报名师傅的信息
			String[] comms = info.comments.split(MainActivity.SPLIT_STR);
			// Fewer than three fields leaves show false. Exactly three fields with "true" also
			// draws nothing, because the next block needs a fourth field.
			if(comms.length >= 3){
				String sfsf = comms[2];
				if(AppUtil.isEmpty(sfsf) || !sfsf.equals("true")) continue;
				else show = true;
			}
			//查询会员所支持的工作类型
			if(show && comms.length >= 4){
				//添加到显示列表中
				String work = comms[3];
				boolean have = true;
				// With a filter set, the worker is kept only if some work id starts with
				// parentType. For example, parentType "101" matches the ids "205,101003" through
				// "101003". Ids shorter than three characters never match.
				if(!AppUtil.isEmpty(this.parentType)){
					have = false;
					String[] ids = work.split(",");
					for(int k = 0; k < ids.length; k++){
						String idstr =  ids[k];
						if(idstr.length() >= 3){
							String newid = idstr.substring(0, 3);
							if(newid.equals(this.parentType)) have = true; 
						}
					}
				}
				if(!have) continue;
				//判断列表中是否已经有了该信息
				if(("," + strbuff).contains("," + infoXtid + ",")) continue;
				
				//从map中获得内存缓存
				MyFrameLayout layout = null;
				if(!headMap.containsKey(infoXtid)){
					layout = new MyFrameLayout(this.getActivity());
					//设置名称
					if(comms.length >= 5){
						layout.setTitle(comms[4]);
					}else{
						layout.setTitle(info.mobileName);
					}
					if(comms.length >= 6){
						String tx = comms[5]; //String类型
						try {
							// If decoding fails, the raw field is kept as the avatar value.
							tx = URLDecoder.decode(tx, "utf-8");
						} catch (UnsupportedEncodingException | IllegalArgumentException e) {
							e.printStackTrace();
						}
						//设置头像
						layout.setTx(tx);
					}
					this.headMap.put(infoXtid, layout);
				}else{
					layout = this.headMap.get(infoXtid);
				}
				//设置距离信息
				String distanceStr = CommonUtil.getDistance(info.distance);
				layout.setDistance(distanceStr + "KM");
				//把View转变成BitmapDescriptor
				bitmap = BitmapDescriptorFactory.fromView(layout);
				OverlayOptions option = new MarkerOptions().position(info.pt).icon(bitmap);
				this.baiduMap.addOverlay(option);
				// The id is recorded only after its marker is added, so a later duplicate of the
				// same worker is skipped.
				strbuff.append(infoXtid + ",");
				this.infoMainList.add(info);
			}
		}
		onLineBtn.setText("您的周边当前有" + this.infoMainList.size() + "位师傅在线");
		onLineBtn.setVisibility(View.VISIBLE);
		
		SpannableString span = new SpannableString(onLineBtn.getText());
		// The orange span covers the count. It starts at 7, the length of "您的周边当前有", and ends 5
		// characters before the end, dropping "位师傅在线". For example, with 12 workers the text is 14
		// characters long and the span covers characters 7 to 9, which is "12".
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_ybzx)),  7, onLineBtn.getText().length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.onLineBtn.setText(span);
	}
	
	@Override
	public void onResume() {
		Log.i("IMG","FoundFragment onResume");
		// The map view is shown again and resumed together with the fragment.
		mMapView.setVisibility(View.VISIBLE);
		mMapView.onResume();
		super.onResume();
	}
	/**
	 * 将地图移动到我的位置
	 */
	public void moveToMyPosition(){
		//点击我的位置逻辑
		this.centerMyPosition();
		// Re-adds the own-position marker after centering, then starts a new server request.
		this.updateMyPosition();
		this.refreshMap();
	}
	
	@Override
	public void onPause() {
		Log.i("IMG","FoundFragment onPause");
		super.onPause();
		this.isInitFragment = false;
		// The map is hidden and paused along with the fragment.
		mMapView.setVisibility(View.INVISIBLE);
		mMapView.onPause();
	}
	
	@Override
	public void onDestroy() {
		Log.i("IMG","FoundFragment onDestroy");
		this.isInitFragment = false;
		mMapView.onDestroy();
        // mMapView is released after its own onDestroy, so no map call may follow this.
        mMapView = null;
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null result is used. The chosen point and name replace the static position in
		// MainActivity, and the map refreshes.
		if (null != data) {
			Bundle bundle = data.getExtras();
			PoiInfo poiInfo = bundle.getParcelable(SearchAddressActivity.POSITION);
			// 地图中的我的位置
			MainActivity.pt = poiInfo.location;
			MainActivity.MY_POSITION = poiInfo.name;
			//刷新地图
			this.refreshMap();
		}
	}
	
	/**
	 * 刷新整个地图
	 */
	public void refreshMap(){
		this.isInitFragment = true;
		boolean sfsf = PreferencesManager.getInstance().getBoolean("sfsf");
		// When sfsf is false the location is uploaded; when it is true a nearby search runs.
		if(!sfsf){
			((MainActivity)this.getActivity()).uploadLoaction();
		}else{
			((MainActivity)this.getActivity()).searchRequest();
		}
	}
	
	/**
	 * 更新我的位置
	 */
	public void updateMyPosition(){
		// Does nothing until MainActivity.pt has been set.
		if (MainActivity.pt != null) {
			BitmapDescriptor dizhi = BitmapDescriptorFactory.fromResource(R.drawable.dizhi);
			OverlayOptions option = new MarkerOptions().position(MainActivity.pt).icon(dizhi);
			// 在地图上添加Marker，并显示
			baiduMap.addOverlay(option);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Showing the fragment again refreshes the map and the right button; hiding it clears
		// isInitFragment.
		if(!hidden){
			this.refreshMap();
			boolean sfsf = PreferencesManager.getInstance().getBoolean("sfsf");
			// 根据sfsf标志决定是否显示
			if(!sfsf){
				this.rightImg.setVisibility(View.GONE);
			}else{
				this.rightImg.setVisibility(View.VISIBLE);
			}
		}else{
			this.isInitFragment = false;
		}
	}
	
	/**
	 * 动态加载头image
	 */
	public void loadHeadData(){
		//加载功能项目分类
		new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {
			@Override
			public void onPreExecute() {}
			@SuppressLint("NewApi") @Override
			public void onPostExecute(JSONObject result) {
				// A null result ends the callback; no categories are built.
				if(result == null) return;
				String system_imgurl = result.getString("imgurl");
				if(!AppUtil.isEmpty(system_imgurl)){
					// A non-empty imgurl from the server is saved under "imgpath".
					PreferencesManager.getInstance().putString("imgpath", system_imgurl);
				}
				String sf = result.getString("sf");
				if("success".equals(sf)){
					int width = PixelUtil.dp2px(100);
					final int imgHeight = PixelUtil.dp2px(27);
					String data = result.getString("data");
					if(!AppUtil.isEmpty(data)){
						// The grid gets every category, and then its first item is removed, so the
						// grid holds xmflList from index 1 onward.
						xmflList = JSON.parseArray(data,ApiXmfl.class);
						gridAdpater.addCollection(xmflList);
						gridAdpater.remove(0);
						
						for(int i = 0;i < xmflList.size(); i++){
							ApiXmfl xmfl = xmflList.get(i);
							RadioButton radioButton = new RadioButton(getActivity());
							RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width, RadioGroup.LayoutParams.MATCH_PARENT);
							radioButton.setLayoutParams(params);
							radioButton.setButtonDrawable(new StateListDrawable());
							radioButton.setText(xmfl.getFlmc());
							//设置背景
							radioButton.setBackground(getResources().getDrawable(R.drawable.title_selector_drawable));
							radioButton.setGravity(Gravity.CENTER);
							ColorStateList csl = getResources().getColorStateList(R.color.orange_grey_color);
							radioButton.setTextColor(csl);
							radioButton.setTextSize(12);
							// The tag is the list index and the id is index + 1; the all button
							// and the grid click handler depend on this numbering.
							radioButton.setTag(i + "");
							radioButton.setId(i+1);
							String imgurl = FastUtil.getInstance().getImgUrl(xmfl.getLogurl());
							// The map is keyed by image URL, so categories that share a logo URL
							// keep only the last button id.
							urlMap.put(imgurl,(i+1) + "");
							radioGroup.addView(radioButton);
							// Checking the first button fires the group listener, so
							// categoryClick(0) runs and starts the first search.
							if(i==0) radioButton.setChecked(true);
						}
						Iterator<String> it =  urlMap.keySet().iterator();
						while(it.hasNext()){
							final String url = it.next();
							//异步加载图片
							ImageLoader.getInstance().loadImage(url, new ImageSize(imgHeight,imgHeight), ImageOption.normalOption, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {}
								
								@Override
								public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}
								
								@Override
								public void onLoadingComplete(String imageUri, View view,Bitmap loadedBitmap) {
									// The loaded URI finds its button id through urlMap, and the
									// bitmap is set as the icon above the button text.
									int buttonId = Integer.valueOf(urlMap.get(imageUri)).intValue();
									RadioButton rb = (RadioButton)radioGroup.findViewById(buttonId);
									Drawable d = new BitmapDrawable(getResources(), loadedBitmap);
									if(d!=null) rb.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
								}
								@Override
								public void onLoadingCancelled(String imageUri, View view) {}
							});
						}
					}
				}
			}
			
			@Override
			public JSONObject doInBackground(JSONObject params) {
				// The request goes to publicApiFindService with operType "xmfl". Its JSON reply
				// reaches onPostExecute, which expects "sf", "data" and "imgurl".
				params.put("service", "publicApiFindService");
				params.put("operType", "xmfl");
				return ApiManager.connectServer(params);
			}
		});
	}
	
	/**
	 * Adapter for the category grid. It reuses each item view it gets back and loads a category's
	 * logo only when that category has a logo URL.
	 */
	class GridAadpater extends ListAdapter{
		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.service_category_grid_item_layout, null, false);
			}
			ApiXmfl xmfl = (ApiXmfl)gridAdpater.getItem(position);
			TextView textView = (TextView)convertView.findViewById(R.id.service_category_grid_item_txt);
			ImageView img = (ImageView)convertView.findViewById(R.id.service_category_grid_item_img);
			textView.setText(xmfl.getFlmc());
			String url = xmfl.getLogurl();
			if(!AppUtil.isEmpty(url)){
				String txUrl = FastUtil.getInstance().getImgUrl(url);
				ImageLoader.getInstance().displayImage(txUrl, img, ImageOption.normalOption);
			}
			return convertView;
		}
	}
}
