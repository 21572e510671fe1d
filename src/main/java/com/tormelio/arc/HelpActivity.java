/*
 * Shows the help layout; going back finishes as usual but swaps the default transition for the
 * slide_in_up and slide_out_down animations.
 */
package com.tormelio.arc;

import android.os.Bundle;

import com.zhy.autolayout.AutoLayoutActivity;

/**
 * Help screen, opened from the main menu.
 */
public class HelpActivity extends AutoLayoutActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
	}
}
