/*
 * A map marker view with a title, a distance label and an avatar image. Only the single-argument
 * constructor inflates the layout and finds these views; the other constructors leave them null,
 * so the setters need the first one. position is just stored and returned for callers. setTx turns
 * the given value into a full image address through PririFen, then has ImageLoader load it into
 * the avatar with CommonUtil.mySelfOption.
 */
package com.draravio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririfen.common.PririFen;
import com.solvelio.ybzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.draravio.common.CommonUtil;

public class MyFrameLayout extends FrameLayout {
    private TextView textView;
    private TextView  distanceView;

    private ImageView imageView;

    private int position;

    public MyFrameLayout(Context context)
    {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attach set to true puts the layout's views inside this frame.
        View view = inflater.inflate(R.layout.map_master_view_layout, this, true);
        textView= (TextView) view.findViewById(R.id. map_master_txt);
        distanceView= (TextView) view.findViewById(R.id.map_distance_txt);
        imageView= (ImageView) view.findViewById(R.id. map_master_img);
    }

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public MyFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setTitle(String title)
    {
        textView.setText(title);
    }

    public void setDistance(String info)
    {
        distanceView.setText(info);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
    public void setTx(String url)
    {
        url = PririFen.getInstance().getImgUrl(url);
        ImageLoader.getInstance().displayImage(url, imageView, CommonUtil.mySelfOption);
    }
}
