/*
 * Walks the photo-picking flow from a plain FastBaseActivity under Robolectric.
 * FileUtil.takePictureIsComming opens a popup, a button in it starts the album or the camera for a
 * result, and takePictureIsBack or takeMultPictureIsBack turns that result into a file or
 * comma-separated paths. setUp puts exactly two JPEGs into the device's pictures before the
 * calling screen is built. Each screen is built on its own, so results are passed along by hand
 * from the shadows' result code and intent.
 */
package com.pririfen.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.company.pririfen.R;
import com.pririfen.TestMediaProvider;
import com.pririfen.TestPririFen;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.custom.AlbumActivity;
import com.pririfen.custom.ClipImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Take or pick photos through the select-picture popup, the album and the clip screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickPictureTest {

	private Application app;
	private FastBaseActivity screen;// the screen asking for a photo (profile, registration, ...)
	/**
	 * These are the paths of a.jpg and b.jpg in insertion order. Album tiles 0 and 1 are expected
	 * to show them in that order.
	 */
	private String[] pictures;
	/**
	 * The provider records every inserted or scanned path, so its last entry is the file handed to
	 * the camera.
	 */
	private TestMediaProvider media;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TestPririFen.install(app);
		// This must come after TestPririFen.install and before picture(). install mounts external
		// storage and registers the provider under MediaStore's authority, which picture() inserts
		// through.
		media = TestMediaProvider.install();
		pictures = new String[] { TestMediaProvider.picture("a.jpg"), TestMediaProvider.picture("b.jpg") };
		screen = Robolectric.buildActivity(FastBaseActivity.class).setup().get();
	}

	@Test
	public void albumPictureIsClippedIntoAFile() throws Exception {
		// Request code 1. The popup's album button is expected to start AlbumActivity.
		IntentForResult album = choose(1, R.id.common_from_photo_btn);
		assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
		AlbumActivity albumScreen = openAlbum(album);

		View tile = tile(albumScreen, 1);
		// Tapping the image of tile 1 (b.jpg), rather than its check mark, starts clipping of that
		// one picture.
		tile.findViewById(R.id.album_item_img).performClick();
		IntentForResult clip = shadowOf(albumScreen).getNextStartedActivityForResult();
		assertEquals(pictures[1], clip.intent.getStringExtra(ClipImageActivity.IMAGE_URL));
		// The clip screen is built from the very intent the album started, so it receives
		// IMAGE_URL.
		ClipImageActivity clipScreen = Robolectric.buildActivity(ClipImageActivity.class, clip.intent).setup().get();
		clipScreen.findViewById(R.id.actionbar_right_btn).performClick();
		// Delivers the clip result to the album by hand. The album is then expected to finish with
		// a result for the caller.
		shadowOf(albumScreen).receiveResult(clip.intent, shadowOf(clipScreen).getResultCode(),
				shadowOf(clipScreen).getResultIntent());
		assertTrue(albumScreen.isFinishing());

		int resultCode = shadowOf(albumScreen).getResultCode();
		Intent data = shadowOf(albumScreen).getResultIntent();
		// The request code is the one the popup used, so takePictureIsBack accepts it and returns
		// the clipped file.
		File clipped = FileUtil.takePictureIsBack(screen, album.requestCode, resultCode, data);
		assertArrayEquals(ClipImageActivity.clip_img_data, Files.readAllBytes(clipped.toPath()));
		// results of the caller's other screens (1, 2, 3, 5, 12) are not taken for photos
		for (int code : new int[] { 1, 2, 3, 5, 12 }) {
			// Result code and data are the same as above and only the request code differs, so the
			// null comes from the code alone.
			assertNull(FileUtil.takePictureIsBack(screen, code, resultCode, data));
			assertNull(FileUtil.takeMultPictureIsBack(screen, code, Activity.RESULT_OK, data));
		}
	}

	@Test
	public void severalPicturesFromAlbumOrOneFromCamera() throws Exception {
		IntentForResult album = choose(2, R.id.common_from_photo_btn);
		AlbumActivity albumScreen = openAlbum(album);
		// Tile 1 is checked before tile 0. The joined result keeps this tap order (b then a), not
		// the album order.
		tile(albumScreen, 1).findViewById(R.id.album_item_check_img).performClick();
		tile(albumScreen, 0).findViewById(R.id.album_item_check_img).performClick();
		albumScreen.findViewById(R.id.actionbar_right_btn).performClick();
		String paths = FileUtil.takeMultPictureIsBack(screen, album.requestCode,
				shadowOf(albumScreen).getResultCode(), shadowOf(albumScreen).getResultIntent());
		assertArrayEquals(new String[] { pictures[1], pictures[0] }, paths.split(","));

		// A second popup on the same screen, this time with the camera button.
		IntentForResult camera = choose(2, R.id.common_take_photo_btn);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// EXTRA_OUTPUT holds the content Uri the camera must write to. TestMediaProvider.call
		// hands out such a Uri and records the file path.
		assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// A cancelled camera gives null.
		assertNull(FileUtil.takeMultPictureIsBack(screen, camera.requestCode, Activity.RESULT_CANCELED, null));
		// the file the camera was told to write (scanned into the pictures for it)
		String photo = FileUtil.takeMultPictureIsBack(screen, camera.requestCode, Activity.RESULT_OK, null);
		// A camera result carries no data intent, so the path must come from the file chosen when
		// the camera was started. That path is the last one the provider recorded.
		assertEquals(media.paths.get(media.paths.size() - 1), photo);
		assertTrue(photo.endsWith(".jpg"));
	}

	@Test
	public void albumWithoutExternalStorageConfirmsNoPicture() {
		// Storage is unmounted after setUp, so only the album screen sees it unmounted. The two
		// pictures are still in the provider.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		IntentForResult album = choose(2, R.id.common_from_photo_btn);
		AlbumActivity albumScreen = Robolectric.buildActivity(AlbumActivity.class, album.intent).setup().get();
		assertEquals("暂无外部存储！", ShadowToast.getTextOfLatestToast());
		albumScreen.findViewById(R.id.actionbar_right_btn).performClick();
		// Confirming with nothing chosen gives an empty string, where a cancelled camera gives
		// null.
		assertEquals("", FileUtil.takeMultPictureIsBack(screen, album.requestCode, shadowOf(albumScreen).getResultCode(),
				shadowOf(albumScreen).getResultIntent()));
	}

	/** Opens the popup on the screen, taps one of its buttons and returns the request started. */
	private IntentForResult choose(int code, int button) {
		// Shows the popup anchored to the screen's decor view and carrying the request code that
		// the started activity will report.
		FileUtil.takePictureIsComming(screen, screen.getWindow().getDecorView(), code);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		// getNextStartedActivityForResult removes the request it returns, so each call to choose
		// sees only its own.
		IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertNotNull(request);
		return request;
	}

	private AlbumActivity openAlbum(IntentForResult album) throws InterruptedException {
		AlbumActivity albumScreen = Robolectric.buildActivity(AlbumActivity.class, album.intent).setup().get();
		GridView grid = (GridView) albumScreen.findViewById(R.id.album_gridview);
		// the device's pictures are read off the main thread
		for (int i = 0; i < 250 && grid.getAdapter() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Two tiles, one for each picture put on the device in setUp.
		assertEquals(2, grid.getAdapter().getCount());
		return albumScreen;
	}

	private View tile(AlbumActivity albumScreen, int position) {
		GridView grid = (GridView) albumScreen.findViewById(R.id.album_gridview);
		// A null convertView makes the adapter build a fresh tile outside the grid. Clicks on it
		// reach the listeners the adapter set.
		return grid.getAdapter().getView(position, null, grid);
	}
}
