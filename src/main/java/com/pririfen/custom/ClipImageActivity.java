/*
 * Shows the image at IMAGE_URL in a ClipImageLayout and lets the user crop it. "使用" clips the
 * image, compresses it to JPEG at quality 100, and stores the bytes in the static clip_img_data.
 * It then finishes with result code 1 and the launching intent.
 */
package com.pririfen.custom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.company.pririfen.R;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.widget.clip.ClipImageLayout;

import java.io.ByteArrayOutputStream;

/**
 * 简介:自定义裁剪图片
 * 
 */
public class ClipImageActivity extends FastBaseActivity {

	public static final String IMAGE_URL = "image_url";
	private ClipImageLayout mClipImageLayout;

	/**
	 * Static, so the clip bytes reach the caller without going through the intent. The value stays
	 * until the next clip overwrites it.
	 */
	public static byte[] clip_img_data = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String url = bundle.getString(IMAGE_URL);
			setContentView(R.layout.fast_clip_layout);
			initTitle("裁剪图片");
			Button right = (Button) findViewById(R.id.actionbar_right_btn);
			right.setText("使用");
			right.setVisibility(View.VISIBLE);
			right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bitmap bitmap = mClipImageLayout.clip();
					// When clip returns null, nothing happens and the screen stays open.
					if (bitmap != null) {
						// 将数据返回到上一个界面
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						clip_img_data = baos.toByteArray();
						Intent intent = getIntent();
						// Code 1 is not RESULT_OK. AlbumActivity forwards it unchanged to its own
						// caller.
						setResult(1, intent);
						finish();
					} 
				}
			});
			// The layout is found before any click can happen, so the listener above always sees
			// it set.
			mClipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
			mClipImageLayout.setImage(url);
		}
	}
	
}
