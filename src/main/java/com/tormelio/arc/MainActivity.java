/*
 * Home screen. It chooses a background image by screen aspect ratio and starts playback on the
 * shared MyApplication.camera. Taps on help, play and shop open their activities. When destroyed,
 * it stops the camera and ends the whole process.
 */
package com.tormelio.arc;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zhy.autolayout.AutoLayoutActivity;

public class MainActivity extends AutoLayoutActivity {

	private Intent mIntent = new Intent();
	private RelativeLayout activity_main;
	/**
	 * MyApplication.onCreate runs before any activity is created, so these hold the screen size,
	 * with width as the longer side.
	 */
	private int mScreenWidth = MyApplication.width;
	private int mScreenHeight = MyApplication.height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		activity_main = (RelativeLayout) findViewById(R.id.activity_main);
		// For 1920 by 1080, m is 1.78, which picks playbg0; for 1024 by 768, m is 1.33, which
		// picks playbg. Because width is at least height, m is never below 1.
		float m = (float) mScreenWidth / mScreenHeight;
		if (m < 1.5) {
			activity_main.setBackgroundResource(R.mipmap.playbg);
		} else {
			activity_main.setBackgroundResource(R.mipmap.playbg0);
		}
		MyApplication.camera.startPlay();
		MyApplication.camera.play_video();
	}

	/**
	 * Routes by the clicked view's id. Every target opens with the same slide-down entry, and
	 * unknown ids are ignored.
	 */
	public void MainClick(View view) {
		switch (view.getId()) {
		case R.id.mainhelp:
			mIntent.setClass(this, HelpActivity.class);
			startActivity(mIntent);
			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
			break;
		case R.id.play:
			mIntent.setClass(this, PlayActivity.class);
			startActivity(mIntent);
			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
			break;
		case R.id.shop:
			mIntent.setClass(this, ShopActivity.class);
			startActivity(mIntent);
			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_top);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The camera is stopped and its exit called before the process is ended with
		// System.exit(0).
		MyApplication.camera.stopPlay();
		MyApplication.camera.exitApk();
		java.lang.System.exit(0);
		ActivityManager activityMgr = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		activityMgr.killBackgroundProcesses(getPackageName());
		java.lang.System.exit(0);
	}
}
