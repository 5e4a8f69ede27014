/*
 * Shows a grid of images taken either from the device's media store or from a comma-separated URL
 * extra, with behaviour set by the launching intent's extras. The public fields filled in onCreate
 * are read by AlbumAdapter while it binds each cell, so they must be set before the adapter is
 * created. The action-bar button becomes either "添加", which opens EditUrlsActivity for a result,
 * or "确定", which returns the selected paths joined by commas. Results coming back from child
 * screens are passed straight on to this screen's caller.
 */
package com.pririfen.custom;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.company.pririfen.R;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * 简介:自定义相册类
 * 
 */
public class AlbumActivity extends FastBaseActivity {

	/**
	 * These values are compared in AlbumAdapter's switch and passed on to OriginalImageActivity,
	 * whose own constants use the same numbers.
	 */
	public static final int ALBUM_SHOW_LOCAL = 1;// 图片展示类型：本地存储图片1
	public static final int ALBUM_SHOW_NET = 2;// 图片展示类型：网络图片2

	public static final String ALBUM_SHOW_TYPE = "show_type";// 设置图片显示类型

	public static final String ALBUM_IS_SELECTABLE = "selectable";// 用于标识该界面是否需要多选功能
	public static final String ALBUM_IS_CLIPABLE = "clipable";// 用于标识该界面是否需要裁剪功能
	public static final String ALBUM_IS_SHOWABLE = "showable";// 用于标识该界面是否需要点击原图浏览功能
	public static final String ALBUM_IS_ADDABLE = "addable";// 用于标识该界面是否需要从网上添加图片功能

	public static final String ALBUM_IMG_URLS = "img_urls";// 用于设置在选择之前需要后台编辑图片的url
	public static final String ALBUM_RETURN_SELECTS = "selects";// 用于标识图片选中后返回的参数

	public static final String ALBUM_CENTER_TXT = "center_txt";// 用于标识界面的center txt

	public static final String ALBUM_MAX_SELECT_NUM = "album_max_select_num";// 如果是批量选择，最大可选题数目

	private GridView mGridView;

	private AlbumAdapter adapter;

	private Button buttonOperate;

	/**
	 * The default is overwritten in onCreate by getInt, which returns 0 when the extra is missing.
	 */
	public int current_type = ALBUM_SHOW_LOCAL;

	public boolean selectable = false;
	public boolean clipable = false;
	public boolean addable = false;
	public boolean showable = false;

	/**
	 * Only a positive ALBUM_MAX_SELECT_NUM extra replaces this. A missing extra reads as 0 and
	 * keeps 20.
	 */
	public int maxSelectNum = 20;

	/**
	 * Comma-joined image list, which AlbumAdapter passes to ShowPictureActivity when showable is
	 * set.
	 */
	public String urls = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Without extras no layout is set, and the screen stays empty.
		if (bundle != null) {
			setContentView(R.layout.fast_album_layout);
			mGridView = (GridView) findViewById(R.id.album_gridview);
			// Image loading in the grid pauses during scrolls and flings and resumes when
			// scrolling stops.
			mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
					.getInstance(), true, true));
			String title = bundle.getString(ALBUM_CENTER_TXT);
			if (TextUtils.isEmpty(title))
				title = "图片";
			initTitle(title);
			buttonOperate = (Button) findViewById(R.id.actionbar_right_btn);
			buttonOperate.setVisibility(View.VISIBLE);
			selectable = bundle.getBoolean(ALBUM_IS_SELECTABLE, false);
			clipable = bundle.getBoolean(ALBUM_IS_CLIPABLE, false);
			addable = bundle.getBoolean(ALBUM_IS_ADDABLE, false);
			showable = bundle.getBoolean(ALBUM_IS_SHOWABLE, false);
			int num = bundle.getInt(ALBUM_MAX_SELECT_NUM);
			if (num > 0) {
				maxSelectNum = num;
			}

			// A missing show type reads as 0, which is not ALBUM_SHOW_LOCAL, so the network branch
			// runs.
			current_type = bundle.getInt(ALBUM_SHOW_TYPE);
			if (current_type == ALBUM_SHOW_LOCAL) {
				getImages();
			} else {
				getNetImages(bundle);
			}

			// The blocks run in order and each can override the button. If both addable and
			// selectable are set, the selectable text and listener win. A later block also makes
			// the button visible again after clipable hides it.
			if (clipable) {
				buttonOperate.setVisibility(View.GONE);
			}

			if (addable) {
				buttonOperate.setVisibility(View.VISIBLE);
				buttonOperate.setText("添加");
				buttonOperate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AlbumActivity.this,
								EditUrlsActivity.class);
						startActivityForResult(intent, 2);
					}
				});
			}

			if (selectable) {
				buttonOperate.setText("确定");
				buttonOperate.setVisibility(View.VISIBLE);
				buttonOperate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Reusing the launching intent sends its original extras back together
						// with the selections.
						Intent intent = getIntent();
						StringBuffer returnBuff = new StringBuffer();
						// adapter stays null when no images were found, and then an empty string
						// is returned.
						List<Integer> selectImgs = adapter == null ? null : adapter.getSelections();
						if (selectImgs != null && selectImgs.size() > 0) {
							for (int i = 0; i < selectImgs.size(); i++) {
								int position = selectImgs.get(i);
								String imgstr = adapter.getItem(position);
								// Paths are appended in tap order, each followed by a comma. For
								// example, tapping positions 4 and then 1 gives "p4,p1,".
								returnBuff.append(imgstr + ",");
							}
						}
						intent.putExtra(ALBUM_RETURN_SELECTS,
								returnBuff.toString());
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}

		}
	}

	/**
	 * When the extra is empty, no adapter is set and the grid stays blank.
	 */
	private void getNetImages(Bundle bundle) {
		urls = bundle.getString(ALBUM_IMG_URLS);
		if (!AppUtil.isEmpty(urls)) {
			String[] pathArr = urls.split(",");
			adapter = new AlbumAdapter(this, pathArr, buttonOperate);
			mGridView.setAdapter(adapter);
		}
	}

	private void getImages() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储！", Toast.LENGTH_LONG).show();
			return;
		}
		// The media store query runs on a worker thread. The adapter is built on the UI thread
		// through runOnUiThread, because views may only be touched there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = AlbumActivity.this
						.getContentResolver();			
				// There is no selection or sort order, so rows come in the provider's order. Only
				// the DATA column (the file path) is used below.
				Cursor cursor = mContentResolver.query(mImageUri, new String[] {
						MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, 
								null, null, null);							
				final StringBuffer paths = new StringBuffer();
				while (cursor.moveToNext()) {
					int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					String imgPath = cursor.getString(nameIndex);
					// This leaves a trailing comma, but String.split drops trailing empty strings,
					// so "a,b," becomes [a, b].
					paths.append(imgPath + ",");
				}
				cursor.close();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (paths.length() > 0) {
							urls = paths.toString();
							String[] pathArr = paths.toString().split(",");
							adapter = new AlbumAdapter(AlbumActivity.this,
									pathArr, buttonOperate);
							mGridView.setAdapter(adapter);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The request code is not checked. Any child result that carries data is forwarded with the
	 * same result code, and the album then closes. This covers clip results (code 1 from
	 * ClipImageActivity) and EditUrlsActivity's EDIT_RETURN_SELECTS.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			setResult(resultCode, data);
			finish();
		}
	}
}
