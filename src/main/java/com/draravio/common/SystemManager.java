/*
 * Keeps the login state as a lazily created singleton and mirrors it into PreferencesManager.
 * login sends the credentials to the server in the background. On success it stores the session id
 * and the user fields, logs in to the Easemob chat service and, for a user-driven login, moves to
 * MainActivity and closes the login screen. autoLogin replays the stored credentials silently, and
 * loginout blanks the stored user data and opens LoginActivity. The mainReplaced flag links
 * loginSuccess to exitSystem, so that destroying a superseded MainActivity does not log the user
 * out.
 */
package com.draravio.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draravio.activity.LoginActivity;
import com.draravio.activity.MainActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.FastDataLoader;
import com.pririfen.common.PreferencesManager;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DialogUtil;
import com.pririfen.util.ToastUtil;

/**
 * 登录状态管理：登录、自动登录、退出登录
 */
public class SystemManager {

	private static SystemManager manager = null;
	/**
	 * An in-memory flag; setLogined also writes it to Constants.LOGIN so the two stay equal.
	 */
	private boolean logined = false;
	// 登录(注册)后打开了新主界面，旧主界面还未销毁
	private boolean mainReplaced = false;

	public static SystemManager getInstance() {
		if (manager == null) {
			manager = new SystemManager();
		}
		return manager;
	}

	/**
	 * 上次登录的账号
	 */
	public String getUserName() {
		return PreferencesManager.getInstance().getString(Constants.ACCOUNT);
	}

	/**
	 * 登录，interactive为true时是用户在登录界面操作(显示加载框和提示)
	 */
	public void login(final String name, final String pwd, final boolean interactive) {
		// Non-interactive calls, such as the one from autoLogin, show no dialog and no error
		// toast.
		if (interactive) {
			DialogUtil.showLoadingDialog();
		}
		new FastDataLoader().sendRequest(new FastDataLoader.OnAsyncProcess() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public JSONObject doInBackground(JSONObject params) {
				// service and operType choose the server action; sjhm carries name and dlmm
				// carries pwd.
				params.put("service", "publicApiLoginService");
				params.put("operType", "login");
				params.put("sjhm", name);
				params.put("dlmm", pwd);
				return ApiManager.connectServer(params);
			}

			@Override
			public void onPostExecute(JSONObject result) {
				if (interactive) {
					DialogUtil.dismiss();
				}
				// A null result ends the call with no feedback; for an interactive call the dialog
				// has already been closed just above.
				if (result == null) {
					return;
				}
				// On sf "success", the session field is itself a JSON string: its sessionId goes
				// to Connection and its data string holds the user fields passed on.
				if ("success".equals(result.getString("sf"))) {
					JSONObject sessionObj = JSON.parseObject(result.getString("session"));
					Connection.setSessionId(sessionObj.getString("sessionId"));
					loginSuccess(name, pwd, JSON.parseObject(sessionObj.getString("data")), interactive);
				} else if (interactive) {
					ToastUtil.showToast(result.getString("showMsg"));
				}
			}
		});
	}

	/**
	 * 登录成功：保存用户信息，登录环信；用户操作的登录之后回到主界面
	 */
	public void loginSuccess(String account, String pwd, JSONObject userData, boolean interactive) {
		PreferencesManager pm = PreferencesManager.getInstance();
		pm.putString(Constants.ACCOUNT, account);
		pm.putString(Constants.PWD, pwd);
		pm.putString(Constants.XTID, userData.getString("userid"));
		pm.putString(Constants.REALNAME, userData.getString("realname"));
		pm.putString(Constants.TX, userData.getString("tx"));
		pm.putBoolean(Constants.SFSF, userData.getBooleanValue("sfsf"));
		pm.putString(Constants.XMFL, userData.getString("xmfl"));
		pm.putString(Constants.YE, userData.getString("ye"));
		pm.putString(Constants.JF, userData.getString("jf"));
		pm.putString(Constants.GRADE, userData.getString("grade"));
		pm.putString(Constants.HXID, userData.getString("hxid"));
		// Set before the chat login starts, so the app counts as logged in even if the Easemob
		// login fails; that failure is only logged.
		setLogined(true);
		// 环信登录
		EMChatManager.getInstance().login(userData.getString("hxid"), pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
				Log.i("IMG", "环信登录失败" + message);
			}
		});
		if (interactive) {
			// current is the login or register screen that made this call, and it is finished at
			// the end of this block.
			Activity current = FastBaseActivity.getCurrentActivity();
			Activity main = FastBaseActivity.containActivity(MainActivity.class);
			// 注册成功时主界面已被关闭(finish)，要重新打开
			if (main != null && !main.isFinishing()) {
				((MainActivity) main).loginSuccess();
			} else {
				// True only when an old MainActivity still exists but is finishing; that
				// activity's later exitSystem call then clears the flag instead of logging out.
				mainReplaced = main != null;
				Intent intent = new Intent(current, MainActivity.class);
				intent.putExtra(Constants.ALREAD_LOGIN, true);
				current.startActivity(intent);
			}
			// 关闭登录(注册)界面
			current.finish();
		}
	}

	/**
	 * 用保存的账号密码登录
	 */
	public void autoLogin() {
		// Does nothing when either value is empty, for example after loginout, which blanks PWD
		// but keeps ACCOUNT.
		String account = getUserName();
		String pwd = PreferencesManager.getInstance().getString(Constants.PWD);
		if (!AppUtil.isEmpty(account) && !AppUtil.isEmpty(pwd)) {
			login(account, pwd, false);
		}
	}

	public boolean isLogined() {
		return logined;
	}

	public void setLogined(boolean logined) {
		this.logined = logined;
		PreferencesManager.getInstance().putBoolean(Constants.LOGIN, logined);
	}

	/**
	 * 退出登录：清除用户信息(保留账号)，退出环信，回到登录界面并关闭其他界面
	 */
	public void loginout() {
		setLogined(false);
		PreferencesManager pm = PreferencesManager.getInstance();
		for (String key : new String[] { Constants.PWD, Constants.XTID, Constants.REALNAME, Constants.TX,
				Constants.XMFL, Constants.YE, Constants.JF, Constants.GRADE, Constants.HXID }) {
			// Empty strings are written rather than keys removed, which is enough for autoLogin's
			// isEmpty check to skip the login.
			pm.putString(key, "");
		}
		pm.putBoolean(Constants.SFSF, false);
		// logout is called with a null callback, so its outcome is not observed.
		EMChatManager.getInstance().logout(null);
		// Other open screens are not finished here; LoginActivity only receives NEED_DELETE set to
		// true.
		Activity current = FastBaseActivity.getCurrentActivity();
		Intent intent = new Intent(current, LoginActivity.class);
		intent.putExtra(LoginActivity.NEED_DELETE, true);
		current.startActivity(intent);
	}

	/**
	 * 主界面销毁时退出：退出环信，保留账号密码供下次自动登录；被新主界面替换的旧主界面销毁时不退出
	 */
	public void exitSystem() {
		// The flag is consumed on first use: the old main screen's destruction only resets it, and
		// the next destruction runs the normal exit.
		if (mainReplaced) {
			mainReplaced = false;
			return;
		}
		// Only the login flag and the LOGIN key change here; the stored user fields are left
		// untouched.
		setLogined(false);
		EMChatManager.getInstance().logout(null);
	}
}
