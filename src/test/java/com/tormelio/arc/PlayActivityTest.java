/*
 * Robolectric tests of the live camera screen: the preview surface handoff, connection state,
 * photo capture, recording with its timer, the mirror command, and the split VR layout. setUp
 * resets the static connection flags and the last sent parameter, empties the folders, and fully
 * starts PlayActivity; tearDown destroys the activity unless a test already has, then drains the
 * main looper. connect starts play through MyApplication.camera and waits for the connected flag
 * and a visible preview, so later steps act on a connected screen.
 */
package com.tormelio.arc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelio.myview.MyTextureView;
import com.zenvevan.ffcamlib.CameraManagel;
import com.zenvevan.ffcamlib.Ipcameral;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    private ActivityController<PlayActivity> controller;
    private PlayActivity play;
    private MyTextureView preview;

    @Before
    public void setUp() {
        // Reset so that earlier tests cannot leave the screen connected or a command recorded.
        Ipcameral.connetflag = false;
        CameraManagel.connect_status = false;
        Ipcameral.lastParameter = null;
        Robo.clean();
        controller = Robolectric.buildActivity(PlayActivity.class).setup();
        play = controller.get();
        preview = play.findViewById(R.id.mysurfaceview);
    }

    @After
    public void tearDown() {
        // Some tests destroy the activity themselves; this skips a second destroy.
        if (!play.isDestroyed()) {
            controller.destroy();
        }
        // Draining the main looper keeps work queued by this test from running during the next.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Connects and waits until event 1 is handled; an event left queued would stall EventBus. */
    private void connect() throws InterruptedException {
        MyApplication.camera.startPlay();
        Robo.await(() -> CameraManagel.connect_status && preview.getVisibility() == View.VISIBLE);
    }

    private void click(int id) {
        play.findViewById(id).performClick();
    }

    private int icon(int id) {
        // Returns the resource id the image's drawable was created from, so icons can be compared
        // by id.
        return shadowOf(((ImageView) play.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void liveView_handsSurfaceAndFollowsConnection() throws Exception {
        SurfaceTexture texture = new SurfaceTexture(0);
        // Feeding a texture to the preview's listener must publish a display window to Ipcameral,
        // and destroying the texture must clear it.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1, 1);
        assertNotNull(Ipcameral.displayWindow);
        preview.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture);
        assertNull(Ipcameral.displayWindow);

        // Before any connection the preview stays INVISIBLE.
        assertEquals(View.INVISIBLE, preview.getVisibility());
        connect();
        click(R.id.record_img);
        MyApplication.camera.stopPlay();
        // Dropping the connection after the record control was tapped must return the icon to
        // record_nor and hide the timer label; the wait covers the asynchronous disconnect
        // handling.
        Robo.await(() -> icon(R.id.record_img) == R.mipmap.record_nor);
        assertFalse(CameraManagel.connect_status);
        assertEquals(View.GONE, play.findViewById(R.id.record_tv).getVisibility());

        controller.destroy();
        MyApplication.camera.startPlay();
        Thread.sleep(500);
        // Once the screen is destroyed, starting play must not mark a connection: after half a
        // second connect_status is still false.
        assertFalse(CameraManagel.connect_status);
    }

    @Test
    public void takePhoto_savesScaledFrameWithShutterSound() throws Exception {
        connect();
        // The texture gives the preview a frame to grab; without one nothing is saved, as the next
        // test checks.
        preview.setSurfaceTexture(new SurfaceTexture(0));
        click(R.id.takephoto_img);
        // Reads the activity's private sp field to confirm the shutter sound resource was played.
        SoundPool sound = ReflectionHelpers.getField(play, "sp");
        assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.photo_m));
        File[] photos = Robo.PHOTOS.listFiles();
        assertEquals(1, photos.length);
        // Photo names are 17 digits followed by .jpg.
        assertTrue(photos[0].getName().matches("\\d{17}\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(photos[0].getPath());
        // The saved frame must be 1280 by 720, whatever the preview's own size.
        assertEquals(1280, saved.getWidth());
        assertEquals(720, saved.getHeight());
        assertEquals("Taking photo is successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takePhoto_savesNothingWithoutConnectionOrFrame() throws Exception {
        click(R.id.takephoto_img);
        connect();
        // Neither a tap while disconnected nor a tap while connected without a texture may save a
        // file or show a toast.
        click(R.id.takephoto_img);
        assertEquals(0, Robo.PHOTOS.listFiles().length);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void record_withoutConnectionAsksForWifi() {
        click(R.id.record_img);
        // Without a connection, recording is refused with a toast, and both the recording flag and
        // the icon stay idle.
        assertEquals("please connect the wifi of plane...", ShadowToast.getTextOfLatestToast());
        assertFalse(Ipcameral.sdCardRecording);
        assertEquals(R.mipmap.record_nor, icon(R.id.record_img));
    }

    @Test
    public void record_startsBothRecordingsCountsAndStops() throws Exception {
        connect();
        preview.setSurfaceTexture(new SurfaceTexture(0));
        click(R.id.record_img);
        assertTrue(Ipcameral.sdCardRecording);
        String[] names = Robo.VIDEOS.list();
        Arrays.sort(names);
        assertEquals(2, names.length);
        assertTrue(names[0].matches("\\d{17}\\.jpg"));
        // Recording writes a .jpg and an .mp4 under one 17-digit base name; sorted, the .jpg is
        // first because j precedes m.
        assertEquals(names[0].replace(".jpg", ".mp4"), names[1]);
        assertEquals(R.mipmap.record_sel, icon(R.id.record_img));
        TextView label = play.findViewById(R.id.record_tv);
        assertEquals(View.VISIBLE, label.getVisibility());
        // The label counts in minutes:seconds and must reach 00:01 within await's five seconds.
        Robo.await(() -> "00:01".contentEquals(label.getText()));

        click(R.id.record_img);
        assertFalse(Ipcameral.sdCardRecording);
        // Stopping resets the label to 00:00 before hiding it.
        assertEquals("00:00", label.getText().toString());
        assertEquals(View.GONE, label.getVisibility());
        assertEquals(R.mipmap.record_nor, icon(R.id.record_img));

        // leaving the screen mid-recording stops both recordings and the timer
        click(R.id.record_img);
        controller.destroy();
        assertFalse(Ipcameral.sdCardRecording);
        // Destroying mid-recording must stop the SD card recording and null the camera's
        // recordStream field.
        assertNull(ReflectionHelpers.getField(MyApplication.camera, "recordStream"));
        Timer timer = ReflectionHelpers.getField(play, "timer");
        // A cancelled java.util.Timer throws IllegalStateException on schedule, which shows that
        // destroy cancelled the activity's timer.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 1));
    }

    @Test
    public void mirror_sendsCommandOnlyWhileConnected() throws Exception {
        click(R.id.rev_img);
        assertNull(Ipcameral.lastParameter);
        connect();
        click(R.id.rev_img);
        // The mirror tap is ignored while disconnected; once connected, a single tap records
        // exactly this command string.
        assertEquals("MirrorImg=6;", Ipcameral.lastParameter);
    }

    @Test
    public void vr_splitsViewAndRestoresIt() {
        // The normal controls that VR mode hides and that leaving it must restore.
        int[] controls = {R.id.backhome_img, R.id.takephoto_img, R.id.record_img, R.id.rev_img, R.id.files_img, R.id.d3_img};
        MyTextureView right = play.findViewById(R.id.d3surfaceview);
        click(R.id.d3_img);
        for (int id : controls) {
            assertEquals(View.GONE, play.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, play.findViewById(R.id.d3back_img).getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        FrameLayout.LayoutParams half = (FrameLayout.LayoutParams) right.getLayoutParams();
        assertEquals(MyApplication.width / 2, half.width);
        assertEquals(MyApplication.width / 2, half.leftMargin);
        // Each half gets width / 2, and the right one is shifted by the same amount; a width of
        // 470 gives 235 for all three values.
        assertEquals(MyApplication.width / 2, preview.getLayoutParams().width);
        right.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        // The right view publishes its own window, to Ipcameral.vrWindow.
        assertNotNull(Ipcameral.vrWindow);

        click(R.id.d3back_img);
        for (int id : controls) {
            assertEquals(View.VISIBLE, play.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, play.findViewById(R.id.d3back_img).getVisibility());
        assertEquals(View.GONE, right.getVisibility());
        assertFalse(right.isVr());
        // Leaving VR must clear the right view's VR flag and give the preview the full width back.
        assertEquals(MyApplication.width, preview.getLayoutParams().width);
    }
}
