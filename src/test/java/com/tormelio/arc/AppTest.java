/*
 * Robolectric tests of the app's entry points: launch from the package's launcher intent, main
 * menu navigation, process exit on destroy, the help and shop screens, and MyApplication's
 * activity stack helpers. The launch checks pin the screen size MyApplication records (470 by 320
 * under the default qualifiers), image loader setup, creation of the photo and video folders, the
 * background picked by aspect ratio, and the camera stream start. The exit test installs a
 * SecurityManager that turns System.exit into an exception, so the JVM survives and the exit
 * status can be asserted.
 */
package com.tormelio.arc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvevan.ffcamlib.Ipcameral;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Starts the launcher activity that the manifest names, as the launcher does. */
    private static Activity launch() throws ClassNotFoundException {
        // Resolving through the package manager uses the manifest's launcher entry, so the
        // instanceof check below fails if that entry stops naming MainActivity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tormelio.arc");
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and visible, so the activity is fully
        // shown before any view is inspected.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private static int background(Activity main) {
        // Reads the top-left pixel of the root layout's background bitmap; the cast throws
        // ClassCastException if the background is not a BitmapDrawable.
        return ((BitmapDrawable) main.findViewById(R.id.activity_main).getBackground()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void launch_startsCameraStreamOnNarrowScreenBackground() throws Exception {
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        assertSame(main.getApplication(), MyApplication.getInstance());
        assertEquals(470, MyApplication.width);
        assertEquals(320, MyApplication.height);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Robo.PHOTOS.isDirectory() && Robo.VIDEOS.isDirectory());
        // 470 / 320 is below 1.5: playbg
        assertEquals(0xFF1A237E, background(main));
        // Launching alone is expected to connect the camera and start streaming; no step here
        // starts it.
        assertTrue(Ipcameral.connetflag && MyApplication.camera.streaming);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp")
    public void launch_wideScreenShowsPlaybg0() throws Exception {
        // Under w800dp-h480dp the ratio is 800 / 480, about 1.67, not below 1.5, so the other
        // background bitmap is expected.
        assertEquals(0xFF1B5E20, background(launch()));
    }

    @Test
    public void mainMenu_opensHelpPlayAndShop() throws Exception {
        Activity main = launch();
        // The two arrays are parallel: the button at each index should start the screen at the
        // same index.
        int[] buttons = {R.id.mainhelp, R.id.play, R.id.shop};
        Class<?>[] screens = {HelpActivity.class, PlayActivity.class, ShopActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass sees only the
            // click it just made.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void exit_stopsCameraThenEndsProcess() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SecurityManager before = System.getSecurityManager();
        // checkPermission is overridden to allow everything, so the test and Robolectric keep
        // working with the manager installed; only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Putting the status in the message lets the catch block assert that the exit code
                // would have been 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.destroy();
            // Reached only if destroy returns without calling System.exit.
            fail("the process did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restoring in finally keeps later tests from inheriting the exit trap, even when an
            // assertion above fails.
            System.setSecurityManager(before);
        }
        // Checked after the trapped exit: the camera must already be stopped by the time exit is
        // called, since nothing would run after a real exit.
        assertFalse(Ipcameral.connetflag || MyApplication.camera.streaming);
    }

    @Test
    public void help_showsHelpScreen() {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        ViewGroup content = help.findViewById(android.R.id.content);
        // The help layout's first child under the content frame must be a TextView whose text
        // mentions Play.
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("Play"));
    }

    @Test
    public void shop_loadsUrlInWebView() {
        ShopActivity shop = Robolectric.setupActivity(ShopActivity.class);
        WebView web = shop.findViewById(R.id.shop_webview);
        // Compares against the activity's own url field, so the address itself is not pinned here.
        assertEquals(shop.url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void activityStack_tracksAndFinishes() {
        // Clears whatever earlier tests left on the static stack so the order below is exact.
        MyApplication.finishAllActivity();
        Activity file = Robolectric.buildActivity(FileActivity.class).create().get();
        Activity help1 = Robolectric.buildActivity(HelpActivity.class).create().get();
        Activity help2 = Robolectric.buildActivity(HelpActivity.class).create().get();
        // An activity created and then destroyed must leave the stack; otherwise the HelpActivity
        // lookups below would see three entries.
        Robolectric.buildActivity(HelpActivity.class).create().destroy();
        Activity shop = Robolectric.buildActivity(ShopActivity.class).create().get();
        MyApplication app = MyApplication.getInstance();
        assertSame(shop, MyApplication.currentActivity());
        assertSame(shop, app.getTopActivity());
        assertEquals(ShopActivity.class.getName(), app.getTopActivityName());
        // With two HelpActivity entries, findActivity returns the one pushed first.
        assertSame(help1, MyApplication.findActivity(HelpActivity.class));
        // two matches, neither of them last
        MyApplication.finishActivity(HelpActivity.class);
        // One call finishes every match, not just the first one found.
        assertTrue(help1.isFinishing() && help2.isFinishing());
        assertNull(MyApplication.findActivity(HelpActivity.class));
        MyApplication.finishCurrentActivity();
        assertTrue(shop.isFinishing());
        // Finishing the top removes it, so the file hub becomes the top again.
        assertSame(file, app.getTopActivity());
        // appExit finishes what remains and empties the stack, after which both top queries return
        // null.
        MyApplication.appExit();
        assertTrue(file.isFinishing());
        assertNull(MyApplication.currentActivity());
        assertNull(app.getTopActivityName());
    }
}
