/*
 * Shows the balance stored under the "ye" preference, formatted through AppUtil.getNumByTwo, and
 * opens TakeCashActivity from its cash button.
 */
package com.draravio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.PreferencesManager;
import com.pririfen.util.AppUtil;
import com.solvelio.ybzx.R;

public class MyBalanceActivity extends FastBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_balance_layout);
		initTitle("我的余额");
		initView();
	}

	public void initView() {
		Button getCash = (Button) findViewById(R.id.get_cach_btn);
		getCash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyBalanceActivity.this, TakeCashActivity.class);
				startActivity(intent);
			}
		});
		// The balance is read once, from onCreate, so it is not refreshed when the user comes back
		// from TakeCashActivity.
		TextView money = (TextView) findViewById(R.id.my_balance_money_txt);
		String ye = PreferencesManager.getInstance().getString("ye");
		ye = AppUtil.getNumByTwo(ye);
		money.setText("￥" + ye);
	}

}
