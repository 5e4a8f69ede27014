package com.draravio.activity;

import static com.draravio.AppTestSupport.check;
import static com.draravio.AppTestSupport.field;
import static com.draravio.AppTestSupport.idle;
import static com.draravio.AppTestSupport.open;
import static com.draravio.AppTestSupport.result;
import static com.draravio.AppTestSupport.shoot;
import static com.draravio.AppTestSupport.tap;
import static com.draravio.AppTestSupport.text;
import static com.draravio.AppTestSupport.toast;
import static com.draravio.AppTestSupport.type;
import static com.draravio.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.draravio.AppTestSupport;
import com.draravio.common.ApiManager;
import com.draravio.common.SystemManager;
import com.easemob.chat.EMChatManager;
import com.pririfen.TestMediaProvider;
import com.pririfen.common.PreferencesManager;
import com.pririfen.widget.TitleEditText;
import com.solvelio.ybzx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The account jobs from the app's start: log in, register as customer or master, the agreement,
 * forgotten and changed password, log out, the profile and its region picker, feedback, inviting
 * friends and the share screen; then the registration checks in their order and the wrong passwords.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	/** The My tab's login button; empty name and password, a wrong password, then the right one; the My tab shows the user. */
	@Test
	public void logInFromMyTab() {
		AppTestSupport.register("13800000001", "secret1", "张三", false);
		ActivityController<MainActivity> home = AppTestSupport.launch();
		MainActivity main = home.get();
		LoginActivity login = openLogin(main).get();
		home.pause().stop();// under the login screen
		tap(login, R.id.login_btn);
		assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_user_edittext, "13800000001");
		tap(login, R.id.login_btn);
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_password_edittext, "wrong");
		tap(login, R.id.login_btn);
		toast("用户名或密码错误");
		assertFalse(SystemManager.getInstance().isLogined());

		type(login, R.id.login_password_edittext, "secret1");
		tap(login, R.id.login_btn);
		waitFor("back on the main screen", login::isFinishing);
		assertFalse(main.isFinishing());
		assertTrue(SystemManager.getInstance().isLogined());
		assertEquals("张三", PreferencesManager.getInstance().getString("realname"));
		assertEquals("secret1", PreferencesManager.getInstance().getString("pwd"));
		home.restart().resume();
		assertEquals(View.GONE, main.findViewById(R.id.my_login_btn).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.my_head_relayout).getVisibility());
		assertEquals("张三", text(main, R.id.my_name_txt));
		tap(main, R.id.my_order_bill_btn);
		AppTestSupport.follow(MyOrderActivity.class);
	}

	/** The code and its countdown, the agreement box, then registered and logged in on a new main screen. */
	@Test
	public void registerAsCustomer() {
		ActivityController<MainActivity> old = AppTestSupport.launch();
		RegisterActivity reg = openRegister(old.get());
		type(reg, R.id.register_user_edittext, "13800000002");
		tap(reg, R.id.register_code_btn);
		toast("验证码已发送");
		Button codeBtn = (Button) reg.findViewById(R.id.register_code_btn);
		assertFalse(codeBtn.isEnabled());
		assertTrue(codeBtn.getText().toString().matches("\\d+秒后可重发"));
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertTrue(codeBtn.isEnabled());
		assertEquals("获取验证码", codeBtn.getText().toString());

		type(reg, R.id.register_code_edittext, Backend.sms("zc", "13800000002"));
		type(reg, R.id.register_user_name, "李四");
		type(reg, R.id.register_password_edittext, "pw4");
		type(reg, R.id.register_confirm_password_edittext, "pw4");
		Button registerBtn = (Button) reg.findViewById(R.id.register_btn);
		tap(reg, R.id.register_user_protocol);// untick: the button is off
		assertFalse(registerBtn.isClickable());
		tap(reg, R.id.register_user_protocol);
		tap(reg, R.id.register_btn);
		toast("注册成功！");
		assertTrue(reg.isFinishing());
		old.pause().stop().destroy();// the system ends the finished main screen before the new one is built
		MainActivity main = AppTestSupport.follow(MainActivity.class);
		assertTrue(SystemManager.getInstance().isLogined());
		assertEquals("13800000002", EMChatManager.getInstance().getCurrentUser());
		tap(main, R.id.my_tab_radbtn);
		assertEquals(View.GONE, main.findViewById(R.id.my_login_btn).getVisibility());
		assertEquals("李四", ((TextView) main.findViewById(R.id.my_name_txt)).getText().toString());
	}

	/** The master form with its service items, ID and licence photos; registered as a certified master. */
	@Test
	public void registerAsMaster() throws Exception {
		RegisterActivity reg = openRegister();
		tap(reg, R.id.master_radbtn);
		assertEquals(View.VISIBLE, reg.findViewById(R.id.register_master_re).getVisibility());
		type(reg, R.id.register_master_edittext, "13800000003");
		tap(reg, R.id.register_master_code_btn);
		toast("验证码已发送");
		String code = Backend.sms("zc", "13800000003");
		type(reg, R.id.register_master_code_edittext, wrong(code));
		type(reg, R.id.register_master_password_edittext, "pw5");
		type(reg, R.id.register_master_confirm_password_edittext, "pw5");
		type(reg, R.id.register_master_name, "王师傅");
		type(reg, R.id.register_master_idcard, "11010519491231002X");
		type(reg, R.id.register_master_address, "济南市历下区");
		TestMediaProvider media = TestMediaProvider.install();
		tap(reg, R.id.register_master_idcard_photos_img);
		shoot(reg, media);
		tap(reg, R.id.register_master_idcard_shop_img);
		shoot(reg, media);

		tap(reg, R.id.register_master_service_txt);
		ActivityController<SetServiceActivity> items = open(SetServiceActivity.class);
		check(items.get(), "空调维修");
		check(items.get(), "洗衣机维修");
		tap(items.get(), R.id.actionbar_right_btn);
		back(items, reg);
		assertEquals("空调维修,洗衣机维修", text(reg, R.id.register_master_service_txt));

		tap(reg, R.id.register_master_btn);
		toast("您输入的验证码有误！");// the server checks the code
		assertEquals(1, ((List<?>) field(reg, "fileShopList")).size());// a new try sends the ID photo once
		type(reg, R.id.register_master_code_edittext, code);
		tap(reg, R.id.register_master_btn);
		toast("注册成功！");
		AppTestSupport.follow(MainActivity.class);
		assertTrue(PreferencesManager.getInstance().getBoolean("sfsf"));
		assertEquals("101001,101002", PreferencesManager.getInstance().getString("xmfl"));
		JSONObject cert = myInfo("sfrzxx");
		assertEquals("11010519491231002X", cert.getString("sfzh"));
		assertTrue(cert.getString("sfzurl").startsWith("upload/sfz/"));
		assertTrue(cert.getString("yyzzurl").startsWith("upload/yyzz/"));
	}

	/** The agreement text from the registration screen. */
	@Test
	public void readTheAgreement() {
		RegisterActivity reg = openRegister();
		tap(reg, R.id.register_user_protocol_txt);
		UserProtocolActivity protocol = AppTestSupport.follow(UserProtocolActivity.class);
		waitFor("the agreement", () -> text(protocol, R.id.protocol_content).startsWith("用户注册协议"));
		assertEquals("云邦协议", text(protocol, R.id.actionbar_center_txt));
	}

	/** A new password by SMS code from the login screen, then logging in with it. */
	@Test
	public void resetForgottenPassword() {
		AppTestSupport.register("13800000001", "old1", "张三", false);
		AppTestSupport.storeLogin("13800000001", "");// the account the login screen remembers
		MainActivity main = AppTestSupport.start();
		LoginActivity login = openLogin(main).get();
		tap(login, R.id.forgot_password_btn);
		ActivityController<ForgetPwdActivity> screen = open(ForgetPwdActivity.class);
		ForgetPwdActivity forget = screen.get();
		assertEquals("13800000001", text(forget, R.id.forget_phone_txt));
		tap(forget, R.id.forget_code_btn);
		waitFor("the SMS code", () -> "13800000001".equals(field(forget, "codePhone")));
		String code = Backend.sms("zhmm", "13800000001");
		type(forget, R.id.forget_new_code_txt, wrong(code));
		type(forget, R.id.forget_new_pwd_txt, "new1");
		type(forget, R.id.forget_new_confirm_txt, "new1");
		tap(forget, R.id.forget_finish_btn);
		toast("您输入的验证码有误！");// refused by the server: the screen stays, nothing is stored
		assertFalse(forget.isFinishing());
		assertEquals("", PreferencesManager.getInstance().getString("pwd"));
		type(forget, R.id.forget_new_code_txt, code);
		tap(forget, R.id.forget_finish_btn);
		toast("密码已重置，请用新密码登录");
		close(screen);

		type(login, R.id.login_password_edittext, "new1");
		tap(login, R.id.login_btn);
		waitFor("the login", () -> SystemManager.getInstance().isLogined());
	}

	/** System settings, change password; the new one is kept for the next auto-login. */
	@Test
	public void changePasswordFromSettings() {
		UpatePwdActivity pwd = changePassword("pw1");
		toast("密码修改成功");
		assertTrue(pwd.isFinishing());
		assertEquals("pw2", PreferencesManager.getInstance().getString("pwd"));
	}

	/** System settings, log out: every screen closes, the login screen keeps the account. */
	@Test
	public void logOut() {
		MainActivity main = loggedIn(false);
		SystemSetActivity settings = settings(main);
		tap(settings, R.id.my_outlogin_btn);
		LoginActivity login = AppTestSupport.follow(LoginActivity.class);
		assertTrue(main.isFinishing() && settings.isFinishing());
		assertFalse(SystemManager.getInstance().isLogined());
		assertEquals("", PreferencesManager.getInstance().getString("pwd"));
		assertEquals("13800000001", text(login, R.id.login_user_edittext));
	}

	/** A master's profile from the My tab's header: name, sex, age, avatar, region, service items. */
	@Test
	public void editProfile() throws Exception {
		ActivityController<PersonalActivity> screen = openProfile(loggedIn(true));
		PersonalActivity me = screen.get();
		type(me, R.id.personal_username, "王大师");
		tap(me, R.id.nv_rabtn);
		type(me, R.id.personal_age, "41");
		type(me, R.id.personal_address, "经十路1号");
		tap(me, R.id.personal_tx_img);// the photo stays through the pickers' results
		shoot(me, TestMediaProvider.install());

		tap(me, R.id.personal_oragazation_img);// a province's own district, chosen on the second level
		ActivityController<LoadOrgActivity> org = open(LoadOrgActivity.class);
		pick(org.get(), "山东省");
		ActivityController<LoadSecondActivity> second = open(LoadSecondActivity.class);
		pick(second.get(), "省直辖");
		back(second, org.get());
		back(org, me);
		assertEquals("省直辖", ((TitleEditText) me.findViewById(R.id.personal_oragazation)).getText());

		assertEquals("空调维修", text(me, R.id.personal_publicservice_remark_txt));
		tap(me, R.id.personal_publicservice);
		ActivityController<SetServiceActivity> items = open(SetServiceActivity.class);
		check(items.get(), "下水道疏通");
		tap(items.get(), R.id.actionbar_right_btn);
		back(items, me);
		assertEquals("空调维修,下水道疏通", text(me, R.id.personal_publicservice_remark_txt));
		ShadowToast.reset();
		tap(me, R.id.actionbar_right_btn);
		waitFor("both saves", () -> ShadowToast.shownToastCount() == 2);
		assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(me.isFinishing());
		JSONObject saved = myInfo("cxyh");
		assertEquals("王大师|2|41|3790|经十路1号|101001,102001", saved.getString("name") + "|" + saved.getString("xb") + "|"
				+ saved.getString("age") + "|" + saved.getString("xzqh") + "|" + saved.getString("xxdz") + "|" + saved.getString("xmid"));
		assertTrue(saved.getString("tx").startsWith("upload/tx/"));
		assertEquals(saved.getString("tx"), PreferencesManager.getInstance().getString("tx"));
	}

	/** Three levels down to a district; the back arrow on a level keeps the level above open. */
	@Test
	public void chooseRegion() {
		PersonalActivity me = openProfile(loggedIn(false)).get();
		((TitleEditText) me.findViewById(R.id.personal_oragazation)).getEditText().performClick();
		ActivityController<LoadOrgActivity> org = open(LoadOrgActivity.class);
		pick(org.get(), "山东省");
		ActivityController<LoadSecondActivity> second = open(LoadSecondActivity.class);
		tap(second.get(), R.id.actionbar_left_img);
		back(second, org.get());
		assertFalse(org.get().isFinishing());

		pick(org.get(), "山东省");
		second = open(LoadSecondActivity.class);
		pick(second.get(), "济南市");
		ActivityController<LoadThridActivity> third = open(LoadThridActivity.class);
		pick(third.get(), "历下区");
		back(third, second.get());
		back(second, org.get());
		back(org, me);
		assertEquals("历下区", ((TitleEditText) me.findViewById(R.id.personal_oragazation)).getText());
		assertEquals("370102", PreferencesManager.getInstance().getString("xzqhid"));
	}

	/** System settings, feedback: empty text refused, then sent. */
	@Test
	public void sendFeedback() {
		SystemSetActivity settings = settings(loggedIn(false));
		tap(settings, R.id.my_suggest_btn);
		SuggestActivity suggest = AppTestSupport.follow(SuggestActivity.class);
		tap(suggest, R.id.sumbit_btn);
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		type(suggest, R.id.suggest_detail_txt, "地图上的师傅太少");
		tap(suggest, R.id.sumbit_btn);
		toast("感谢您的反馈！");
		assertTrue(suggest.isFinishing());
	}

	/** The My tab's invite button hands the invitation to WeChat through the share SDK. */
	@Test
	public void inviteFriends() {
		MainActivity main = loggedIn(false);
		tap(main, R.id.my_tab_radbtn);
		tap(main, R.id.invite_friend_btn);
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.tencent.mm", share.getPackage());
		assertEquals("您好，张三邀请您加入家电维修\nhttp://fir.im/jishibang", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("邀请好友", share.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
	}

	/** The stand-alone share screen (nothing opens it) shares its own link a second after it opens. */
	@Test
	public void shareScreen() {
		Robolectric.buildActivity(ShareActivity.class).setup();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm", share.getPackage());
		assertEquals("您好，邀请您加入家电维修\nhttps://www.pgyer.com/uqeP", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The customer form's checks, each refusing in turn until the one before it is met. */
	@Test
	public void customerRegistrationChecksInOrder() {
		RegisterActivity reg = openRegister();
		refuse(reg, R.id.register_code_btn, "手机号不能为空！");
		type(reg, R.id.register_user_edittext, "1380000000");
		refuse(reg, R.id.register_code_btn, "手机号格式不正确！");
		type(reg, R.id.register_user_edittext, "12800000002");
		refuse(reg, R.id.register_code_btn, "您输入的手机号码格式不对，请确认！");

		type(reg, R.id.register_user_edittext, "");
		refuse(reg, R.id.register_btn, "昵称不能为空！");
		type(reg, R.id.register_user_name, "李");
		refuse(reg, R.id.register_btn, "非法昵称，昵称只能由2~20个中文，数字，英文字母以及下划线组成！");
		type(reg, R.id.register_user_name, "李四");
		refuse(reg, R.id.register_btn, "手机号不能为空！");
		type(reg, R.id.register_user_edittext, "1380000000");
		refuse(reg, R.id.register_btn, "手机号格式不正确！");
		type(reg, R.id.register_user_edittext, "13800000002");
		refuse(reg, R.id.register_btn, "验证码不能为空！");
		type(reg, R.id.register_code_edittext, "123456");
		refuse(reg, R.id.register_btn, "您输入的验证码有误！");// no code asked for yet
		tap(reg, R.id.register_code_btn);
		toast("验证码已发送");
		type(reg, R.id.register_code_edittext, wrong(Backend.sms("zc", "13800000002")));
		type(reg, R.id.register_user_edittext, "13800000009");
		refuse(reg, R.id.register_btn, "手机号码与验证码不匹配！");
		type(reg, R.id.register_user_edittext, "13800000002");
		refuse(reg, R.id.register_btn, "登录密码不能为空！");
		type(reg, R.id.register_password_edittext, "pw4");
		type(reg, R.id.register_confirm_password_edittext, "pw5");
		refuse(reg, R.id.register_btn, "两次密码输入不一致！");
		type(reg, R.id.register_confirm_password_edittext, "pw4");
		tap(reg, R.id.register_btn);
		toast("您输入的验证码有误！");// the server checks the code
		assertFalse(reg.isFinishing());
	}

	/** The master form's checks in their order, down to the missing ID photo. */
	@Test
	public void masterRegistrationChecksInOrder() {
		RegisterActivity reg = openRegister();
		tap(reg, R.id.master_radbtn);
		int btn = R.id.register_master_btn;
		refuse(reg, btn, "手机号码不能为空！");
		type(reg, R.id.register_master_edittext, "1380000000");
		refuse(reg, btn, "非法昵称，昵称只能由2~20个中文，数字，英文字母以及下划线组成！");// the real name's length
		type(reg, R.id.register_master_name, "王师傅");
		refuse(reg, btn, "手机号格式不正确！");
		type(reg, R.id.register_master_edittext, "13800000003");
		refuse(reg, btn, "验证码不能为空！");
		type(reg, R.id.register_master_code_edittext, "123456");
		refuse(reg, btn, "您输入的验证码有误！");
		tap(reg, R.id.register_master_code_btn);
		toast("验证码已发送");
		type(reg, R.id.register_master_code_edittext, Backend.sms("zc", "13800000003"));
		type(reg, R.id.register_master_edittext, "13800000009");
		refuse(reg, btn, "手机号码与验证码不匹配！");
		type(reg, R.id.register_master_edittext, "13800000003");
		refuse(reg, btn, "登录密码不能为空！");
		type(reg, R.id.register_master_password_edittext, "pw5");
		type(reg, R.id.register_master_confirm_password_edittext, "pw6");
		refuse(reg, btn, "两次密码输入不一致！");
		type(reg, R.id.register_master_confirm_password_edittext, "pw5");
		refuse(reg, btn, "服务项目不能为空！");
		tap(reg, R.id.register_master_service_txt);
		ActivityController<SetServiceActivity> items = open(SetServiceActivity.class);
		check(items.get(), "空调维修");
		tap(items.get(), R.id.actionbar_right_btn);
		back(items, reg);
		refuse(reg, btn, "身份证号不能为空！");
		type(reg, R.id.register_master_idcard, "110105194912310021");
		refuse(reg, btn, "身份证号格式不对！");
		type(reg, R.id.register_master_idcard, "11010519491231002X");
		refuse(reg, btn, "身份证照片不能为空！");
	}

	/** A wrong old password: the server refuses, the screen closes and the stored password stays. */
	@Test
	public void wrongOldPasswordKeepsTheStoredOne() {
		UpatePwdActivity pwd = changePassword("nope");
		toast("原密码不正确");
		assertTrue(pwd.isFinishing());
		assertEquals("pw1", PreferencesManager.getInstance().getString("pwd"));
	}

	// ------------------------------------------------------------------ the person's steps

	/** The app's start with an account stored (a certified master offering 空调维修, or a customer). */
	private static MainActivity loggedIn(boolean master) {
		AppTestSupport.register("13800000001", "pw1", "张三", master);
		return AppTestSupport.logIn("13800000001", "pw1");
	}

	private static ActivityController<LoginActivity> openLogin(MainActivity main) {
		tap(main, R.id.my_tab_radbtn);
		tap(main, R.id.my_login_btn);
		return open(LoginActivity.class);
	}

	private static RegisterActivity openRegister() {
		return openRegister(AppTestSupport.start());
	}

	private static RegisterActivity openRegister(MainActivity main) {
		LoginActivity login = openLogin(main).get();
		tap(login, R.id.register_btn);
		return open(RegisterActivity.class).get();
	}

	private static SystemSetActivity settings(MainActivity main) {
		tap(main, R.id.my_tab_radbtn);
		tap(main, R.id.my_systemset_btn);
		return AppTestSupport.follow(SystemSetActivity.class);
	}

	/** System settings, change password from old to pw2. */
	private static UpatePwdActivity changePassword(String old) {
		tap(settings(loggedIn(false)), R.id.update_pwd_btn);
		UpatePwdActivity pwd = AppTestSupport.follow(UpatePwdActivity.class);
		type(pwd, R.id.old_pwd_txt, old);
		type(pwd, R.id.new_pwd_txt, "pw2");
		type(pwd, R.id.confirm_pwd_txt, "pw2");
		tap(pwd, R.id.update_finish_btn);
		return pwd;
	}

	private static ActivityController<PersonalActivity> openProfile(MainActivity main) {
		tap(main, R.id.my_tab_radbtn);
		tap(main, R.id.my_head_relayout);
		ActivityController<PersonalActivity> me = open(PersonalActivity.class);
		waitFor("the profile", () -> "13800000001".equals(((TitleEditText) me.get().findViewById(R.id.personal_phone)).getText()));
		return me;
	}

	/** Taps a row of a region level once it has loaded. */
	private static void pick(Activity level, String name) {
		ListView list = (ListView) level.findViewById(R.id.org_listview);
		waitFor("the regions", () -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.load_org_name_txt)).getText().toString())) {
				list.performItemClick(row, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no region " + name);
	}

	/** The user's own data as the server keeps it (the app's session). */
	private static JSONObject myInfo(String operType) {
		return ApiManager.connectServer(AppTestSupport.request("apiMyInfoService", operType)).getJSONObject("data");
	}

	// ------------------------------------------------------------------ screens and views

	/** The screen has finished: it goes away as the system ends it. */
	private static void close(ActivityController<?> screen) {
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
	}

	/** The finished screen goes away and the screen that asked gets its result. */
	private static void back(ActivityController<?> screen, Activity caller) {
		close(screen);
		result(caller, screen.get());
	}

	/** A code other than the one sent. */
	private static String wrong(String code) {
		return code.equals("000000") ? "000001" : "000000";
	}

	/** A tap that the screen refuses with the toast. */
	private static void refuse(Activity a, int id, String toast) {
		ShadowToast.reset();
		tap(a, id);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
