/*
 * Shows a message screen with extra window flags. Tapping the message opens OrderDialogActivity
 * and closes this screen.
 */
package com.draravio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pririfen.common.FastBaseActivity;
import com.solvelio.ybzx.R;

public class QdMessageActivity extends FastBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.qd_message_layout);
		TextView messageTxt = (TextView)findViewById(R.id.qd_message_txt);
		messageTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(QdMessageActivity.this,OrderDialogActivity.class);
				startActivity(intent);
				// Finishing here takes this screen off the back stack, so back from the order
				// dialog does not return to it.
				QdMessageActivity.this.finish();
			}
		});
	}

	/**
	 * Adds the flags every time the window is attached, and does not call super.
	 */
	@Override
	public void onAttachedToWindow() {
		// raw window flag bits
		this.getWindow().addFlags(6817750);
	}

}
