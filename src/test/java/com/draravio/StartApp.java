package com.draravio;

import android.widget.RadioGroup;

import com.draravio.activity.MainActivity;
import com.solvelio.ybzx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import backend.Backend;

/**
 * The app's start (not part of the test run; its name matches no test pattern): with the backend
 * stand-in running, the launcher activity of the manifest opens, its splash runs out, and the screen
 * it reaches is printed and drawn to target/start-screen.png.
 *
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.reset();
		final MainActivity main = AppTestSupport.start();
		AppTestSupport.waitFor("the categories and the first location fix", () -> MainActivity.pt != null
				&& ((RadioGroup) main.findViewById(R.id.found_radiogroup)).getChildCount() > 0);
		File png = AppTestSupport.snapshot(main, new File("target/start-screen.png"));
		System.out.println(AppTestSupport.screen(main));
		System.out.println("screen drawn to " + png.getAbsolutePath());
	}

	@After
	public void stop() {
		Backend.stop();
	}
}
