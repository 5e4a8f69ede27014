package com.draravio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.NetworkImageHolderView;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.ListAdapter;
import com.pririfen.common.PreferencesManager;
import com.pririfen.hx.HXUtil;
import com.pririfen.hx.MessageActivity;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DateUtil;
import com.pririfen.util.PixelUtil;
import com.solvelio.ybzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.draravio.common.ApiManager;
import com.draravio.common.CommonUtil;
import com.draravio.common.FastUtil;
import com.draravio.common.SystemManager;
import com.draravio.entity.ApiAdvert;
import com.draravio.entity.ApiHomeOrder;
import com.draravio.entity.ApiMxsf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Home tab: an advert banner and a summary of the user's booking sit in a list header, and the
 * rows below are ApiMxsf entries.
 */
@SuppressLint("SimpleDateFormat")
public class HomeFragment extends Fragment{
	private ConvenientBanner<String> convenientBanner;
	private ListView listView;
	private View parentView,headView;
	private HomeAdapter homeAdapter;
	private TextView home_head_rzsf_sz_txt,home_head_yh_sz_txt,home_head_sfmc_txt,home_head_smsj_txt;
	Button messageNum;
	ImageButton rightBtn;
	Button titleBtn;
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		parentView = getView();
		initView();
		// The header takes adapter position 0, so every row position is one higher than its index
		// in homeAdapter. It is not selectable, so a tap on it is no row click.
		listView.addHeaderView(headView, null, false);
		homeAdapter = new HomeAdapter();
		listView.setAdapter(homeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), MasterDetailActivity.class);
				// Subtract one to skip the header row. Without this, a tap opens the entry above
				// the one tapped.
				ApiMxsf sf = (ApiMxsf)homeAdapter.getItem(position-1);
				Bundle bun = new Bundle();
				bun.putString("userid", sf.getUserid());
				intent.putExtras(bun);
				startActivity(intent);
			}
		});
		loadData();
	}
	/**
	 * Only filled by loadData; refreshData leaves it and the banner as they are.
	 */
	List<ApiAdvert> advertList = null;
	public void initView() {
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.home_head_layout,null,false);
		TextView centerTxt = (TextView)parentView.findViewById(R.id.actionbar_center_txt);
		centerTxt.setText(getString(R.string.app_name));
		messageNum = (Button)parentView.findViewById(R.id.housekeep_message_num_btn);
		rightBtn = (ImageButton) parentView.findViewById(R.id.actionbar_right_btn);
		titleBtn = (Button)parentView.findViewById(R.id.home_mxsf_title);
		convenientBanner = (ConvenientBanner)headView.findViewById(R.id.home_ad_imageplayer);
		listView = (ListView)parentView.findViewById(R.id.home_listview);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			int currentY=0;//当前距离顶部的距离
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState)
				{
					case SCROLL_STATE_IDLE://滚动停止
						break;
					case SCROLL_STATE_TOUCH_SCROLL://正在被触摸时滚动
						break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The title button appears once scrolling up passes the header height minus 40dp.
				// For example, a 600px header at density 2 gives 600 - 80 = 520px. Scrolling down
				// below that height hides it again.
				int nowY = getScrollY();//滚动的距离
				int height = headView.getHeight()-PixelUtil.dp2px(40);
				if(nowY-currentY>0)   //向上滚动
				{
					if(nowY>height)
					{
						if(!titleBtn.isShown())
							titleBtn.setVisibility(View.VISIBLE);
					}
				}
				else    //向下滚动
				{
					if(height>nowY)
					{
						if(titleBtn.isShown())
							titleBtn.setVisibility(View.GONE);
					}
				}
				currentY =nowY;//更新当前滚动的距离
			}
		});
		home_head_rzsf_sz_txt = (TextView)headView.findViewById(R.id.home_head_rzsf_sz_txt);
		home_head_yh_sz_txt = (TextView)headView.findViewById(R.id.home_head_yh_sz_txt);
		home_head_sfmc_txt = (TextView)headView.findViewById(R.id.home_head_sfmc_txt);
		home_head_smsj_txt = (TextView)headView.findViewById(R.id.home_head_smsj_txt);

		Button quickBtn = (Button)headView.findViewById(R.id.home_quick_order_btn);
		quickBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!SystemManager.getInstance().isLogined())
				{
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(getActivity(),ServiceCategoryActivity.class);
					Bundle bun = new Bundle();
					bun.putString("tag","1");
					intent.putExtras(bun);
					startActivity(intent);
				}
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),MessageActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * This is an estimate of the scroll distance, based on the first visible child's height. It
	 * returns 0 when nothing is laid out yet. Example: position 2, child height 100, top -20 and
	 * list height 800 give 20 + 200 + 800 = 1020. At position 0 the list height is not added.
	 */
	public int getScrollY() {
		View c = listView.getChildAt(0);
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + c.getHeight()*firstVisiblePosition + (firstVisiblePosition>=1?listView.getHeight():0);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home_layout, container, false);
	}
	/**
	 * First load. It sends type "home" and, unlike refreshData, also sets the banner and the image
	 * root path. A null result, or an "sf" other than "success", changes nothing.
	 */
	public void loadData()
	{
		FastDataLoader loader = new FastDataLoader();
		loader.sendRequest(new FastDataLoader.OnAsyncProcess() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(JSONObject result) {
				if(result!=null)
				{
					String sf = result.getString("sf");
					if("success".equals(sf))
					{
						String imgurl = result.getString("imgurl");//首页广告图片的根路径//
						// Stored before loadSuccess fills the list.
						PreferencesManager.getInstance().putString("imgpath", imgurl);
						String adList = result.getString("advertList");//下面获取广告信息//
						// With no advertList the banner keeps whatever pages it had before.
						if(!AppUtil.isEmpty(adList)){
							advertList = JSON.parseArray(adList,ApiAdvert.class);
							final List<String> imgList = new ArrayList<>();
							for(int i=0;i<advertList.size();i++){
								ApiAdvert advert = advertList.get(i);
								imgList.add(advert.getTpurl());
							}
							convenientBanner.setPages(
									new CBViewHolderCreator<NetworkImageHolderView>() {
										@Override
										public NetworkImageHolderView createHolder() {
											return new NetworkImageHolderView();
										}
									}, imgList);

						}
						//广告设置完成//
						loadSuccess(result);
					}
				}
			}

			@Override
			public JSONObject doInBackground(JSONObject param) {
				param.put("service", "publicApiHomeService");
				param.put("operType", "index");
				param.put("type","home");
				return ApiManager.connectServer(param);
			}
		});
	}
	public String getTime(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
		return formatter.format(curDate);
	}
	/**
	 * May be called off the main thread, so the badge update is posted to the UI thread.
	 * getActivity() is null once the fragment is detached.
	 */
	public void newMsgComming() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshNewsNumber();
			}
		});
	}
	/**
	 * Shown and hidden tabs are not recreated, so this is the refresh point when the tab comes
	 * back.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden){
			refreshNewsNumber();
			refreshData();
		}
	}
	/**
	 * Same service as loadData but without type "home". It only updates the header texts and the
	 * list.
	 */
	public void refreshData()
	{
		FastDataLoader loader = new FastDataLoader();
		loader.sendRequest(new FastDataLoader.OnAsyncProcess() {
			@Override
			public void onPreExecute() {

			}
			@Override
			public void onPostExecute(JSONObject result) {
				if(result!=null)
				{
					String sf = result.getString("sf");
					if("success".equals(sf))
					{
						loadSuccess(result);
					}
				}
			}
			@Override
			public JSONObject doInBackground(JSONObject param) {
				param.put("service", "publicApiHomeService");
				param.put("operType", "index");
				return ApiManager.connectServer(param);
			}
		});
	}
	/**
	 * Shared by both loads. It expects the "sf" check to have passed already.
	 */
	public void loadSuccess(JSONObject result){
		String ho = result.getString("ho");
		if(!AppUtil.isEmpty(ho))
		{
			ApiHomeOrder order = JSON.parseObject(ho,ApiHomeOrder.class);
			String smsjstr="";
			// A missing visit time becomes "" before formatting rather than null.
			if(order.getYysmsj()==null){
				smsjstr="";
			}else{
				smsjstr = order.getYysmsj();
			}
			smsjstr = DateUtil.format(smsjstr,"yyyy-MM-dd HH:mm");
			home_head_smsj_txt.setText("上门时间"+"\n"+smsjstr);
			String wxsfmc = order.getWxsfname();
			if(AppUtil.isEmpty(wxsfmc)){
				home_head_sfmc_txt.setText("师傅暂未接单");
			}else{
				home_head_sfmc_txt.setText("恭喜您成功预订了"+"\n"+wxsfmc);
			}
		}else{
			home_head_sfmc_txt.setText("您当前暂无预约");
			home_head_smsj_txt.setText("当前日期"+"\n"+getTime());
		}
		String uc = result.getString("uc");
		if(!AppUtil.isEmpty(uc)){
			JSONObject ucobj = JSON.parseObject(uc);
			String yhstr="";
			// Missing counts show as "0".
			if(ucobj.getString("yh")==null){
				yhstr = "0";
			}else{
				yhstr = ucobj.getString("yh");
			}
			String wxstr = ucobj.getString("wx") ==null ? "0":ucobj.getString("wx");
			home_head_rzsf_sz_txt.setText(wxstr);
			home_head_yh_sz_txt.setText(yhstr);
		}
		String mxsfList = result.getString("mxsfList");
		// Cleared on every call so repeated refreshes don't duplicate rows. An absent or empty
		// mxsfList leaves the list empty.
		homeAdapter.removeAll();
		if(!AppUtil.isEmpty(mxsfList))
		{
			List<ApiMxsf> mList = JSON.parseArray(mxsfList,ApiMxsf.class);
			homeAdapter.addCollection(mList);
		}
		homeAdapter.notifyDataSetChanged();
	}
	public void refreshNewsNumber(){
		//获取未读消息数//
		int count =  HXUtil.getUnReadMsgCount();
		// The badge shows at most 99.
		if(count>=99){
			count=99;
		}
		if(count==0){
			messageNum.setText("");
			// INVISIBLE keeps the badge's layout space, so nearby views don't shift when the count
			// reaches zero.
			messageNum.setVisibility(View.INVISIBLE);
		}else{
			messageNum.setText(""+count);
			messageNum.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		//开始自动翻页//
		convenientBanner.startTurning(5000);
		refreshNewsNumber();
	}

	@Override
	public void onPause() {
		super.onPause();
		//停止翻页//
		convenientBanner.stopTurning();
	}
	class HomeAdapter extends ListAdapter
	{
		@SuppressLint("InflateParams")
		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null)
			{
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.home_list_item_layout,null);
				viewHolder = new ViewHolder();
				viewHolder.head = (ImageView) convertView.findViewById(R.id.home_tab_list_img);
				viewHolder.name = (TextView) convertView.findViewById(R.id.home_tab_list_nickname);
				viewHolder.fwxm = (TextView) convertView.findViewById(R.id.home_tab_list_content);
				viewHolder.online = (TextView) convertView.findViewById(R.id.home_tab_list_location);
				viewHolder.fs = (RatingBar)convertView.findViewById(R.id.home_tab_list_ratingbar);

				convertView.setTag(viewHolder);
			}
				else{
				viewHolder = (ViewHolder)convertView.getTag();
				}
				ApiMxsf sf = (ApiMxsf)getItem(position);
				ImageLoader.getInstance().displayImage(FastUtil.getInstance().getImgUrl(sf.getTxurl()),viewHolder.head,CommonUtil.mySelfOption);
				viewHolder.name.setText(sf.getRealname());
				viewHolder.fwxm.setText(sf.getFwxmName());
				viewHolder.online.setText("在线");
				String fs = sf.getXj();
				if(!AppUtil.isEmpty(fs)){
					// The score is halved for the RatingBar, so "8" shows 4 stars. A non-numeric
					// value throws NumberFormatException.
					float pf = Float.parseFloat(fs);
					viewHolder.fs.setRating(pf/2);
				}else{
					viewHolder.fs.setRating(0);
				}

				return convertView;
		}
		class ViewHolder{
			ImageView head;
			TextView name;
			TextView fwxm;
			TextView online;
			RatingBar fs;
		}
	}
}
