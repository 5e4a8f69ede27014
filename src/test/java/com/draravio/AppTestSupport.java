package com.draravio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.radar.RadarSearchManager;
import com.baidu.mapapi.radar.RadarUploadInfo;
import com.baidu.stub.Places;
import com.draravio.activity.FoundFragment;
import com.draravio.activity.LuanchActivity;
import com.draravio.activity.MainActivity;
import com.draravio.common.ApiManager;
import com.draravio.common.Connection;
import com.draravio.common.Constants;
import com.draravio.common.SystemManager;
import com.easemob.chat.EMChatManager;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.PreferencesManager;
import com.pririfen.hx.UserDao;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Shared setup for the app's Robolectric tests and the start: the backend stand-in on the port of the
 * manifest's server_url, fresh state for every test (backend, radar, chat relay, the app's statics),
 * users made through the backend's own register service, and a way to follow the screens the app
 * opens.
 */
public class AppTestSupport {

	public static final int PORT = 8090;
	private static boolean started;

	/** Starts the backend stand-in (once) and gives the test fresh state everywhere. */
	public static void reset() {
		try {
			if (!started) {
				Backend.start(PORT);
				started = true;
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Backend.reset();
		// frames only as the clock moves on: the Found tab's button pulses for ever
		ShadowChoreographer.setPaused(true);
		System.clearProperty(Places.DEVICE_PLACE);
		setStatic(PreferencesManager.class, "mDataManager", null);
		setStatic(SystemManager.class, "manager", null);
		((java.util.List<?>) field(FastBaseActivity.class, "activitys")).clear();
		setStatic(FastBaseActivity.class, "currentActivity", null);
		((Map<?, ?>) field(RadarSearchManager.class, "REGISTRY")).clear();
		setStatic(RadarSearchManager.class, "instance", null);
		EMChatManager chat = EMChatManager.getInstance();
		((Map<?, ?>) field(chat, "listeners")).clear();
		((Map<?, ?>) field(chat, "users")).clear();
		chat.logout(null);
		new UserDao().remove();
		Connection.setSessionId("YOUR_SESSION_ID");
		MainActivity.IS_CLEAR_MY_POSITION = false;
		MainActivity.pt = null;
		MainActivity.locations = null;
		MainActivity.myPt = null;
		MainActivity.myLocations = null;
		MainActivity.MY_POSITION = "";
		FoundFragment.strbuff.setLength(0);
		FoundFragment.infoMainList.clear();
	}

	/** Registers a user (a certified master when master, offering item 101001) and returns its login data. */
	public static JSONObject register(String phone, String pwd, String name, boolean master) {
		JSONObject req = new JSONObject();
		req.put("service", "publicApiRegisterService");
		req.put("operType", master ? "sf" : "yh");
		req.put("sjhm", phone);
		req.put("dlmm", pwd);
		req.put("name", name);
		req.put("fwxmids", "101001");
		JSONObject result = ApiManager.connectServer(req);
		assertNotNull("backend stand-in not answering", result);
		return JSON.parseObject(JSON.parseObject(result.getString("session")).getString("data"));
	}

	/** An account the app logs in with by itself at start (as after an earlier login). */
	public static void storeLogin(String phone, String pwd) {
		PreferencesManager.getInstance().putString(Constants.ACCOUNT, phone);
		PreferencesManager.getInstance().putString(Constants.PWD, pwd);
	}

	/** Another master's phone on the radar at a place of places.json, as its app uploads it. */
	public static void seedRadar(JSONObject user, String place) {
		RadarSearchManager radar = RadarSearchManager.getInstance();
		radar.setUserID(user.getString("userid"));
		RadarUploadInfo info = new RadarUploadInfo();
		for (Places.Place p : Places.all()) {
			if (p.name.equals(place)) info.pt = p.latLng();
		}
		info.comments = user.getString("userid") + ",," + place + ",,true,," + user.getString("xmfl") + ",,"
				+ user.getString("realname") + ",,";
		radar.uploadInfoRequest(info);
		radar.setUserID(null);
		idle();
	}

	/** The app's start: the launcher activity, its 1.5 s splash, then the screen it opens. */
	public static MainActivity start() {
		LuanchActivity splash = Robolectric.buildActivity(LuanchActivity.class).setup().get();
		// frame by frame: the fade starts on the first drawn frame
		for (int ms = 0; ms < 2000 && !splash.isFinishing(); ms += 16) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
		if (!splash.isFinishing()) fail("the splash did not finish");
		return follow(MainActivity.class);
	}

	/** Builds and shows the activity the app last asked to start, which must be of the given class. */
	public static <T extends Activity> T follow(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		if (!cls.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + ", not " + cls.getName());
		}
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * Runs the main thread, the clock going on 20 ms a round, until cond holds (network replies come
	 * on other threads), 10 s at most.
	 */
	public static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts the activity's window shows, one line per visible TextView (buttons included). */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
		texts(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t.length() > 0) sb.append("  ").append(t.toString().replace('\n', ' ')).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	/** Draws the activity's window into a PNG (needs Robolectric's native graphics). */
	public static File snapshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** A field of the object, or a static one of the class (for state no public member shows). */
	public static Object field(Object target, String name) {
		try {
			Field f = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target instanceof Class ? null : target);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setStatic(Class<?> cls, String name, Object value) {
		try {
			Field f = cls.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
