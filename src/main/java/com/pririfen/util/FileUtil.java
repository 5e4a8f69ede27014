/*
 * Drives picture capture for an Activity: takePictureIsComming shows a camera/album chooser and
 * starts the matching request, and the caller hands its onActivityResult arguments to
 * takePictureIsBack or takeMultPictureIsBack to get the file or paths. The camera's target file is
 * kept in a static field between those calls, and the four request codes separate single from
 * multiple and camera from album. getOutputFile and getSmallBitmap supply new files and downscaled
 * bitmaps to this flow and to uploads.
 */
package com.pririfen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import com.pririfen.custom.AlbumActivity;
import com.pririfen.custom.ClipImageActivity;
import com.pririfen.widget.SelectPicturePopWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 简介:文件工具类，拍照、相册选图
 * 
 */
public class FileUtil {

	/**
	 * 拍照、相册的请求码，与调用界面其它界面的请求码(1,2,3,5,11,12)不同
	 */
	private static final int REQUEST_CAMERA = 1001;// 拍照，单张
	private static final int REQUEST_ALBUM = 1002;// 相册选一张并裁剪
	private static final int REQUEST_CAMERA_MULT = 1003;// 拍照，多张
	private static final int REQUEST_ALBUM_MULT = 1004;// 相册选多张

	// 相册一次最多可选的图片数
	private static final int MAX_SELECT_NUM = 6;

	// 拍照保存的文件
	private static File cameraFile = null;

	/**
	 * 外部存储应用目录下的新文件，以时间命名
	 */
	public static File getOutputFile(String suffix) {
		File dir = new File(Environment.getExternalStorageDirectory(),
				AppUtil.getAppName());
		dir.mkdirs();
		long time = System.currentTimeMillis();
		File file = new File(dir, time + suffix);
		// Names are the millisecond clock; on a clash the number is bumped, so if t.jpg exists the
		// file is (t+1).jpg.
		while (file.exists()) {
			file = new File(dir, (++time) + suffix);
		}
		return file;
	}

	/**
	 * 解码本地图片，边长缩小到1280以内，无法解码时返回null
	 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample until the longer side fits 1280: 4000x3000 tries 1, 2, 4 and decodes
		// near 1000x750. An undecodable file reports size -1, so the loop is skipped and the
		// second decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 压缩本地图片用于上传，无法解码时返回原文件
	 */
	public static File getSmaleFileFromPath(Context context, String path) {
		Bitmap bitmap = getSmallBitmap(path);
		if (bitmap == null) {
			return new File(path);
		}
		// A write error falls back to the original file, as a failed decode does.
		File file = getOutputFile(".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return new File(path);
		}
		return file;
	}

	/**
	 * 弹出拍照/相册选择框，code为1时取一张(相册的需裁剪)，为2时取多张
	 */
	public static void takePictureIsComming(final Activity activity, View v, final int code) {
		SelectPicturePopWindow popup = new SelectPicturePopWindow(activity,
				new SelectPicturePopWindow.OnTypeSelected() {

					@Override
					public void takePhoto() {
						// A new target file per photo, remembered statically so the result methods
						// can return it; EXTRA_OUTPUT tells the camera app to write there.
						cameraFile = getOutputFile(".jpg");
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
						activity.startActivityForResult(intent,
								code == 1 ? REQUEST_CAMERA : REQUEST_CAMERA_MULT);
					}

					@Override
					public void takeAlbum() {
						Intent intent = new Intent(activity, AlbumActivity.class);
						intent.putExtra(AlbumActivity.ALBUM_SHOW_TYPE, AlbumActivity.ALBUM_SHOW_LOCAL);
						// Any code other than 1 takes the multi-picture branch.
						if (code == 1) {
							intent.putExtra(AlbumActivity.ALBUM_IS_CLIPABLE, true);
							activity.startActivityForResult(intent, REQUEST_ALBUM);
						} else {
							intent.putExtra(AlbumActivity.ALBUM_IS_SELECTABLE, true);
							intent.putExtra(AlbumActivity.ALBUM_MAX_SELECT_NUM, MAX_SELECT_NUM);
							activity.startActivityForResult(intent, REQUEST_ALBUM_MULT);
						}
					}
				});
		popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 单张图片的结果：拍照的文件，或裁剪后的图片(ClipImageActivity返回结果码1)写入的文件；
	 * 不是takePictureIsComming发起的结果返回null
	 */
	public static File takePictureIsBack(Activity activity, int requestCode,
			int resultCode, Intent data) {
		if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
			return cameraFile;
		}
		// Clipping reports result code 1, not RESULT_OK, and passes the bytes through
		// ClipImageActivity's static field, copied here into a new file; a write error gives null.
		if (requestCode == REQUEST_ALBUM && resultCode == 1
				&& ClipImageActivity.clip_img_data != null) {
			File file = getOutputFile(".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				out.write(ClipImageActivity.clip_img_data);
				out.close();
				return file;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 多张图片的结果，路径以逗号分隔；不是takePictureIsComming发起的结果返回null
	 */
	public static String takeMultPictureIsBack(Activity activity,
			int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CAMERA_MULT && resultCode == Activity.RESULT_OK) {
			// The camera branch returns a single path, a one-entry comma list.
			return cameraFile.getPath();
		}
		if (requestCode == REQUEST_ALBUM_MULT && resultCode == Activity.RESULT_OK
				&& data != null) {
			return data.getStringExtra(AlbumActivity.ALBUM_RETURN_SELECTS);
		}
		return null;
	}
}
