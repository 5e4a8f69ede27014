package com.draravio.activity;

import static com.draravio.AppTestSupport.follow;
import static com.draravio.AppTestSupport.idle;
import static com.draravio.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.draravio.AppTestSupport;
import com.draravio.common.SystemManager;
import com.pririfen.common.PreferencesManager;
import com.pririfen.widget.TitleEditText;
import com.solvelio.ybzx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Part 6, account jobs: log in, register, agreement, passwords, log out, profile, region, feedback, share. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	/** J03: from the My tab's login button; empty fields, a wrong password, then the right one. */
	@Test
	public void logIn() {
		AppTestSupport.register("13800000001", "secret1", "张三", false);
		MainActivity main = AppTestSupport.start();
		tap(main, R.id.my_tab_radbtn);
		System.out.println(AppTestSupport.screen(main));
		tap(main, R.id.my_login_btn);
		LoginActivity login = follow(LoginActivity.class);
		tap(login, R.id.login_btn);
		assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_user_edittext, "13800000001");
		tap(login, R.id.login_btn);
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_password_edittext, "wrong");
		tap(login, R.id.login_btn);
		toast("用户名或密码错误");
		type(login, R.id.login_password_edittext, "secret1");
		tap(login, R.id.login_btn);
		waitFor("the login", login::isFinishing);
		assertTrue(SystemManager.getInstance().isLogined());
		assertEquals("张三", PreferencesManager.getInstance().getString("realname"));
		System.out.println(AppTestSupport.screen(main));
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void type(Activity a, int id, String text) {
		View v = a.findViewById(id);
		if (v instanceof TitleEditText) {
			((TitleEditText) v).setText(text);
		} else {
			((EditText) v).setText(text);
		}
	}

	/** Waits for the toast the server's reply shows. */
	static void toast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
