/*
 * Displays a single image full-size. IMG_URL is loaded as a local file when IMG_SHOW_TYPE is
 * IMG_SHOW_LOCAL, and through PririFen.getImgUrl otherwise. When IMG_IS_DELETEABLE is true, a
 * delete icon is shown. Tapping it returns RESULT_OK with the launching intent plus IMG_IS_DELETE,
 * so the caller's own extras, such as "position", come back with it.
 */
package com.pririfen.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.company.pririfen.R;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.PririFen;
import com.pririfen.common.FastImageLoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * 
 * 简介:自己定义的原图Activity
 * 
 */
public class OriginalImageActivity extends FastBaseActivity {

	/**
	 * These match AlbumActivity's show-type values, so AlbumAdapter can pass current_type straight
	 * through.
	 */
	public static final int IMG_SHOW_LOCAL = 1;
	public static final int IMG_SHOW_NET = 2;

	public static final String IMG_SHOW_TYPE = "img_show_type";
	public static final String IMG_URL = "img_url";
	
	public static final String IMG_IS_DELETEABLE = "img_is_deleteable";
	
	public static final String IMG_IS_DELETE = "img_is_delete";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String path = bundle.getString(IMG_URL);
			// A missing type reads as 0 and falls into the network branch below.
			int type = bundle.getInt(IMG_SHOW_TYPE);
			boolean canDelete = bundle.getBoolean(IMG_IS_DELETEABLE, false);
			setContentView(R.layout.fast_original_image_layout);
			initTitle("原图");
			PririFen.getInstance().setActivityTitleStyle(this);
			ImageView imageView = (ImageView) findViewById(R.id.original_imageview);
			ImageView deleteImg = (ImageView) findViewById(R.id.original_delete_img);
			// The listener is always attached. The code only ever makes the icon visible, so its
			// starting visibility comes from the layout.
			deleteImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = getIntent();
					intent.putExtra(IMG_IS_DELETE, true);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			if(canDelete){
				deleteImg.setVisibility(View.VISIBLE);
			}
			if (IMG_SHOW_LOCAL == type) {
				String imageUrl = ImageDownloader.Scheme.FILE.wrap(path);
				ImageLoader.getInstance().displayImage(imageUrl, imageView,
						new FastImageLoadListener());
			} else {
				String imageUrl = PririFen.getInstance().getImgUrl(path);
				ImageLoader.getInstance().displayImage(imageUrl, imageView,
						new FastImageLoadListener());
			}
		}
	}
}
