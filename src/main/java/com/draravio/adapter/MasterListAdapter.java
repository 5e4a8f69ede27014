/*
 * Shows service workers in a horizontal list: photo, name, rating, and three stat buttons for
 * travel time, distance and service count. Distance and time come from the shared radar result
 * list in FoundFragment. A worker is matched by the id stored before the separator in a result's
 * comments, and shows "--" when nothing matches. The order button opens login when no user is
 * logged in, otherwise the service category screen for that worker. Touching a row stores its
 * position in CenterLockHorizontalScrollview, and row positions reach both listeners as string
 * tags.
 */
package com.draravio.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.radar.RadarNearbyInfo;
import com.pririfen.util.AppUtil;
import com.solvelio.ybzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.draravio.activity.FoundFragment;
import com.draravio.activity.LoginActivity;
import com.draravio.activity.MainActivity;
import com.draravio.activity.ServiceCategoryActivity;
import com.draravio.common.CommonUtil;
import com.draravio.common.FastUtil;
import com.draravio.common.SystemManager;
import com.draravio.custom.CenterLockHorizontalScrollview;
import com.draravio.entity.ApiWxsf;

import java.util.List;

public class MasterListAdapter extends ArrayAdapter<ApiWxsf> {
	Context context;
	private List<ApiWxsf> list;
	int layoutId;

	public MasterListAdapter(Context context, int itemLayoutId, List<ApiWxsf> data) {
		// Rows are inflated from layoutId in getView, which does not call the superclass version.
		super(context, R.layout.news_list_item, data);
		this.context = context;
		this.list = data;
		layoutId = itemLayoutId;
	}


	@Override
	public int getCount() {
		// Count and items come straight from list, the same list object passed to the superclass.
		return list.size();
	}

	@Override
	public ApiWxsf getItem(int position) {
		return list.get(position);
	}

	
	public int currPosition = 0;
	public View view;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	Holder holder;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = View.inflate(context, layoutId, null);
			RelativeLayout layout = (RelativeLayout) convertView;
			holder = new Holder();
			holder.title = (TextView) layout.findViewById(R.id.found_horizontal_list_name);
			holder.mImage = (ImageView) layout.findViewById(R.id.found_horizontal_list_img);
			holder.order = (Button) layout.findViewById(R.id.found_list_order_btn);
			holder.customLayout = (LinearLayout) layout.findViewById(R.id.found_horizontal_layout);
			holder.minuteBtn = (Button) layout.findViewById(R.id.horizontal_minute_btn);
			holder.milesBtn = (Button) layout.findViewById(R.id.horizontal_miles_btn);
			holder.serviceBtn = (Button) layout.findViewById(R.id.horizontal_service_btn);
			holder.rb = (RatingBar) layout.findViewById(R.id.found_horizontal_list_ratingbar);
			// The holder rides on the row as its tag so a recycled row skips the findViewById
			// lookups.
			layout.setTag(holder);
			
		}else{
			view = convertView;
			RelativeLayout layout = (RelativeLayout) convertView;
			// 从convertView中获得holder
			holder = (Holder) layout.getTag();
		}
		
		
		final ApiWxsf sf = getItem(position);
		String txURL = FastUtil.getInstance().getImgUrl(sf.getTxurl());
		ImageLoader.getInstance().displayImage(txURL, holder.mImage,CommonUtil.mySelfOption);
		
		RadarNearbyInfo info = getInfoByXtid(sf.getUserid());
		
		// Both values are derived by CommonUtil from the same info.distance; units and formatting
		// are decided there.
		String mile = info == null ? "--" : CommonUtil.getDistance(info.distance);
		String time = info == null ? "--" : CommonUtil.getTime(info.distance);
		// Each label is value, unit, newline and a two-character caption, e.g. "12分钟\n到达".
		holder.minuteBtn.setText(time+"分钟\n到达");
		holder.milesBtn.setText(mile+"公里\n距离");
		holder.serviceBtn.setText(sf.getFwcs()+"次\n服务");
		
		SpannableString span = new SpannableString(holder.minuteBtn.getText());
		// The span covers the last two characters, i.e. only the caption after the newline; e.g.
		// "5公里\n距离" has length 6, so characters 4 to 6 are recoloured. This relies on every
		// caption being two characters.
		span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_black_three)), holder.minuteBtn.getText().length()-2, holder.minuteBtn.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.minuteBtn.setText(span);
		SpannableString span1 = new SpannableString(holder.milesBtn.getText());
		span1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_black_three)), holder.milesBtn.getText().length()-2, holder.milesBtn.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.milesBtn.setText(span1);
		SpannableString span2 = new SpannableString(holder.serviceBtn.getText());
		span2.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_black_three)), holder.serviceBtn.getText().length()-2, holder.serviceBtn.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.serviceBtn.setText(span2);
		
		String xj = sf.getXj();
		
		// An empty score is treated as "0"; the score is halved for the rating bar, so "9" shows
		// as 4.5.
		if(AppUtil.isEmpty(xj))xj="0";
		
		if(!AppUtil.isEmpty(xj)){
			float pf = Float.parseFloat(xj);
			holder.rb.setRating(pf/2);
		}
		
		// The position is stored as a string tag and parsed back in onClick to find the worker.
		holder.order.setTag(position + "");
		holder.order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Log.i("IMG", "点了立即下单按钮");
				
				//判断用户是否已经登录
				if(!SystemManager.getInstance().isLogined()){
					Intent intent = new Intent(context,LoginActivity.class);
					context.startActivity(intent);
					
				}else{
					// Extras passed to the next screen: sfmc is the worker's realname, sfid the
					// userid, and type is "2".
					Intent intent = new Intent(context,ServiceCategoryActivity.class);
					
					String position = (String) v.getTag();
					ApiWxsf osf = getItem(Integer.valueOf(position));
					intent.putExtra("sfmc", osf.getRealname());
					intent.putExtra("sfid", osf.getUserid());
					intent.putExtra("type", "2");
					context.startActivity(intent);
					
				}
				
			}
		});
		
		holder.customLayout.setTag(position+"");
		holder.customLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				int action = ev.getAction();
				switch(action){
				case MotionEvent.ACTION_DOWN:
					
					String position = (String) v.getTag();
					// Only ACTION_DOWN records the position, in a static field; returning false
					// lets the touch continue to the row's other handlers.
					CenterLockHorizontalScrollview.itemClickPosition = Integer.valueOf(position);
					
					break;
					
				default:
					break;
				}
				return false;
			}
		});
		
		holder.title.setText(sf.getRealname());
		
		return convertView;
	}


	/**
	 * Returns currPosition, which getView never changes.
	 */
	public int getCurrentPosition() {
		return currPosition;
	}


	public RadarNearbyInfo getInfoByXtid(String xtid){
		
		// Linear scan returning the first result whose comments, split on MainActivity.SPLIT_STR,
		// start with xtid; null if the list is null or nothing matches.
		List<RadarNearbyInfo> list = FoundFragment.infoMainList;
		if(list != null){
			
			for(int i = 0;i<list.size();i++){
				RadarNearbyInfo info = list.get(i);
				String comm = info.comments;
				// Results with empty comments can't carry an id and are skipped.
				if(!AppUtil.isEmpty(comm)){
					
					String infoXtid = comm.split(MainActivity.SPLIT_STR)[0];
					
					if(xtid.equals(infoXtid)){
						return info;
					}
				}
			}
		}
		return null;
	}
	
	private class Holder {
		private ImageView mImage;
		public TextView title;
		public Button order;
		public LinearLayout customLayout;
		public Button minuteBtn;
		public Button milesBtn;
		public Button serviceBtn;
		private RatingBar rb;
		
	}
}
