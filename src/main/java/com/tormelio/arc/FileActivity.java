/*
 * Menu screen for saved recordings and photos. onFileClick uses the clicked view's id to open
 * ScanVideoActivity or ScanPhotoActivity, or to close this screen. The static imageLoader is the
 * ImageLoader singleton that ScanAdapter uses to draw thumbnails, and MyApplication configures it
 * at startup.
 */
package com.tormelio.arc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.AutoLayoutActivity;

public class FileActivity extends AutoLayoutActivity {

	/**
	 * Public and static so that adapters can reach the loader without a reference to this
	 * activity.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One intent is reused for every click; setClass replaces the target each time.
	 */
	private Intent mIntent = new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file);
	}

	public void onFileClick(View view) {
		switch (view.getId()) {
		case R.id.backplay_img:
			 this.finish();
			 // The back button on screen uses the same slide-down exit as onBackPressed.
			 overridePendingTransition(R.anim.slide_in_up,
						R.anim.slide_out_down);
			 break;
		case R.id.filereocrd_img:
			mIntent.setClass(this, ScanVideoActivity.class);
			startActivity(mIntent);
			overridePendingTransition(R.anim.slide_in_down,
					R.anim.slide_out_top);
			break;
		case R.id.filephoto_img:
			mIntent.setClass(this, ScanPhotoActivity.class);
			startActivity(mIntent);
			overridePendingTransition(R.anim.slide_in_down,
					R.anim.slide_out_top);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		 super.onBackPressed();
		 overridePendingTransition(R.anim.slide_in_up,
					R.anim.slide_out_down);
	    }
}
