/*
 * Full-screen prompt that offers a pending repair order to be grabbed. onCreate binds the widgets
 * in initView, then loadData reads the pending order id from preferences and, if one exists,
 * fetches the order ("fxdd") and fills the door-view panel; updateOrderNum fetches today's counts
 * ("ddgk") on its own. takeOrder sends a grab request ("qd") for the held id and returns the
 * screen to idle. The orderId field and the "order_id" preference are kept in step and cleared
 * together, and the static acceptOrder flag is false during the 15 seconds an order is shown. Each
 * server call goes through FastDataLoader: doInBackground fills the request params and
 * onPostExecute updates the views with the reply.
 */
package com.draravio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.NetworkImageHolderView;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.PreferencesManager;
import com.pririfen.common.RecordManager;
import com.pririfen.custom.OriginalImageActivity;
import com.pririfen.util.AppUtil;
import com.pririfen.util.FileUtil;
import com.pririfen.util.ToastUtil;
import com.solvelio.ybzx.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.draravio.common.ApiManager;
import com.draravio.common.CommonUtil;
import com.draravio.common.FastUtil;
import com.draravio.custom.PullDoorView;
import com.draravio.entity.ApiFxdd;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 *	抢单提示对话框
 */
public class OrderDialogActivity extends FastBaseActivity{
	
	/**首页缩放按钮*/
	PullDoorView doorView;		
	/**当前可抢订单数*/
	private TextView orderNumTxt;
	/**待机布局*/
	RelativeLayout bottomLayout;
	/**
	 * Order panel, shown while an order id is held; bottomLayout is the idle panel, and the two
	 * are always switched together so that only one is visible.
	 */
	RelativeLayout topLayout;
	RelativeLayout oneLayout;
	PopupWindow whoWindow;

	/**
	 * Detector that feeds touch events to LineGesture; touch is the listener that forwards them.
	 */
	GestureDetector line = null;
	LineTouch touch = null;
	
	private TextView distanceBtn;//距离公里数
	private TextView timeBtn;//花费时间
	private TextView workBtn;//保修内容
	private TextView addressBtn;//订单地址
	private TextView msBtn;//问题描述
	private TextView lxrBtn;//订单联系人
	private TextView lxdhBtn;//订单联系电话
	private RelativeLayout playLayout;//录音播放
	private ConvenientBanner convenientBanner;//图片查看器
	/**图片地址集合*/
	List<String> conList;
	//每次接收订单时，将最新的一单ID存放
	private  String orderId = "";
	/**录音对象*/
	RecordManager recordManager;
	/**播放*/
	ImageView playImg;
	/**播放按钮*/
	Button playBtn;
	/**录音文件*/
	String newFile;
	
	/**无图片时的提示*/
	TextView tipView;
	
	/**
	 * Scroll state written by LineGesture: count is the number of scroll steps since the last down
	 * or fling, and currentY is the latest vertical scroll step.
	 */
	int count = 0;
	float currentY = 0;
	
	/**是否接单 true 正常显示  false 15秒后恢复*/
	public static boolean acceptOrder = true;
	
	/**
	 * initView has to run before loadData, because loadData toggles the layouts and text views
	 * that initView binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_fragment_layout);
		initView();
		loadData();
		updateOrderNum();
	}
	public  void initView(){
		
		// Built with this activity as context; it only receives the events that LineTouch passes
		// to it.
		line = new GestureDetector(this, new LineGesture());  
		touch = new LineTouch();  
		
		/**首页缩放按钮*/
		doorView = (PullDoorView) findViewById(R.id.user_fragment_doorview);
		
		oneLayout = (RelativeLayout) findViewById(R.id.user_fragment_layout_one);
		topLayout = (RelativeLayout) findViewById(R.id.user_fragment_layout_top_one);
		bottomLayout = (RelativeLayout) findViewById(R.id.user_fragment_no_order_layout);
		
		orderNumTxt = (TextView) findViewById(R.id.order_num_btn);
		
		// Resets the door view to its starting state.
		Button centerBtn = (Button) findViewById(R.id.use_fragment_center_btn);
		centerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doorView.reset();
			}
		}); 
	
		Button workBillBtn = (Button) findViewById(R.id.order_work_btn);
		workBillBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDialogActivity.this,MyOrderActivity.class);
				// Opens the order list with show_type set to 2.
				intent.putExtra("show_type", 2);
				startActivity(intent);
			}
		});
		
		ImageView cancelBtn = (ImageView) findViewById(R.id.order_dialog_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the prompt without touching the stored order id.
				finish();
			}
		});
		//distance  、time_one 、address、desc、 contact、phone
		View dooLayout = doorView.getView();
		// These widgets live inside the door view's own view, so they are looked up there and not
		// on the activity.
		distanceBtn = (TextView) dooLayout.findViewById(R.id.user_distence_btn);
		timeBtn = (TextView) dooLayout.findViewById(R.id.user_time_one_btn);
		workBtn = (TextView) dooLayout.findViewById(R.id.user_kshs_btn);
		addressBtn = (TextView) dooLayout.findViewById(R.id.user_address_btn);
		msBtn = (TextView) dooLayout.findViewById(R.id.user_desc_txt);
		lxrBtn = (TextView) dooLayout.findViewById(R.id.user_contact_btn);
		lxdhBtn = (TextView) dooLayout.findViewById(R.id.user_phone_btn);
		playLayout = (RelativeLayout) dooLayout.findViewById(R.id.repaire_play_layout);
		
		/**录音播放 */
		recordManager = new RecordManager(this); 
		playImg = (ImageView) dooLayout.findViewById(R.id.repaire_play_img);
		playBtn = (Button) dooLayout.findViewById(R.id.repaire_play_btn);
		// newFile is checked for emptiness because a failed download sets it to null, and it also
		// stays unset when no order was loaded.
		playBtn.setOnClickListener(new View.OnClickListener() {  
           
	         @Override  
	         public void onClick(View v) { 
	        	 if (AppUtil.isEmpty(newFile)) {
					ToastUtil.showToast("文件不存在");
					return;
				 }
	        	 playImg.setImageResource(R.anim.voice_to_icon);
	        	 // A final local variable, so the completion listener stops the same drawable that
	        	 // this click started.
	        	 final AnimationDrawable   voiceAnimation = (AnimationDrawable) playImg.getDrawable();
	        	 voiceAnimation.start();
				 recordManager.startPlay(newFile).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							voiceAnimation.stop();
							playImg.setImageResource(R.drawable.chatto_voice_playing_f3);
						}
					});		
	         }  
        });  
		
		convenientBanner = (ConvenientBanner) findViewById(R.id.use_fragment_ad_imageplayer);
		
		// Grab button; every tap goes through takeOrder's checks.
		Button quick = (Button) findViewById(R.id.master_quick_btn);
		quick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takeOrder();
			}
		});
		
		// Tip shown in place of the picture banner when the order has no pictures.
		tipView = (TextView) findViewById(R.id.use_fragment_ad_tip);
	}
	
	/** 抢单 */
	public void takeOrder(){
		
		// Nothing is sent without a held id, which is cleared after a grab reply or when the
		// 15-second window ends.
		if(AppUtil.isEmpty(orderId)){
			ToastUtil.showToast("没有订单！");
			return;
		}
		
		// Drops taps that come too soon after the last one, so one press cannot send two grab
		// requests.
		if(AppUtil.isFastDoubleClick()){
			return;
		}
		
		
		FastDataLoader loader = new FastDataLoader();
		
		loader.sendRequest(new FastDataLoader.OnAsyncProcess() { 
			 
			@Override
			public void onPreExecute() {
		   
			}

			@Override
			public JSONObject doInBackground(JSONObject params) {  
				// Grab request: service "apiOrderService", operType "qd", plus the held order id.
				params.put("service", "apiOrderService");  
				params.put("operType", "qd");      
				params.put("orderid", orderId);   
				
				return ApiManager.connectServer(params); 
			}

			@Override
			public void onPostExecute(JSONObject result) {
				// Whatever sf says, the screen returns to idle and the order id is cleared.
				// Only success refreshes today's counts. A null result leaves everything
				// unchanged.
				if(result!=null){
					
					String sf = result.getString("sf");
					ToastUtil.showToast(result.getString("showMsg"));
					if("success".equals(sf)){
						updateOrderNum();
					}

					/**变化为待抢单*/
					topLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);
					/**清空缓存中订单ID*/
					PreferencesManager.getInstance().putString("order_id", "");
					// Cleared along with the preference, so a second tap hits the empty-id check.
					orderId = "";
				}
				
			}
			
		});
		
	}
	
	
	/** 更新订单数量 */
	public void updateOrderNum(){
		
		// Runs both from onCreate and after each successful grab.
		FastDataLoader loader = new FastDataLoader();
		
		loader.sendRequest(new FastDataLoader.OnAsyncProcess() {

			@Override
			public void onPreExecute() {
		   
			}

			@Override
			public JSONObject doInBackground(JSONObject params) {  
				params.put("service", "apiOrderService");  
				// Count request; unlike the others it sends no order id.
				params.put("operType", "ddgk");      
				
				return ApiManager.connectServer(params); 
			}

			@Override
			public void onPostExecute(JSONObject result) {     
				if(result!=null){  
					
					String sf = result.getString("sf");
					// Only a success reply with non-empty data gets the real counts and returns
					// early; any other non-null reply falls through to the zero text below, and a
					// null result leaves the text as it was.
					if("success".equals(sf)){
						String data = result.getString("data");
						if(!AppUtil.isEmpty(data)){
							
							JSONObject fxdd =  JSON.parseObject(data) ;
							// numbs is today's order total and qds is today's grab count, per the
							// label text; with numbs "5" and qds "2" both numbers go into the
							// label.
							orderNumTxt.setText("今天订单总数 " + fxdd.getString("numbs") + " ，今天抢单数 " + fxdd.getString("qds"));
													
							return;
						}
					}
					
					/**没有数据*/
					orderNumTxt.setText("今天订单总数 0 ，今天抢单数 0");
				}
				
			}
			
		});
		
	}
	
	/**
	 * Decides between the idle panel and the order panel from the stored id, and only for a stored
	 * id requests the order's details.
	 */
	public void loadData(){
		orderId = PreferencesManager.getInstance().getString("order_id");
		
		if( AppUtil.isEmpty(orderId) ){
			//隐藏订单信息
			topLayout.setVisibility(View.GONE);
			//显示待机
			bottomLayout.setVisibility(View.VISIBLE);
		}else{
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
		
			FastDataLoader loader = new FastDataLoader();
			
			loader.sendRequest(new FastDataLoader.OnAsyncProcess() { 
				
				@Override
				public void onPreExecute() { 
			   
				}

				@Override
				public JSONObject doInBackground(JSONObject params) {   
					params.put("service", "apiOrderService");  
					params.put("operType", "fxdd");      
					// Detail request with operType "fxdd" for the stored id.
					params.put("orderid", orderId);   
					
					return ApiManager.connectServer(params); 
				}

				@Override
				public void onPostExecute(JSONObject result) {
					if(result!=null){
						
						String sf = result.getString("sf");
						if("success".equals(sf)){
							String data = result.getString("data"); 
							if(!AppUtil.isEmpty(data)){
								
								// Maps the data JSON onto ApiFxdd.
								ApiFxdd fxdd =  JSON.parseObject(data, ApiFxdd.class);
								
								// Missing latitude or longitude returns before any field is
								// filled, so the 15-second reset below is not scheduled either.
								if(AppUtil.isEmpty(fxdd.getWd()) || AppUtil.isEmpty(fxdd.getJd())){
									return;
								}
								/**计算距离和时间*/
								LatLng ll = new LatLng(Double.valueOf(fxdd.getWd()),Double.valueOf(fxdd.getJd()));		 
								// Straight-line distance from MainActivity.myPt to the order
								// point, truncated to int before both CommonUtil calls.
								double dis = DistanceUtil.getDistance(MainActivity.myPt, ll); 
								
								String disstr = CommonUtil.getDistance((int)dis);	
								distanceBtn.setText("距您" + disstr + "公里");
								
								String timestr = CommonUtil.getTime((int)dis);
								timeBtn.setText("预计" + timestr + "分钟到达");
								
								/**报修项目*/
								workBtn.setText(fxdd.getBxmc());
								
								/**订单地址*/
								addressBtn.setText(fxdd.getWxdz());
								
								/**订单描述*/
								msBtn.setText(fxdd.getWzms());
								
								/**联系人*/
								lxrBtn.setText("联系人：" + fxdd.getLxr());
								
								/**联系电话*/
								lxdhBtn.setText("联系电话：" + fxdd.getLxdh());
								
								
								/**voice  保修音*/
								String url = fxdd.getYylj();
								if(!AppUtil.isEmpty(url)){
									playLayout.setVisibility(View.VISIBLE);
								}else{
									// INVISIBLE, not GONE, keeps the play row's space in the
									// layout.
									playLayout.setVisibility(View.INVISIBLE);
								}
								
								/**创建新的文件名*/
								newFile = FileUtil.getOutputFile(".amr").getPath();
								/**下载录音，失败时清空文件名*/
								ApiManager.download(FastUtil.getInstance().getImgUrl(url), newFile, new RequestCallBack<File>() {
									
									@Override
									public void onSuccess(ResponseInfo<File> responseInfo) { }
									
									@Override
									public void onFailure(HttpException exception, String message) {
										// Clearing newFile makes the play button show the
										// missing-file toast.
										newFile = null;
									}
								});
								
								/**照片专区*/
								String urls = fxdd.getTpurls();
								// No picture URLs means the banner is hidden and the tip is shown.
								if(AppUtil.isEmpty(urls)){
									convenientBanner.setVisibility(View.GONE);
									tipView.setVisibility(View.VISIBLE);
								}else{
									/**有上传图片时，显示图片查看区，隐藏没有图片的提示*/
									tipView.setVisibility(View.GONE);
									convenientBanner.setVisibility(View.VISIBLE);
									
									// Comma-separated URLs; Arrays.asList gives a fixed-size list
									// backed by the split array.
									String[] urlarr = urls.split(",");
									conList =  Arrays.asList(urlarr);
									
									convenientBanner.setPages(
											new CBViewHolderCreator<NetworkImageHolderView>() {
										@Override
										public NetworkImageHolderView createHolder() {
											
											// final so the click listener can read this holder's
											// current page position.
											final NetworkImageHolderView hold = new NetworkImageHolderView();
											hold.setHolderClick(new NetworkImageHolderView.HolderClick() {
												
												@Override
												public void itemClick(View v) {
													
													int position = hold.getPosition();
													Intent intent = new Intent(OrderDialogActivity.this, OriginalImageActivity.class);
													// The clicked page's URL is looked up in conList by
													// that position.
													intent.putExtra("img_url", conList.get(position));
													intent.putExtra("img_show_type", 2);
													startActivity(intent);
												}
											});
											return hold;
										}
									}, conList);
									
								}
								
							}
							// This runs on any success reply, even with empty data. For 15000 ms
							// acceptOrder is false. The delayed task then clears the stored and held
							// id, resets the door view and returns to idle.
							acceptOrder = false; 
							/**15秒后重置订单状态*/
							Handler handler = new Handler();  

							// Runs 15000 ms later on this Handler's thread unless the activity
							// stops it; it does not check whether the order was grabbed in the
							// meantime.
							handler.postDelayed(new Runnable(){

							    @Override
							    public void run() { 
							    	acceptOrder = true;
							    	/**清空缓存中订单ID为下一个订单腾出空间*/
									PreferencesManager.getInstance().putString("order_id", "");
									orderId = "";
							    	// Puts the door view back in its starting state before the
							    	// panels switch to idle.
							    	doorView.reset();
							    	topLayout.setVisibility(View.GONE);
									bottomLayout.setVisibility(View.VISIBLE);
							    }   

							}, 15000);

						}
					}
					
				}
				
			});
		}
	
	}
	
	
	/**
	 * Tracks vertical scrolling: onDown and onFling reset count, each onScroll step records
	 * distanceY and adds one to count, and only onFling reports the event as consumed.
	 */
	class LineGesture implements GestureDetector.OnGestureListener{

		@Override
		public boolean onDown(MotionEvent e) {
			count = 0;
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) { 	
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) { 
			return false;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if( count == 0 ){
				currentY = distanceY;
			} 
			// Whatever count is, currentY ends up holding the latest step's distanceY.
			currentY = distanceY;
			count ++;
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			 
			
		} 

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 
			count = 0;
			return true;
		}
	}
	
	/**
	 * Sends each event to the gesture detector and returns true, so the view it is attached to
	 * consumes every touch.
	 */
	class LineTouch implements View.OnTouchListener{

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			line.onTouchEvent(event);
			return true; 
		} 
	}

}
