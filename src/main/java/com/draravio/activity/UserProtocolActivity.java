/*
 * Fetches an HTML text from the server on a background request and shows it in one TextView.
 * onCreate binds contentTxt and sets the title before loadData runs, because the post step writes
 * into that view. Images inside the HTML are resolved by an ImageGetter built just before parsing.
 * For each img source it loads a bitmap on a separate thread and returns a drawable made from it.
 */
package com.draravio.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DialogUtil;
import com.solvelio.ybzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.draravio.common.ApiManager2;
import com.draravio.common.FastUtil;

public class UserProtocolActivity extends FastBaseActivity {

	private TextView contentTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_protocol_layout);
		contentTxt = (TextView) findViewById(R.id.protocol_content);
		initTitle("云邦协议");
		loadData();
	}
	
	public void loadData(){
		
		DialogUtil.showLoadingDialog();
		FastDataLoader loader = new FastDataLoader();
		loader.sendRequest(new FastDataLoader.OnAsyncProcess() {
			
			@Override
			public void onPreExecute() {
				
			}
			
			@Override
			public JSONObject doInBackground(JSONObject params) {
				// operType "appzc" is the only parameter added before the protocol service call.
				params.put("operType", "appzc");
				return ApiManager2.publicApiProtocolService_appzc(params);
			}
			
			@Override
			public void onPostExecute(JSONObject result) {
				DialogUtil.dismiss();
				// Nothing is shown when the reply is null, sf is not "success", or data is empty;
				// the view then keeps its layout content.
				if(result != null){
					String sf = result.getString("sf");
					if("success".equals(sf)){
						String data = result.getString("data");
						if(!AppUtil.isEmpty(data)){
							// The getter is rebuilt before each parse, so imgGetter is set by the
							// time Html.fromHtml calls it.
							initImageGetter();
							// Html.fromHtml calls imgGetter.getDrawable once per img tag with its
							// src; the null tag handler gives unknown tags no custom handling.
							Spanned txt = Html.fromHtml(data,imgGetter,null);
							contentTxt.setText(txt);
						}
					}
				}
			}
		});
	}
	
	private Html.ImageGetter imgGetter;
	
	public void initImageGetter(){
		
		imgGetter = new Html.ImageGetter() {  
			// bitmap and isLoad are shared between getDrawable and the loader thread; isLoad is
			// volatile so the thread's write of false is seen by the caller.
			Bitmap bitmap = null;
			volatile boolean isLoad = true;
	           @Override
	           public Drawable getDrawable(final String source) {
	        	   isLoad = true;
	        	   
	        	   new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The first four characters of the src are dropped before it becomes a
						// full URL, e.g. "abcdx/y.png" becomes "x/y.png".
						String url = source.substring(4);
						url = FastUtil.getInstance().getImgUrl(url);
						bitmap = ImageLoader.getInstance().loadImageSync(url);
						isLoad = false;
					}
				}).start();
	        	   
	        	   // wait until the image has been loaded synchronously
	        	   while(isLoad){}
	           
	        	   Drawable drawable = new BitmapDrawable(getResources(), bitmap);
   				   // Bounds are set to the bitmap's intrinsic size; a drawable whose bounds were
   				   // never set has zero size and would draw nothing in the text.
   				   drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
	        	   return drawable;
	        	   
	        	   
	           }  
	       };
	}
}
