/*
 * Installs a PririFen whose getImgUrl maps a relative image name onto a file URL under the
 * application's files directory. getAlipayEntity and getHXId give null, and both title-style hooks
 * do nothing.
 */
package com.pririfen;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririfen.alipay.AlipayEntity;
import com.pririfen.common.PririFen;

import java.io.File;

/**
 * Test-only PririFen: server pictures are read from a local folder.
 */
public class TestPririFen extends PririFen {

	private final File serverRoot;

	private TestPririFen(File serverRoot) {
		this.serverRoot = serverRoot;
	}

	/** Installs a fresh instance on the given application context. */
	public static TestPririFen install(Context context) {
		// A loader left initialised by an earlier install is destroyed before onInit runs on the
		// new instance.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		TestPririFen fen = new TestPririFen(context.getFilesDir());
		fen.onInit(context);
		return fen;
	}

	public File getServerRoot() {
		return serverRoot;
	}

	@Override
	public String getImgUrl(String img) {
		return "file://" + new File(serverRoot, img).getPath();
	}

	@Override
	public AlipayEntity getAlipayEntity() {
		return null;
	}

	@Override
	public String getHXId() {
		return null;
	}

	@Override
	public void setActivityTitleStyle(Activity act) {
	}

	@Override
	public void setFragmentTitleStyle(View v) {
	}
}
