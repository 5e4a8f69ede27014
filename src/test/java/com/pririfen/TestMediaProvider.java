package com.pririfen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Test-only stand-in for the device's MediaStore images: rows inserted through the ContentResolver
 * come back from queries (_ID and DATA); a file handed to the camera is scanned in as a new row. With
 * the pictures the tests put on the device.
 */
public class TestMediaProvider extends ContentProvider {

	public final List<String> paths = new ArrayList<String>();

	/** Mounts external storage and puts a fresh instance in place of the device's pictures. */
	public static TestMediaProvider install() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
	}

	/** Writes a real JPEG (200 x 150) to the file. */
	public static File jpeg(File file) {
		file.getParentFile().mkdirs();
		try {
			ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "jpg", file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return file;
	}

	/** A real JPEG on external storage, inserted into the device's pictures; returns its path. */
	public static String picture(String name) {
		File file = jpeg(new File(Environment.getExternalStorageDirectory(), name));
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file.getPath();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		paths.add(values.getAsString(MediaStore.Images.Media.DATA));
		return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
	}

	/** MediaStore.scanFile: the camera gets a content Uri for the file it must write. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		paths.add(arg);// the file's path
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(paths.size())));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (int i = 0; i < paths.size(); i++) {
			Object[] row = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				row[c] = MediaStore.Images.Media.DATA.equals(projection[c]) ? paths.get(i) : (Object) (i + 1);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
