/*
 * A bottom popup listing nearby masters, loaded when showWindow is called for a tapped map point.
 * The background request sends the ids in FoundFragment.strbuff, and the reply's data is parsed
 * into ApiWxsf items that feed the strip's adapter. One radio dot per shown item is added to the
 * static foundRadiogroup, which the strip's setCenter then checks. The tapped point is matched
 * against FoundFragment.infoMainList to find the list position to center once the popup is shown.
 */
package com.draravio.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.radar.RadarNearbyInfo;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.PixelUtil;
import com.solvelio.ybzx.R;
import com.draravio.activity.FoundFragment;
import com.draravio.activity.MainActivity;
import com.draravio.adapter.MasterListAdapter;
import com.draravio.common.ApiManager;
import com.draravio.entity.ApiWxsf;

import java.util.List;

public class FoundListWindow extends PopupWindow {
	private Context mContext;
	boolean isLast = false;
	boolean isFirst = false;
	int downX = 0;
	int mCurryX = 0;
	int mDelX = 0;
	int scrollcount = 0;
	private CenterLockHorizontalScrollview scrollView;
	/**
	 * Static so the strip can reach the dots; each new window replaces it with its own group.
	 */
	public static RadioGroup foundRadiogroup;
	private MasterListAdapter customListAdapter;
	@SuppressLint("NewApi")
	public FoundListWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);

		mContext = contentView.getContext();
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.popupWindow_animation);
		scrollView = (CenterLockHorizontalScrollview) contentView.findViewById(R.id.horizon_scrollview);
		foundRadiogroup =(RadioGroup) contentView.findViewById(R.id.horizon_radiogroup);
		ImageView cancel = (ImageView) contentView.findViewById(R.id.horizon_listview_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FoundListWindow.this.dismiss();
			}
		});
	}
	int position = -1;
	public void showWindow(final View v,final LatLng latlng) {
		// The loading dialog is dismissed on every exit from onPostExecute: null result, failure,
		// empty list or success.
		DialogUtil.showLoadingDialog();
		new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {
			@Override
			public void onPreExecute() {
			}
			@SuppressLint({ "NewApi", "DefaultLocale" })
			@Override
			public void onPostExecute(JSONObject result) {
				if(result == null)
				{
					DialogUtil.dismiss();
					return;
				}
				String sf = result.getString("sf");
				if("success".equals(sf))
				{
					String data = result.getString("data");
					Log.i("IMG", "周边师傅查询结果"+data);
					List<ApiWxsf> list = null;
					if(!AppUtil.isEmpty(data))
					{
						list = JSON.parseArray(data,ApiWxsf.class);
					}
					customListAdapter = new MasterListAdapter(mContext, R.layout.news_list_item, list);
					// The adapter is handed to the strip before the empty check.
					scrollView.setAdapter(mContext, customListAdapter);
					if(list == null || list.size() == 0)
					{
						DialogUtil.dismiss();
						return;
					}
					foundRadiogroup.removeAllViews();
					List<RadarNearbyInfo> infoList = FoundFragment.infoMainList;
					Log.i("IMG", "List 大小"+list.size());
					Log.i("IMG", "地图点击的人的坐标是"+String.valueOf(latlng));
					// The loop stops at the shorter of the two lists, so with 5 radar entries and
					// 3 items, 3 dots are added.
					for (int k = 0; k < infoList.size();k++)
					{
						if(k>= list.size())
							break;
						
						RadarNearbyInfo info  = infoList.get(k);
						Log.i("IMG", "周边师傅"+k+"的经纬度"+info.pt);
						Log.i("IMG", "周边师傅"+k+"的信息"+info.comments);
						if(info.pt==latlng && !AppUtil.isEmpty(info.comments))
						{
							String comm= info.comments;
							// The first segment of the comments, split on MainActivity.SPLIT_STR,
							// is compared with each item's user id, ignoring case.
							String [] comms = comm.split(MainActivity.SPLIT_STR);
							String xtid = comms[0];
							for(int j=0;j<list.size();j++)
							{
								ApiWxsf asf = list.get(j);
								String xtidpi = asf.getUserid();
								if(xtidpi.toLowerCase().equals(xtid.toLowerCase()))
								{
									// The last matching item wins; with no match, position keeps
									// its prior value, starting at -1, which setCenter clamps to
									// 0.
									position = j;
								}
							}
						}
						RadioButton radioButton=new RadioButton(mContext);//动态添加一个RadioButton 
						RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(PixelUtil.dp2px(10), RadioGroup.LayoutParams.WRAP_CONTENT);
						radioButton.setBackground(mContext.getResources().getDrawable(android.R.color.transparent));// 给 RadioButton 添加背景色 
						radioButton.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.found_radio_selector));
						radioButton.setLayoutParams(params);
						foundRadiogroup.addView(radioButton);// 将新创建的 RadioButton 附加到 父视图中 
					} 
					DialogUtil.dismiss();
					FoundListWindow.this.showAtLocation(v, Gravity.BOTTOM, 0, 0);
					FastBaseActivity.getCurrentActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// The 300 ms delay gives the popup and its items time to lay out,
							// since setCenter reads child positions and the measured width.
							new Handler().postDelayed(new Runnable(){
								@Override
								public void run() {
									scrollView.setCenter(position);
								}
							}, 300);
						}
					});
				}
				else
				{
					DialogUtil.dismiss();
				}
			}
			@Override
			public JSONObject doInBackground(JSONObject params)
			{
				// The request names the service and operation, and passes the collected user ids
				// as one string.
				params.put("service","publicApiFindService");
				params.put("operType","wsyh");
				params.put("userids",FoundFragment.strbuff.toString());
				Log.i("IMG", FoundFragment.strbuff.toString());
				return ApiManager.connectServer(params);
			}
		});
	}
}
