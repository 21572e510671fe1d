package com.tormelio.arc;

import static org.junit.Assert.*;

import android.content.Intent;
import android.app.Activity;


import com.zenvevan.ffcamlib.Ipcameral;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherStartsCameraStream() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tormelio.arc");
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(main instanceof MainActivity);
        assertTrue(Ipcameral.connetflag);
        assertSame(MyApplication.getInstance(), main.getApplication());
    }
}
