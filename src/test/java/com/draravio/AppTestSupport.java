package com.draravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.radar.RadarNearbyInfo;
import com.baidu.mapapi.radar.RadarSearchManager;
import com.baidu.mapapi.radar.RadarUploadInfo;
import com.baidu.stub.Places;
import com.draravio.activity.FoundFragment;
import com.draravio.activity.LuanchActivity;
import com.draravio.activity.MainActivity;
import com.draravio.activity.OrderDialogActivity;
import com.draravio.activity.SetServiceActivity;
import com.draravio.common.ApiManager;
import com.draravio.common.Connection;
import com.draravio.common.Constants;
import com.draravio.common.SystemManager;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.pririfen.TestMediaProvider;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.PreferencesManager;
import com.pririfen.hx.ChatActivity;
import com.pririfen.hx.HXUtil;
import com.pririfen.hx.UserDao;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.HttpPostUtil;
import com.pririfen.widget.TitleEditText;
import com.solvelio.ybzx.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Shared setup for the app's Robolectric tests and the start: the backend stand-in on the port of the
 * manifest's server_url, fresh state for every test (backend, radar, chat relay, the app's statics),
 * users made through the backend's own register service, a way to follow the screens the app
 * opens, the steps a person takes on them, and the calls the users' other phones make to the backend.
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
		OrderDialogActivity.acceptOrder = true;// false for 15 s after an order loaded
		ChatActivity.IS_RUNNING = false;// a chat screen a test left open
		setStatic(DialogUtil.class, "loadingDialog", null);// still up when a test ended (its window is gone)
		setStatic(AppUtil.class, "lastClickTime", 0L);// a guarded tap of the test before
		PayTask.paid = false;
	}

	/** Registers a user (a certified master when master, offering item 101001) and returns its login data. */
	public static JSONObject register(String phone, String pwd, String name, boolean master) {
		ApiManager.connectServer(request("publicSendTelCodeService", "zc", "tel", phone));
		JSONObject result = ApiManager.connectServer(request("publicApiRegisterService", master ? "sf" : "yh", "sjhm", phone,
				"dlmm", pwd, "name", name, "fwxmids", "101001", "yzm", Backend.sms("zc", phone)));
		assertNotNull("backend stand-in not answering", result);
		return JSON.parseObject(result.getString("session")).getJSONObject("data");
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
		return launch().get();
	}

	/** Like start, keeping the main screen's controller to pause or end it as the system does. */
	public static ActivityController<MainActivity> launch() {
		LuanchActivity splash = Robolectric.buildActivity(LuanchActivity.class).setup().get();
		// frame by frame: the fade starts on the first drawn frame
		for (int ms = 0; ms < 2000 && !splash.isFinishing(); ms += 16) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
		if (!splash.isFinishing()) fail("the splash did not finish");
		return open(MainActivity.class);
	}

	/** The app's start with the account stored: logged in by itself, in Easemob as well. */
	public static MainActivity logIn(String phone, String pwd) {
		storeLogin(phone, pwd);
		MainActivity main = start();
		waitFor("the automatic login", () -> SystemManager.getInstance().isLogined()
				&& phone.equals(EMChatManager.getInstance().getCurrentUser()));
		return main;
	}

	/** Builds and shows the activity the app last asked to start, which must be of the given class. */
	public static <T extends Activity> T follow(Class<T> cls) {
		return open(cls).get();
	}

	/** Like follow, keeping the controller to end the screen later as the system does. */
	public static <T extends Activity> ActivityController<T> open(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		if (!cls.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + ", not " + cls.getName());
		}
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return controller;
	}

	/** The screen has finished with its result: the screen that asked for it gets it. */
	public static void result(Activity caller, Activity screen) {
		assertTrue(screen.isFinishing());
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		idle();
	}

	public static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	public static void type(Activity a, int id, String text) {
		View v = a.findViewById(id);
		if (v instanceof TitleEditText) {
			((TitleEditText) v).setText(text);
		} else {
			((EditText) v).setText(text);
		}
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		View v = root.findViewById(id);
		return v instanceof TitleEditText ? ((TitleEditText) v).getText() : ((TextView) v).getText().toString();
	}

	/** Waits for the toast (a server's reply brings it). */
	public static void toast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A view of the popup window last shown. */
	public static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** A finger down or up on the view, at x, y of it. */
	public static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle();
	}

	/** The rows of a list, its headers and footers left out. */
	public static int rows(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount()
				: adapter.getCount();
	}

	/** The texts of a list's row, as the list shows it, space-separated. */
	public static String row(AdapterView<?> list, int position) {
		return String.join(" ", texts(list.getAdapter().getView(position, null, list))).trim();
	}

	/** The shown view of an adapter item (or a fresh one before the first layout). */
	public static View item(AdapterView<?> list, int position) {
		if (list.isLayoutRequested()) idle(); // rows changed after the last frame: lay them out first
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		return v != null ? v : list.getAdapter().getView(position, null, list);
	}

	/** The box of a service item, once the list has loaded. */
	public static CheckBox box(SetServiceActivity items, String name) {
		AdapterView<?> grid = (AdapterView<?>) items.findViewById(R.id.set_service_gridview);
		waitFor("the service items", () -> grid.getAdapter().getCount() > 0 && grid.getChildCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			CheckBox box = (CheckBox) item(grid, i).findViewById(R.id.set_service_grid_item_cb);
			if (name.equals(box.getText().toString())) return box;
		}
		throw new AssertionError("no service item " + name);
	}

	public static void check(SetServiceActivity items, String name) {
		box(items, name).performClick();
	}

	/** The photo popup's "take photo": the camera writes a JPEG to the file it was given, which is returned. */
	public static File shoot(Activity screen, TestMediaProvider media) {
		popup(com.company.pririfen.R.id.common_take_photo_btn).performClick();
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		File photo = TestMediaProvider.jpeg(new File(media.paths.get(media.paths.size() - 1)));// scanned in for the camera
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		return photo;
	}

	/** A text the peer's chat screen sends: through the relay, with the sender's name. */
	public static void say(String from, String nick, String to, String text) {
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.setFrom(from);
		msg.setReceipt(to);
		msg.addBody(new TextMessageBody(text));
		msg.setAttribute(HXUtil.ATTR_NICK_NAME, nick);
		msg.setAttribute(HXUtil.ATTR_TX, "");
		EMChatManager.getInstance().sendMessage(msg);
		idle();
	}

	/** The notification the app shows for messages of the sender. */
	public static Notification notification(String from) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(from, 0);
		assertNotNull("no notification for " + from, n);
		return n;
	}

	/** This device's entry on the radar (the only one no test seeded). */
	public static RadarNearbyInfo ownRadarEntry() {
		Map<?, ?> registry = (Map<?, ?>) field(RadarSearchManager.class, "REGISTRY");
		return (RadarNearbyInfo) registry.get(field(RadarSearchManager.class, "DEVICE_ID"));
	}

	/** The next location fix (one a minute) and what it sets off. */
	public static void nextFix() {
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		idle();
	}

	/** A fresh login at the backend, as another device of the user's does it: its session and login data. */
	public static JSONObject login(String phone, String pwd) {
		JSONObject result = ApiManager.connectServer(request("publicApiLoginService", "login", "sjhm", phone, "dlmm", pwd));
		return JSON.parseObject(result.getString("session"));
	}

	/** The id of such a session. */
	public static String session(String phone, String pwd) {
		return login(phone, pwd).getString("sessionId");
	}

	/** A backend request: service, operType, then names and values. */
	public static JSONObject request(String service, String operType, String... fields) {
		JSONObject req = new JSONObject();
		req.put("service", service);
		req.put("operType", operType);
		for (int i = 0; i < fields.length; i += 2) req.put(fields[i], fields[i + 1]);
		return req;
	}

	/** One call in that session (not the app's: its session stays as it is), with files to upload. */
	public static JSONObject call(String sid, JSONObject req, File... files) {
		try {
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			http.addTextParameter(Connection.ARGS_PARAM,
					"sessionId/=/" + sid + "/;/serviceId/=/" + req.getString("service") + "/;/dataFormat/=/2");
			http.addTextParameter(Connection.ARGS_DATA, req.toJSONString());
			for (File f : files) http.addFileParameter(f.getName(), f);
			return JSON.parseObject(JSON.parseObject(http.send()).getString(Connection.ARGS_DATA));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The payment gateway tells the backend the order is paid. */
	public static void paid(String orderid) throws IOException {
		try (InputStream in = new URL(Connection.SERVER_URL + "pages/pay/notify.do?out_trade_no=" + orderid).openStream()) {
			assertEquals("success", new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/**
	 * Runs the main thread, the clock going on a frame a round, until cond holds (network replies come
	 * on other threads), 10 s at most.
	 */
	public static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Runs what the main thread has to do now, and one frame: with paused frames the view tree's
	 * sync barrier holds back the posted work until the next frame.
	 */
	public static void idle() {
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}

	/** The texts the activity's window shows, one line per visible TextView (buttons included). */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
		for (String t : texts(activity.getWindow().getDecorView())) sb.append("  ").append(t.replace('\n', ' ')).append('\n');
		return sb.toString();
	}

	/** The texts of the visible TextViews in the view, in their order. */
	private static List<String> texts(View v) {
		List<String> texts = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE) return texts;
		if (v instanceof TextView && ((TextView) v).length() > 0) texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return texts;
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
