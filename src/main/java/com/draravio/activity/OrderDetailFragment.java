/*
 * Shows one repair order's details in a fragment, reading every value from static fields on
 * OrderDetailActivity, which must be filled before this fragment's view is created. onCreateView
 * inflates the layout, then onActivityCreated caches the root view, binds the widgets in initView
 * and fills them in setUpView. Most lines are "label：value" strings: the label up to the
 * full-width colon is tinted black, and the fee value after the colon is tinted red. When the
 * order has a voice path, the recording is downloaded to a new .amr file that the play button
 * plays with an animated icon. The picture button opens ShowOrderPicActivity with the shared
 * picture list.
 */
package com.draravio.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririfen.common.RecordManager;
import com.pririfen.util.AppUtil;
import com.pririfen.util.FileUtil;
import com.solvelio.ybzx.R;
import com.draravio.common.ApiManager;
import com.draravio.common.FastUtil;

import java.io.Serializable;
import java.util.List;

public class OrderDetailFragment extends Fragment{
	
	/**
	 * Root view from getView(); every findViewById in initView searches it, so it must be set
	 * before initView runs.
	 */
	private View parentView;
	
	private TextView order_detail_num_txt;//订单编号
	private TextView order_detail_status_txt;//订单状态
	private TextView order_detail_time_txt;//订单时间
	private TextView order_detail_service_txt;//报修项目
	private TextView order_detail_master_txt;//接单师傅
	private TextView order_detail_repaire_desc_txt;//问题描述
	private TextView order_detail_repaire_txt;//故障设备
	private TextView order_detail_repaire_money_txt;//预计费用
	private TextView order_detail_address_txt;//报修地点
	private TextView order_detail_desc_title_txt;//订单描述
	private Button order_detail_desc_btn;//订单描述查看图片
	private TextView order_detail_service_time_txt;//上门时间
	private Button play_btn;
	private ImageView play_img;
	
	/**
	 * Stays null unless the order has a voice path; the play listener does nothing while it is
	 * null.
	 */
	private String voiceFile = null;
	private RecordManager recordManager = null;
	/**
	 * Held as a field so the completion listener can stop the same drawable that the click
	 * started.
	 */
	AnimationDrawable voiceAnimation;
	public List<String> wxgzList = null;
	
	/**
	 * Runs after onCreateView, so getView() returns the inflated layout here; initView has to come
	 * before setUpView because setUpView uses the bound widgets.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		parentView = getView();
		initView();
		setUpView();
	}
	
	/**
	 * attachToRoot is false because the fragment manager adds the returned view to the container
	 * itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_detail_fragment_layout, container, false);
	}
	
	private void initView() {
		order_detail_num_txt = (TextView) parentView.findViewById(R.id.order_detail_num_txt);
		order_detail_status_txt = (TextView) parentView.findViewById(R.id.order_detail_status_txt);
		order_detail_time_txt = (TextView) parentView.findViewById(R.id.order_detail_time_txt);
		order_detail_service_txt = (TextView) parentView.findViewById(R.id.order_detail_service_txt);
		order_detail_master_txt = (TextView) parentView.findViewById(R.id.order_detail_master_txt);
		order_detail_repaire_desc_txt = (TextView) parentView.findViewById(R.id.order_detail_repaire_desc_txt);
		order_detail_repaire_txt = (TextView) parentView.findViewById(R.id.order_detail_repaire_content_txt);
		order_detail_repaire_money_txt = (TextView) parentView.findViewById(R.id.order_detail_repaire_money_txt);
		order_detail_address_txt = (TextView) parentView.findViewById(R.id.order_detail_address_txt);
		order_detail_service_time_txt = (TextView) parentView.findViewById(R.id.order_detail_service_time_txt);
		order_detail_desc_title_txt = (TextView) parentView.findViewById(R.id.order_detail_desc_content_txt);
	
		play_btn = (Button) parentView.findViewById(R.id.order_detail_repaire_play_btn);
		play_img = (ImageView) parentView.findViewById(R.id.order_detail_repaire_play_img);
		
		order_detail_desc_btn = (Button) parentView.findViewById(R.id.order_detail_desc_btn);
	}
	
	/**
	 * Wires the two buttons, then fills each text view from OrderDetailActivity's static strings,
	 * which are expected to be non-null.
	 */
	public void setUpView(){
		order_detail_desc_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ShowOrderPicActivity.class);
				Bundle bun = new Bundle();
				// The static picture list is cast to Serializable, so the list object it holds
				// must be a serializable implementation for the extra to be written.
				intent.putExtra("listobj", (Serializable)OrderDetailActivity.ddtpList);
				intent.putExtras(bun);
				startActivity(intent);
			}
		});
		 // Created once per setUpView call and reused by every play click.
		 recordManager = new RecordManager(getActivity());
		 play_btn.setOnClickListener(new View.OnClickListener() {  
           
	         @Override  
	         public void onClick(View v) { 
	        	 if (voiceFile != null) {
					// Swaps in the animation-list resource first, so getDrawable() on the next
					// line returns an AnimationDrawable that can be cast and started.
					play_img.setImageResource(R.anim.voice_to_icon);
					voiceAnimation = (AnimationDrawable) play_img.getDrawable();
					voiceAnimation.start();
					// startPlay returns a MediaPlayer; the completion listener stops the animation
					// and restores the static icon.
					recordManager.startPlay(voiceFile).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							voiceAnimation.stop();
							play_img.setImageResource(R.drawable.chatto_voice_playing_f3);
						}
					});
				 }
	         }  
         });  
		
		/**设置订单编号*/
		SpannableStringBuilder orderid_onebuild = new SpannableStringBuilder(OrderDetailActivity.ddbn_Str);
		// One span instance is shared by every label below, each on its own builder; it colors the
		// range from index 0 through the colon.
		ForegroundColorSpan labelSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_black_one));
		// indexOf finds the full-width colon and +1 makes the span include it, so "label：value"
		// with the colon at index 5 is tinted over 0 to 6.
		orderid_onebuild.setSpan(labelSpan, 0, OrderDetailActivity.ddbn_Str.indexOf("：")+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		order_detail_num_txt.setText(orderid_onebuild); 
		
		
		
		/**报修项目*/
		String bxmc_str = OrderDetailActivity.bxmc_str;
		SpannableStringBuilder bxmc_onebuild = new SpannableStringBuilder(bxmc_str);
		bxmc_onebuild.setSpan(labelSpan, 0, bxmc_str.indexOf("：")+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		order_detail_service_txt.setText(bxmc_onebuild);
		
		/**订单时间*/
		String ddsj = OrderDetailActivity.ddsj_str;
		SpannableStringBuilder ddsj_onebuild = new SpannableStringBuilder(ddsj);
		ddsj_onebuild.setSpan(labelSpan, 0, ddsj.indexOf("：")+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		order_detail_time_txt.setText(ddsj_onebuild);
		
		/**预计费用*/
		String msg_one = OrderDetailActivity.msg_one;
		SpannableStringBuilder msg_onebuild = new SpannableStringBuilder(msg_one);
		// Unlike the labels, the fee span runs from just after the colon to the end, so only the
		// amount is red; with no colon, indexOf gives -1, the start becomes 0 and the whole string
		// is red.
		ForegroundColorSpan feeSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
		msg_onebuild.setSpan(feeSpan, msg_one.indexOf("：")+1, msg_one.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		order_detail_repaire_money_txt.setText(msg_onebuild);
		
		
		
		/**订单状态*/
		String ddztName = OrderDetailActivity.ddztName;
		// The status is set as plain text with no label span.
		order_detail_status_txt.setText(ddztName);
		
		
		/**接单师傅*/
		String jdsf_str = OrderDetailActivity.jdsf_str;
		SpannableStringBuilder jdsf_onebuild = new SpannableStringBuilder(jdsf_str);
		jdsf_onebuild.setSpan(labelSpan, 0, jdsf_str.indexOf("：")+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		order_detail_master_txt.setText(jdsf_onebuild);
		
		
		
		/**报修地址*/
		String wxdz_str = OrderDetailActivity.wxdz_str;
		SpannableStringBuilder wxdz_onebuild = new SpannableStringBuilder(wxdz_str);
		wxdz_onebuild.setSpan(labelSpan, 0, wxdz_str.indexOf("：")+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		order_detail_address_txt.setText(wxdz_onebuild);
		
		
		
		/**问题描述*/
		String wzms = OrderDetailActivity.wzms;
		order_detail_repaire_desc_txt.setText(wzms);
		
		/**录音路径*/
		String yylj = OrderDetailActivity.yylj;
		// Play controls are shown only for a non-empty path; otherwise they keep the visibility
		// set in the layout.
		if (!AppUtil.isEmpty(yylj)) { 
			
			play_img.setVisibility(View.VISIBLE);
			play_btn.setVisibility(View.VISIBLE);
			
			// Turns the stored path into a full URL before the download.
			yylj = FastUtil.getInstance().getImgUrl(yylj);
			// A fresh .amr path is made for this order; voiceFile becomes non-null here, which is
			// what enables playback.
			voiceFile = FileUtil.getOutputFile(".amr").getPath();
			// No callback is passed, so nothing here learns whether the download finished or
			// failed.
			ApiManager.download(yylj, voiceFile, null); 
		}
		
		/**上门时间*/
		String smsj_str = OrderDetailActivity.smsj_str;
		SpannableStringBuilder smsj_onebuild = new SpannableStringBuilder(smsj_str);
		smsj_onebuild.setSpan(labelSpan, 0, smsj_str.indexOf("：")+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		order_detail_service_time_txt.setText(smsj_onebuild);
		
		
		// The local variable hides the field of the same name; the loop reads the activity's
		// static list.
		List<String> wxgzList = OrderDetailActivity.wxgzList;
		String repaireStr = "";
		for(int i = 0;i<wxgzList.size();i++){
			// Each fault is followed by a newline, so ["a","b"] becomes "a\nb\n"; an empty list
			// gives "".
			repaireStr = repaireStr + wxgzList.get(i) +"\n";
		}
		order_detail_repaire_txt.setText(repaireStr);
		
		// The order remark goes in as plain text.
		order_detail_desc_title_txt.setText(OrderDetailActivity.bz);
		
	}

	

}
