/*
 * Binds each image path of AlbumActivity's grid to a recycled cell and picks the click behaviour
 * from that activity's public flags. Local paths load as file URIs; network paths go through
 * PririFen. When selection is enabled, tapped positions are kept in a shared list with an upper
 * bound of maxSelectNum. The button's text is updated with the current count, and AlbumActivity
 * reads the list when confirming.
 */
package com.pririfen.custom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.company.pririfen.R;
import com.pririfen.common.PririFen;
import com.pririfen.common.ImageOption;
import com.pririfen.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 简介:自定义相册适配器
 * 
 */
public class AlbumAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] imageUris;
	private AlbumActivity context;
	private Button operateView;

	/**
	 * Selected positions in tap order. getSelections hands out this same list, not a copy.
	 */
	public List<Integer> list = new ArrayList<Integer>();

	public AlbumAdapter(AlbumActivity context, String[] imageUris,
			Button operateView) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.operateView = operateView;
		this.imageUris = imageUris;
	}

	@Override
	public int getCount() {
		return imageUris.length;
	}

	@Override
	public String getItem(int position) {
		return imageUris[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final String path = getItem(position);
		// Views are recycled: the ViewHolder stored as the tag saves repeating findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fast_album_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.selectedView = (ImageView) convertView
					.findViewById(R.id.album_item_check_img);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.album_item_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each later setOnClickListener replaces the earlier one, so showable beats clipable, and
		// clipable beats the default original-image preview.
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						OriginalImageActivity.class);
				intent.putExtra(OriginalImageActivity.IMG_URL, path);
				intent.putExtra(OriginalImageActivity.IMG_SHOW_TYPE,
						context.current_type);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		if (context.clipable) {
			viewHolder.selectedView.setVisibility(View.GONE);
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ClipImageActivity.class);
					intent.putExtra(ClipImageActivity.IMAGE_URL, path);
					// Request code 1. The result reaches AlbumActivity.onActivityResult, which
					// forwards it and closes the album.
					context.startActivityForResult(intent, 1);
				}
			});
		}

		if (context.showable) {
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ShowPictureActivity.class);
					intent.putExtra("picture_show_type",
							context.current_type);
					intent.putExtra("show_image_urls",
							context.urls);
					context.startActivity(intent);
				}
			});
		}

		if (context.selectable) {
			// Recycled views may hold another position's icon, so the check state is redrawn from
			// list on every bind.
			if (!list.contains(position)) {
				viewHolder.selectedView.setImageResource(R.drawable.check_no);
			} else {
				viewHolder.selectedView.setImageResource(R.drawable.check_yes);
			}
			final ViewHolder holder = viewHolder;
			viewHolder.selectedView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 已选满时仍允许取消选择
					if (!list.contains(position)
							&& list.size() >= context.maxSelectNum) {
						ToastUtil.showToast("已超过最大数量，不可选！");
						return;
					}
					if (!list.contains(position)) {
						holder.selectedView
								.setImageResource(R.drawable.check_yes);
						list.add(position);
					} else {
						holder.selectedView.setImageResource(R.drawable.check_no);
						// Boxing forces remove(Object). For example, position 3 removes the value
						// 3, not the element at index 3.
						list.remove(Integer.valueOf(position));
					}
					// Shows the running count, for example "确定（2）" after two picks.
					operateView.setText("确定（" + list.size() + "）");
				}
			});
		} else {
			viewHolder.selectedView.setVisibility(View.GONE);
		}
		// Any other show type leaves the image unloaded.
		switch (context.current_type) {
		case AlbumActivity.ALBUM_SHOW_LOCAL:
			initLocalUI(viewHolder.imageView, path, position);
			break;
		case AlbumActivity.ALBUM_SHOW_NET:
			initNetUI(viewHolder.imageView, path);
			break;
		}

		return convertView;
	}

	public void initLocalUI(ImageView imageView, String path, int position) {
		String imageUrl = ImageDownloader.Scheme.FILE.wrap(path);
		ImageLoader.getInstance().displayImage(imageUrl, imageView,
				ImageOption.listOption);
	}

	public void initNetUI(ImageView imageView, String path) {
		// Network paths go through PririFen.getImgUrl before loading.
		String imageUrl = PririFen.getInstance().getImgUrl(path);
		ImageLoader.getInstance().displayImage(imageUrl, imageView,
				ImageOption.listOption);
	}

	public List<Integer> getSelections() {
		return list;
	}

	public static class ViewHolder {
		public ImageView imageView;
		public ImageView selectedView;
	}
}
