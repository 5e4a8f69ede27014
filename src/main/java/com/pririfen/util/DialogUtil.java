/*
 * Shows the app's dialogs on whichever Activity FastBaseActivity reports as current: one shared
 * loading spinner, a two-button confirm box that reports the tapped button to an OnDialogClick,
 * and a date-time picker that writes its choice into an EditText. The spinner and its Activity are
 * kept in static fields, so each showLoadingDialog replaces the previous spinner and dismiss
 * closes whichever is current.
 */
package com.pririfen.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.company.pririfen.R;
import com.pririfen.common.FastBaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 简介:对话框工具类
 * 
 */
public class DialogUtil {

	/**
	 * The current loading dialog or null; assigned together with loadingActivity, so that one is
	 * non-null whenever this is.
	 */
	private static Dialog loadingDialog = null;
	// 加载框所在的界面
	private static Activity loadingActivity = null;

	/**
	 * Callback for showConfirmDialog; one method runs per tap, after the dialog has been
	 * dismissed.
	 */
	public interface OnDialogClick {
		public void onConfirmClick(View v);

		public void onCancelClick(View v);
	}

	/**
	 * 在当前Activity上显示加载框
	 */
	public static void showLoadingDialog() {
		Activity activity = FastBaseActivity.getCurrentActivity();
		// Closing any earlier spinner first leaves only one on screen.
		dismiss();
		loadingDialog = new Dialog(activity, R.style.dialog_loading_style);
		loadingActivity = activity;
		LinearLayout layout = new LinearLayout(activity);
		layout.setBackgroundResource(R.drawable.dialog_loading_bg);
		ImageView circle = new ImageView(activity);
		circle.setImageResource(R.drawable.dialog_loading_circle);
		layout.addView(circle);
		loadingDialog.setContentView(layout);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		circle.startAnimation(AnimationUtils.loadAnimation(activity,
				R.anim.fast_dialog_loading));
	}

	/**
	 * 关闭加载框，没有显示或所属界面已销毁时不做处理
	 */
	public static void dismiss() {
		// A dialog whose Activity is already destroyed is not dismissed, only dropped.
		if (loadingDialog != null && loadingDialog.isShowing()
				&& !loadingActivity.isDestroyed()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	/**
	 * 确认对话框
	 */
	public static Dialog showConfirmDialog(String message, final OnDialogClick l) {
		final Dialog dialog = new Dialog(FastBaseActivity.getCurrentActivity(),
				R.style.dialog_loading_style);
		dialog.setContentView(R.layout.fast_dialog_confirm_layout);
		((TextView) dialog.findViewById(R.id.confirm_dialog_title)).setText("提示");
		((TextView) dialog.findViewById(R.id.confirm_dialog_content)).setText(message);
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Any view other than the OK button, here the cancel button, goes to
				// onCancelClick; l must not be null.
				if (v.getId() == R.id.confirm_dialog_ok) {
					l.onConfirmClick(v);
				} else {
					l.onCancelClick(v);
				}
			}
		};
		dialog.findViewById(R.id.confirm_dialog_ok).setOnClickListener(click);
		dialog.findViewById(R.id.confirm_dialog_cancel).setOnClickListener(click);
		dialog.show();
		return dialog;
	}

	/**
	 * 日期时间选择框(fast_timepicker)，确定后按DateUtil.getNowDateString()的格式写入target
	 */
	public static Dialog getDatePickerDialog(Activity act, final EditText target) {
		View view = LayoutInflater.from(act).inflate(R.layout.fast_timepicker, null);
		final NumberPicker year = (NumberPicker) view.findViewById(R.id.year);
		final NumberPicker month = (NumberPicker) view.findViewById(R.id.month);
		final NumberPicker day = (NumberPicker) view.findViewById(R.id.day);
		final NumberPicker hour = (NumberPicker) view.findViewById(R.id.hour);
		final NumberPicker min = (NumberPicker) view.findViewById(R.id.min);
		final SimpleDateFormat format = new SimpleDateFormat(DateUtil.DATE_TIME_PATTERN);
		final Calendar calendar = Calendar.getInstance();
		// 以编辑框中已有的时间为初始值
		try {
			// Empty or malformed text throws ParseException, which is ignored so the pickers start
			// at the current time.
			calendar.setTime(format.parse(target.getText().toString()));
		} catch (ParseException e) {
		}
		int y = calendar.get(Calendar.YEAR);
		initPicker(year, y - 10, y + 10, y);
		// Calendar months are 0-based, hence +1 here and -1 when the result is written back.
		initPicker(month, 1, 12, calendar.get(Calendar.MONTH) + 1);
		initPicker(day, 1, 31, calendar.get(Calendar.DAY_OF_MONTH));
		initPicker(hour, 0, 23, calendar.get(Calendar.HOUR_OF_DAY));
		initPicker(min, 0, 59, calendar.get(Calendar.MINUTE));
		// 日的上限随年月变化
		NumberPicker.OnValueChangeListener dayMax = new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Calendar c = Calendar.getInstance();
				// Day is pinned to 1 so a year or month change cannot roll into the next month;
				// getActualMaximum then gives that month's length, e.g. 28 for February in a
				// non-leap year, and NumberPicker lowers a chosen day above it.
				c.set(year.getValue(), month.getValue() - 1, 1);
				day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		};
		year.setOnValueChangedListener(dayMax);
		month.setOnValueChangedListener(dayMax);
		// Applied once by hand so the day limit fits the starting month; afterwards only year and
		// month changes update it.
		dayMax.onValueChange(year, y, y);
		return new AlertDialog.Builder(act).setTitle("选择时间").setView(view)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						calendar.set(year.getValue(), month.getValue() - 1,
								day.getValue(), hour.getValue(), min.getValue());
						target.setText(format.format(calendar.getTime()));
					}
				}).show();
	}

	/**
	 * Range is set before the value because NumberPicker clamps setValue to the current range.
	 */
	private static void initPicker(NumberPicker picker, int minValue, int maxValue, int value) {
		picker.setMinValue(minValue);
		picker.setMaxValue(maxValue);
		picker.setValue(value);
	}
}
