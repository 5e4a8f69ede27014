/*
 * Login screen that validates the typed user name and password and hands them to SystemManager,
 * with links to registration and password recovery. When started with NEED_DELETE set to true it
 * first closes the other open activities, so it can act as the single screen left after logout.
 * The user name field is prefilled from SystemManager when a saved name exists.
 */
package com.draravio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pririfen.common.FastBaseActivity;
import com.pririfen.util.AppUtil;
import com.pririfen.util.ToastUtil;
import com.solvelio.ybzx.R;
import com.draravio.common.SystemManager;

/**
 * 登录
 */
public class LoginActivity extends FastBaseActivity {
	/**
	 * Boolean intent extra; when it is absent, getBoolean yields false and nothing is closed.
	 */
	public static final String NEED_DELETE = "need_delete";
	private EditText username;
	private EditText pwd;
	private Button loginBtn;
	private Button registerBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bunle = getIntent().getExtras();
		if (bunle != null) {
			boolean isDelete = bunle.getBoolean(NEED_DELETE);
			// destoryActivitys runs before super.onCreate, so the close happens before this
			// activity's own setup.
			if (isDelete) {
				destoryActivitys(null);//退出所有Activity
			}
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);

		initTitle("登录");
		username = (EditText) findViewById(R.id.login_user_edittext);
		pwd = (EditText) findViewById(R.id.login_password_edittext);

		String dlzh = SystemManager.getInstance().getUserName();
		// Prefill only when a saved name exists, so an empty saved value leaves the field's hint
		// visible.
		if (!AppUtil.isEmpty(dlzh)) {
			username.setText(dlzh);
		}

		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = username.getText().toString();
				String pswd = pwd.getText().toString();

				// The name is checked first, so when both fields are empty only the user name
				// message appears.
				if (AppUtil.isEmpty(name)) {
					ToastUtil.showToast("用户名不能为空！");
				} else if (AppUtil.isEmpty(pswd)) {
					ToastUtil.showToast("密码不能为空！");
				} else {
					// Login runs only once both fields are non-empty; what happens after success
					// is left to SystemManager.
					SystemManager.getInstance().login(name, pswd, true);
				}
			}
		});

		registerBtn = (Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});

		Button forgetPwdBtn = (Button) findViewById(R.id.forgot_password_btn);
		forgetPwdBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
				startActivity(intent);
			}
		});

	}

}
