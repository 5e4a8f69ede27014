package com.pririfen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Test-only stand-in for the device's MediaStore images: rows inserted through the ContentResolver
 * come back from queries (_ID and DATA); a file handed to the camera is scanned in as a new row.
 */
public class TestMediaProvider extends ContentProvider {

	public final List<String> paths = new ArrayList<String>();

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
