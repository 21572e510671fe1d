/*
 * Tests of the FileManageSys storage helpers and the IPUtils address lookup under Robolectric.
 * Sizes come from registered StatFs stats, and the shared photo-name formatter is swapped for a
 * fixed pattern so a name collision can be forced. The Wi-Fi shadow decides which branch
 * getIpAddress takes.
 */
package com.tormelio.arc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.tormelio.utils.FileManageSys;
import com.tormelio.utils.IPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void storage_givesFoldersSizesAndPictures() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(FileManageSys.get_snapshot_path().endsWith("/Carrera_RC/Carrera_RC_P/"));
        assertTrue(FileManageSys.get_record_path().endsWith("/Carrera_RC/Carrera_RC_V/"));
        // 4096-byte blocks; four blocks are held back from the free count
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2560, 1284, 1284);
        // 2560 blocks of 4096 bytes are 10 MiB in total; 1284 available minus the four held back
        // leaves 1280 blocks, which is 5 MiB.
        assertEquals(10, FileManageSys.get_total_size());
        assertEquals(5, FileManageSys.get_available_size());

        Bitmap bg = FileManageSys.ReadBitmapById(context, R.mipmap.bg);
        assertEquals(64, bg.getWidth());
        // The mipmap must decode 64 pixels wide and in RGB_565.
        assertEquals(Bitmap.Config.RGB_565, bg.getConfig());

        Robo.clean();
        SimpleDateFormat clock = FileManageSys.y_sformat;
        // The quoted pattern makes every formatted name the same literal, so the second save below
        // must collide with the first.
        FileManageSys.y_sformat = new SimpleDateFormat("'20260101120000123'");
        try {
            // both within the same millisecond
            assertTrue(FileManageSys.savePicture(context, bg));
            assertTrue(FileManageSys.savePicture(context, bg));
        } finally {
            // Restored in finally so later tests get real time-based names.
            FileManageSys.y_sformat = clock;
        }
        String[] saved = Robo.PHOTOS.list();
        Arrays.sort(saved);
        // The colliding save keeps the base name and appends 1 before .jpg instead of overwriting.
        assertArrayEquals(new String[] {"20260101120000123.jpg", "202601011200001231.jpg"}, saved);
        // A null bitmap reports failure.
        assertFalse(FileManageSys.savePicture(context, null));
    }

    @Test
    public void ipAddress_fromWifiWhileOnElseFirstOtherInterface() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.0.2.7"));
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);
        // With Wi-Fi enabled, the address comes from the connection info.
        assertEquals("192.0.2.7", IPUtils.getIpAddress(context));

        wifi.setWifiEnabled(false);
        String ip = IPUtils.getIpAddress(context);
        if (ip != null) {
            InetAddress address = InetAddress.getByName(ip);
            // With Wi-Fi off, the result depends on the host's interfaces, so only its kind is
            // checked: null is allowed, but a loopback or link-local address must never be
            // returned.
            assertFalse(address.isLoopbackAddress() || address.isLinkLocalAddress());
        }
    }
}
