/*
 * Popup that offers taking a photo or choosing one from the album, plus a cancel button. The
 * constructor inflates its own layout and wires the buttons. Cancel only dismisses; the other two
 * dismiss and then call the matching OnTypeSelected method when a listener was given. The window
 * fills the width, wraps its content height, takes focus and uses a translucent dark background.
 */
package com.pririfen.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.company.pririfen.R;

/**
 * @Description 选择头像弹出框
 */
public class SelectPicturePopWindow extends PopupWindow {
    /**
     * Callback through which the caller starts the camera or the album; each button triggers at
     * most one call.
     */
    public interface OnTypeSelected {
        public void takePhoto();

        public void takeAlbum();
    }

    private View menuView;

    private Button btn_take_photo, btn_pick_photo, btn_cancel_photo;

    @SuppressLint("InflateParams")
    public SelectPicturePopWindow(Activity ctx, final OnTypeSelected typeSelected) {
        super();
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the popup has no parent view to attach to, which is why
        // the lint check is suppressed.
        menuView = inflater.inflate(R.layout.fast_select_picture_window, null);
        btn_take_photo = (Button) menuView.findViewById(R.id.common_take_photo_btn);
        btn_pick_photo = (Button) menuView.findViewById(R.id.common_from_photo_btn);
        btn_cancel_photo = (Button) menuView.findViewById(R.id.common_cancel_photo_btn);
        btn_cancel_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SelectPicturePopWindow.this.dismiss();
            }
        });
        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissing first means the popup is already gone before the callback runs.
                SelectPicturePopWindow.this.dismiss();
                // A null listener is allowed, and the buttons then only close the popup.
                if (typeSelected != null) {
                    typeSelected.takePhoto();
                }
            }
        });

        btn_pick_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SelectPicturePopWindow.this.dismiss();
                if (typeSelected != null) {
                    typeSelected.takeAlbum();
                }
            }
        });
        // 设置SelectPicPopupWindow的View
        this.setContentView(menuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 消费弹出框内容区域的所有触摸事件
        menuView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Child buttons handle their own touches first, so this listener sees only touches
                // on empty areas of the content.
                return true;
            }
        });
    }
}
