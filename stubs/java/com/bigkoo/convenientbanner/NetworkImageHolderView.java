// Stand-in for the NetworkImageHolderView that the app keeps in the ConvenientBanner library's
// package: a page showing the image at a relative image path, resolved with
// PririFen.getImgUrl and loaded by Universal Image Loader; a tap calls the HolderClick.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririfen.common.PririFen;

public class NetworkImageHolderView implements Holder<String> {

	public interface HolderClick {
		void itemClick(View v);
	}

	private ImageView imageView;
	private int position;
	private HolderClick holderClick;

	public void setHolderClick(HolderClick holderClick) {
		this.holderClick = holderClick;
	}

	/** 本页数据在列表中的下标 */
	public int getPosition() {
		return position;
	}

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holderClick != null) {
					holderClick.itemClick(v);
				}
			}
		});
		return imageView;
	}

	@Override
	public void updateUI(Context context, int position, String data) {
		this.position = position;
		ImageLoader.getInstance().displayImage(PririFen.getInstance().getImgUrl(data), imageView);
	}
}
