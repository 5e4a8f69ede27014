/*
 * Collects image paths for the album's "添加" flow in an EditAdapter that starts with an "add"
 * placeholder tile. A picture-source popup opens shortly after start and again whenever the
 * placeholder is tapped. onActivityResult adds paths from the camera (request 1) or AlbumActivity
 * (request 2). It removes an entry when OriginalImageActivity reports a delete (request 3).
 * Confirming returns every non-placeholder entry joined by commas.
 */
package com.pririfen.custom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.company.pririfen.R;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.ImageOption;
import com.pririfen.common.ListAdapter;
import com.pririfen.util.AppUtil;
import com.pririfen.util.PixelUtil;
import com.pririfen.widget.MyGridView;
import com.pririfen.widget.SelectPicturePopWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * 
 * 简介:自己定义的编辑图片Activity
 * 
 */
public class EditUrlsActivity extends FastBaseActivity {
	
	/**
	 * AlbumActivity forwards this result, so its own caller receives this key.
	 */
	public static final String EDIT_RETURN_SELECTS = "edit_return_selects";//用于标识返回的图片集合

	private MyGridView mGridView;
	private EditAdapter adapter;
	private Button buttonOperate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_eidt_images_layout);
		initTitle("添加图片");
		mGridView = (MyGridView) findViewById(R.id.editurls_gridview);
		adapter = new EditAdapter();
		// This string marks the add tile: getItemView draws the add icon for it, and the confirm
		// handler skips it.
		adapter.addFirst("add");
		mGridView.setAdapter(adapter);
		buttonOperate = (Button) findViewById(R.id.actionbar_right_btn);
		buttonOperate.setVisibility(View.VISIBLE);
		buttonOperate.setText("确定");
		buttonOperate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = getIntent();
				StringBuffer returnBuff = new StringBuffer();
				List<Object> selectImgs = adapter.list;
				if(selectImgs!=null && selectImgs.size()>0){
					 for(int i=0;i<selectImgs.size();i++){
						 Object item = selectImgs.get(i);
						 String url = String.valueOf(item);
						 if(!"add".equals(url)){
							 returnBuff.append(url);
						 }
						 // Separators go by index, not by what was appended. For example, two real
						 // paths x and y give "x,y", but the placeholder still adds a comma unless
						 // it is the last item.
						 if(i!=selectImgs.size()-1){
							 returnBuff.append(",");
						 }
					 }
				}
				intent.putExtra(EDIT_RETURN_SELECTS, returnBuff.toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// The delayed message runs upload after onCreate returns, when the window exists for
		// showAtLocation to anchor to. handleMessage ignores the value 1.
		handler.sendEmptyMessageDelayed(1, 300);
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			upload(buttonOperate);
		}
	};

	int mCount = 0;
	Uri fileUri = null;
	SelectPicturePopWindow popup = null;

	private void upload(View v) {

		popup = new SelectPicturePopWindow(this,
				new SelectPicturePopWindow.OnTypeSelected() {

					@Override
					public void takePhoto() {
					}

					@Override
					public void takeAlbum() {
					}
				});
		// The popup is anchored to the bottom of the view passed in: the action-bar button, or the
		// tapped add tile.
		popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			switch (resultCode) {
			case RESULT_OK:
				String path = fileUri.getPath();
				adapter.addFirst(path);
				adapter.notifyDataSetChanged();
				break;
			}
		}
		// AlbumActivity returns a string with a trailing comma. split drops the trailing empty
		// string, so "a,b," adds a and then b.
		if (requestCode == 2) {
			if (data == null) {
				return;
			}
			String selections = data
					.getStringExtra(AlbumActivity.ALBUM_RETURN_SELECTS);
			if (!AppUtil.isEmpty(selections)) {
				String[] imgurls = selections.split(",");
				for (int k = 0; k < imgurls.length; k++) {
					adapter.addFirst(imgurls[k]);
				}
				adapter.notifyDataSetChanged();
			}
		}
		// OriginalImageActivity returns its launching intent, so the "position" put there at tap
		// time comes back here.
		if(requestCode == 3){
			if(data == null){
				return;
			}
			boolean isDelete = data.getExtras().getBoolean(OriginalImageActivity.IMG_IS_DELETE);
			if(isDelete){
				int position = data.getExtras().getInt("position");
				adapter.remove(position);
				adapter.notifyDataSetChanged();
			}
		}
	}

	class EditAdapter extends ListAdapter {

		@Override
		public View getItemView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(EditUrlsActivity.this)
						.inflate(R.layout.fast_album_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.selectedView = (ImageView) convertView
						.findViewById(R.id.album_item_check_img);
				// INVISIBLE hides the check mark but keeps its space in the layout.
				viewHolder.selectedView.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						PixelUtil.dp2px(80f), PixelUtil.dp2px(80f));
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.album_item_img);
				viewHolder.imageView.setLayoutParams(layoutParams);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// While MyGridView reports isOnMeasure, binding is skipped and the view is returned
			// unfilled.
			if (!mGridView.isOnMeasure) {
				final String path = (String) getItem(position);
				if ("add".equals(path)) {
					viewHolder.imageView
							.setImageResource(R.drawable.add_pictuires);
					viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							upload(v);
						}
					});
				} else {
					String imageUrl = ImageDownloader.Scheme.FILE.wrap(path);
					ImageLoader.getInstance().displayImage(imageUrl,
							viewHolder.imageView, ImageOption.normalOption);
					viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(EditUrlsActivity.this,OriginalImageActivity.class);
							intent.putExtra(OriginalImageActivity.IMG_URL, path);
							// Entries are opened as local files with delete enabled. A delete
							// comes back under request code 3.
							intent.putExtra(OriginalImageActivity.IMG_SHOW_TYPE, OriginalImageActivity.IMG_SHOW_LOCAL);
							intent.putExtra(OriginalImageActivity.IMG_IS_DELETEABLE, true);
							intent.putExtra("position", position);
							startActivityForResult(intent, 3);
						}
					});
				}
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView imageView;
			public ImageView selectedView;
		}

	}
}
