/*
 * Shows a swipeable full-screen gallery of images passed in the launching intent as one
 * comma-separated string, with a row of radio-button dots marking the current page. onCreate
 * splits that string into imagesUrls, which both the inner adapter and the dot loop read, so there
 * are as many dots as pages. Each page builds an ImageView and loads it either from a local file
 * path or through the app's image-URL mapping, depending on the type extra. The page-change
 * listener keeps the checked dot in step with the visible page.
 */
package com.pririfen.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.company.pririfen.R;
import com.pririfen.common.PririFen;
import com.pririfen.common.ImageOption;
import com.pririfen.util.PixelUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * 图片预览
 * */
public class ShowPictureActivity extends Activity {
	
	/**
	 * 获取图片列表key
	 * */
	public static final String SHOW_IMAGE_URLS="show_image_urls";
	
	/**
	 * 获取图片加载类型key
	 * */
	public static final String PICTURE_SHOW_TYPE="picture_show_type";
	
	/**
	 * 图片从本地取的key
	 * */
	public static final int PICTURE_SHOW_LOCAL=1;
	
	/**
	 * 图片从网络上取的key
	 * */
	public static final int PICTURE_SHOW_NET=2;

	//页签切换
	private ViewPager viewPager;
	private RadioGroup radiogroup;
	
	//显示地址，已按逗号分隔
	private String[] imagesUrls=null;
	/**
	 * Compared only against PICTURE_SHOW_LOCAL, so any other value, including 0 when the extra is
	 * absent, takes the network branch.
	 */
	private int current_type;
	private PagerAdapter adapter=null;
	
	/**
	 * Suppresses the lint warning for View.setBackground, which needs API level 16.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_show_picture);
		
		Bundle extras=getIntent().getExtras();
		if(extras!=null){
			viewPager=(ViewPager) findViewById(R.id.show_picture_viewpager);
			radiogroup=(RadioGroup) findViewById(R.id.show_picture_radiogroup);
			String imageUrls=extras.getString(SHOW_IMAGE_URLS);
			// Example: "a.jpg,b.jpg" gives two pages and two dots; split drops trailing empty
			// pieces, so "a.jpg,b.jpg," also gives two.
			imagesUrls=imageUrls.split(",");
			
			if(imagesUrls==null || imagesUrls.length==0){
				return;
			}else{
				int len=imagesUrls.length;
				current_type=extras.getInt(PICTURE_SHOW_TYPE);
				adapter=new PageAdapter(ShowPictureActivity.this);
				viewPager.setAdapter(adapter);
				
				//每张图片对应一个指示点
				for(int i=0;i<len;i++){
					RadioButton rb=new RadioButton(ShowPictureActivity.this);
					// Each dot is 10 dp wide and as tall as its drawable.
					RadioGroup.LayoutParams lp=new RadioGroup.LayoutParams(PixelUtil.dp2px(10.0F), RadioGroup.LayoutParams.WRAP_CONTENT);
					rb.setBackground(getResources().getDrawable(android.R.color.transparent));
					rb.setButtonDrawable(getResources().getDrawable(R.drawable.radbtn_circle_selector));
					rb.setLayoutParams(lp);
					radiogroup.addView(rb);
				}
				
				// The first dot is checked after the listener is set, which marks page 0, the page
				// the pager shows first; later dots change only through onPageSelected.
				viewPager.setOnPageChangeListener(new PictureChangeListener());
				((RadioButton) radiogroup.getChildAt(0)).setChecked(true);
			}
		}else{
			return;
		}
	}
	
	//适配器
	class PageAdapter extends PagerAdapter{
		
		private Context context;
		
		public PageAdapter(Context c){
			context=c;
		}
		
		@Override
		public int getCount() {
			return imagesUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return view==(View) obj;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv=new ImageView(context);
			
			if(current_type==PICTURE_SHOW_LOCAL){
				String path=imagesUrls[position];
				// Wraps the raw path in the loader's file scheme so the image is read from local
				// storage.
				String imageUrl = ImageDownloader.Scheme.FILE.wrap(path);
				ImageLoader.getInstance().displayImage(imageUrl, iv,ImageOption.normalOption);
			}else{
				String path=imagesUrls[position];
				String imageUrl =PririFen.getInstance().getImgUrl(path);
				ImageLoader.getInstance().displayImage(imageUrl, iv, ImageOption.normalOption);
			}
			((ViewPager)container).addView(iv, 0);
			
			return iv;
		}
	}
	
	/**
	 * 切换Vp
	 * */
	class PictureChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int selectPosition) {
			((RadioButton) radiogroup.getChildAt(selectPosition)).setChecked(true);
		}
	}

}
