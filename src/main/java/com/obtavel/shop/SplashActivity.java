/*
 * Shows a splash image for two seconds, then opens MainActivity and closes itself. jumpCancelled,
 * set in onDestroy, stops the delayed jump if the splash is closed first.
 */
package com.obtavel.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.obtavel.shop.util.ResourceUtils;

public class SplashActivity extends BaseActivity {

	private ImageView splashImage;
	private boolean jumpCancelled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initViews();
		openMainDelayed();
	}
	
	private void initViews() {
		splashImage = (ImageView) findViewById(R.id.iv);
		splashImage.setBackgroundDrawable(ResourceUtils.getDrawable(this, R.drawable.bg_splash));
	}
	
	private void openMainDelayed() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The delayed task already runs on the main thread, so runOnUiThread executes it
				// immediately.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!jumpCancelled) {
							startActivity(new Intent(SplashActivity.this, MainActivity.class));
							finish();
						}
					}
				});

			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		jumpCancelled = true;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK ) {
    		// Back ends the whole process at once, so the pending jump never runs.
    		System.exit(0);
    		return true;
    	}
        return super.onKeyDown(keyCode, event);
	}
}
