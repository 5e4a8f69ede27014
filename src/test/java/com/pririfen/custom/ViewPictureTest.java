/*
 * Opens the two picture viewers under Robolectric, with TestPririFen installed afresh before each
 * test. OriginalImageActivity gets a local JPEG marked deletable and must finish with a delete
 * flag and the caller's position. ShowPictureActivity gets two paths relative to the server root,
 * where the JPEGs are written first, and must show one page and one radio dot per picture. Loading
 * is asynchronous, so waitFor polls until a real bitmap appears.
 */
package com.pririfen.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.company.pririfen.R;
import com.pririfen.TestMediaProvider;
import com.pririfen.TestPririFen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;


/** A chosen picture at full size that can be removed, and server pictures paged full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewPictureTest {

	private TestPririFen fen;

	@Before
	public void setUp() {
		fen = TestPririFen.install(RuntimeEnvironment.getApplication());
	}

	@Test
	public void chosenPictureShowsAndCanBeRemoved() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OriginalImageActivity.class);
		intent.putExtra(OriginalImageActivity.IMG_URL, TestMediaProvider.jpeg(new File(fen.getServerRoot(), "chosen")).getPath());
		intent.putExtra(OriginalImageActivity.IMG_SHOW_TYPE, OriginalImageActivity.IMG_SHOW_LOCAL);
		intent.putExtra(OriginalImageActivity.IMG_IS_DELETEABLE, true);
		// The test does not use position except as the value it expects back in the result.
		intent.putExtra("position", 3);
		OriginalImageActivity screen = Robolectric.buildActivity(OriginalImageActivity.class, intent).setup().get();

		ImageView image = (ImageView) screen.findViewById(R.id.original_imageview);
		waitFor(image);
		// getLatestDialog is null if no dialog was ever shown, and then this line fails with a
		// NullPointerException instead.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());// loading dialog closed once shown

		View delete = screen.findViewById(R.id.original_delete_img);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertTrue(result.getBooleanExtra(OriginalImageActivity.IMG_IS_DELETE, false));
		assertEquals(3, result.getIntExtra("position", -1));
	}

	@Test
	public void serverPicturesArePagedWithADotEach() throws Exception {
		TestMediaProvider.jpeg(new File(fen.getServerRoot(), "upload/p1.jpg"));
		TestMediaProvider.jpeg(new File(fen.getServerRoot(), "upload/p2.jpg"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPictureActivity.class);
		// These are relative paths joined by commas. getImgUrl resolves each one under the server
		// root, where both files were just written.
		intent.putExtra(ShowPictureActivity.SHOW_IMAGE_URLS, "upload/p1.jpg,upload/p2.jpg");
		intent.putExtra(ShowPictureActivity.PICTURE_SHOW_TYPE, "2");// as the order and certification screens send it
		ShowPictureActivity screen = Robolectric.buildActivity(ShowPictureActivity.class, intent).setup().get();

		ViewPager pager = (ViewPager) screen.findViewById(R.id.show_picture_viewpager);
		RadioGroup dots = (RadioGroup) screen.findViewById(R.id.show_picture_radiogroup);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());
		// The cast assumes each page view is the ImageView itself. Only the first page is awaited.
		waitFor((ImageView) pager.getChildAt(0));

		// The checked dot is expected to follow the page without idling the looper.
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());
	}

	/** Waits until the image loader has put a picture (not the placeholder) into the view. */
	private static void waitFor(ImageView image) throws InterruptedException {
		// The loop runs at most 250 rounds of 20 ms, about 5 s, and stops as soon as a
		// BitmapDrawable replaces the placeholder.
		for (int i = 0; i < 250 && !(image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) {
			// Sleeping lets the loader's background threads decode. Idling the main looper then
			// runs what they posted back.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After a timeout these fail, with the placeholder or nothing still in the view.
		assertNotNull(image.getDrawable());
		assertTrue(image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
	}
}
