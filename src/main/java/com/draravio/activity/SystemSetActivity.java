/*
 * Builds the settings screen: logout, password-change and feedback buttons, plus two toggles for
 * order messages and online state. The login state is read once during setup. The password and
 * feedback buttons use that value either to open their screen or to show a toast. Both toggles
 * start from stored values that default to true, and every change is written straight back to
 * PreferencesManager. The stored boolean sfsf decides whether the rows for the two toggles are
 * shown at all.
 */
package com.draravio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.PreferencesManager;
import com.pririfen.util.ToastUtil;
import com.solvelio.ybzx.R;
import com.draravio.common.SystemManager;

/**
 * 系统设置Activity
 */
public class SystemSetActivity extends FastBaseActivity
{


    private Button out_login_btn;
    private Button updatePwdBtn;
    private ToggleButton acceptBtn;
    private ToggleButton onlineBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_set_layout);

        initTitle("系统设置");

        initView();
    }

    @SuppressWarnings("deprecation")
    private void initView()
    {
        // Captured once here. Logging in or out while this screen stays open does not change what
        // the buttons do until initView runs again.
        final boolean login = SystemManager.getInstance().isLogined();
        out_login_btn = (Button) findViewById(R.id.my_outlogin_btn);
        out_login_btn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Logout is passed to SystemManager with no login check, so the button acts
                // whether or not the user is logged in.
                SystemManager.getInstance().loginout();
            }
        });


        updatePwdBtn = (Button) findViewById(R.id.update_pwd_btn);
        updatePwdBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (!login)
                {
                    ToastUtil.showToast("您还未登录，请登录后再进行操作");
                } else
                {
                    Intent intent = new Intent(SystemSetActivity.this, UpatePwdActivity.class);
                    startActivity(intent);
                }

            }
        });

        RelativeLayout acceptLayout = (RelativeLayout) findViewById(R.id.accept_message_layout);
        // A key that was never stored reads as true, so a user who never touched this toggle sees
        // it checked.
        boolean accept = PreferencesManager.getInstance().getBooleanDefaultTrue("accept_order_message");
        acceptBtn = (ToggleButton) findViewById(R.id.accept_message_btn);
        acceptBtn.setChecked(accept);
        acceptBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                PreferencesManager.getInstance().putBoolean("accept_order_message", isChecked);
                // Every change of this toggle, on or off, also clears the stored order_id.
                PreferencesManager.getInstance().putString("order_id", "");
                if (isChecked)
                {
                    ToastUtil.showToast("接收抢单信息！");
                } else
                {
                    ToastUtil.showToast("不接收抢单信息！");
                }
            }
        });

        // sfsf is read once and controls both the order-message row and the online row.
        boolean sfsf = PreferencesManager.getInstance().getBoolean("sfsf");
        if (sfsf)
        {
            acceptLayout.setVisibility(View.VISIBLE);
        } else
        {
            acceptLayout.setVisibility(View.GONE);
        }


        RelativeLayout onlineLayout = (RelativeLayout) findViewById(R.id.system_online_layout);
        // is_online also reads as true when never stored, so the toggle starts in the online
        // state.
        boolean online = PreferencesManager.getInstance().getBooleanDefaultTrue("is_online");
        onlineBtn = (ToggleButton) findViewById(R.id.system_online_btn);
        onlineBtn.setChecked(online);
        onlineBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                PreferencesManager.getInstance().putBoolean("is_online", isChecked);
                if (!isChecked)
                {
                    // Going offline sets the shared flag MainActivity.IS_CLEAR_MY_POSITION to
                    // false. Going online leaves it as it is.
                    MainActivity.IS_CLEAR_MY_POSITION = false;
                    ToastUtil.showToast("离线！");
                } else
                {
                    ToastUtil.showToast("在线！");
                }
            }
        });

        if (sfsf)
        {
            onlineLayout.setVisibility(View.VISIBLE);
        } else
        {
            onlineLayout.setVisibility(View.GONE);
        }
        Button suggestBtn = (Button) findViewById(R.id.my_suggest_btn);
        suggestBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses the same login value captured at setup as the password button.
                if (!login)
                {
                    ToastUtil.showToast("您还未登录，请登录后再进行操作");
                } else
                {
                    Intent intent = new Intent(SystemSetActivity.this, SuggestActivity.class);
                    startActivity(intent);
                }
            }
        });

 }
}
