/*
 * Splash screen that fades its image from 30% to full opacity over 1.5 seconds, then opens
 * MainActivity and closes itself.
 */
package com.draravio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.pririfen.common.FastBaseActivity;
import com.solvelio.ybzx.R;

public class LuanchActivity extends FastBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.luanch_layout);
		ImageView imageView = (ImageView) findViewById(R.id.luanch_png);
		// The image starts at 0.3 alpha rather than 0, so it is partly visible from the first
		// frame.
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(1500);
		aa.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				startActivity(new Intent(LuanchActivity.this, MainActivity.class));
				// Finishing here removes the splash from the back stack, so Back from MainActivity
				// does not return to it.
				finish();
			}
		});
		imageView.setAnimation(aa);
	}
}
