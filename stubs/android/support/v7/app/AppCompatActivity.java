// Stand-in for the support library's v7 AppCompatActivity, which no registry here serves:
// the base of ShopActivity, a plain Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the support library's, this adds nothing to Activity.
 */
public class AppCompatActivity extends Activity {
}
