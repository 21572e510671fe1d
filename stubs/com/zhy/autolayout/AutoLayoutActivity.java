// Stand-in for AutoLayout's AutoLayoutActivity (com.zhy:autolayout), which no registry here serves:
// the base of the app's screens, a plain Activity.
package com.zhy.autolayout;

import android.app.Activity;

/**
 * Unlike AutoLayout's, this swaps no views for scaling ones.
 */
public class AutoLayoutActivity extends Activity {
}
