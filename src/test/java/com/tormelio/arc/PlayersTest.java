/*
 * Robolectric tests of the two file players and the frame-queue view. The plain player must load
 * the given path, start, and finish at completion. The VR player lays out half-width groups,
 * reveals its mirror surface only after prepare, keeps a timer only while that surface exists, and
 * finishes at completion. The MySurfaceView tests check the cap on queued frames, and that
 * rendering drains the queue only between surfaceCreated and surfaceDestroyed, while the view is a
 * camera data listener.
 */
package com.tormelio.arc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.VideoView;

import com.tormelio.myview.MySurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    @Test
    public void videoPlayer_playsGivenFileAndClosesAtEnd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyVideoPlayer.class)
                .putExtra(MyVideoPlayer.VIDEO_PATH, "/videos/clip.mp4");
        MyVideoPlayer player = Robolectric.buildActivity(MyVideoPlayer.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals("/videos/clip.mp4", video.getVideoPath());
        // The shadow records both the path that was set and that start was called.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Completion is triggered by hand with a null player.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void vrPlayer_mirrorsFramesOncePreparedAndClosesAtEnd() throws Exception {
        Robo.clean();
        // A zero-length file is enough, since the path is only passed along and frame grabs are
        // expected to fail.
        File clip = Robo.file(Robo.VIDEOS, "vr.mp4", 1_000_000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VrAvtivity.class)
                .putExtra(ImagePagerActivity.PATHINFO, clip.getPath());
        VrAvtivity vr = Robolectric.buildActivity(VrAvtivity.class, intent).setup().get();
        // The left group takes half the display width.
        assertEquals(vr.getWindowManager().getDefaultDisplay().getWidth() / 2,
                vr.findViewById(R.id.gr1).getLayoutParams().width);
        ShadowVideoView left = shadowOf((VideoView) vr.findViewById(R.id.video1));
        assertEquals(clip.getPath(), left.getVideoPath());
        SurfaceView right = vr.findViewById(R.id.video2);
        assertEquals(View.INVISIBLE, right.getVisibility());

        // Preparing must start the left video and make the right surface visible.
        left.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, left.getCurrentVideoState());
        assertEquals(View.VISIBLE, right.getVisibility());
        // a surface that gives canvases; the empty file has no frame, so each draw throws
        AtomicInteger posts = new AtomicInteger();
        // The holder counts unlockCanvasAndPost calls; since each draw throws, reaching two posts
        // shows the canvas is still posted after a failed draw, on repeated timer runs.
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return new Canvas();
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                posts.incrementAndGet();
            }
        };
        Set<SurfaceHolder.Callback> callbacks = shadowOf(right).getFakeSurfaceHolder().getCallbacks();
        // The callbacks were read from the original holder before this swap, so the activity's own
        // callback is driven with the new holder.
        ReflectionHelpers.setField(shadowOf(right), "fakeSurfaceHolder", holder);
        for (SurfaceHolder.Callback callback : callbacks) {
            callback.surfaceCreated(holder);
            // mTimer must exist right after surfaceCreated and be cleared by surfaceDestroyed.
            assertNotNull(ReflectionHelpers.getField(vr, "mTimer"));
            Robo.await(() -> posts.get() >= 2);
            callback.surfaceDestroyed(holder);
            assertNull(ReflectionHelpers.getField(vr, "mTimer"));
        }

        left.getOnCompletionListener().onCompletion(null);
        // Completion must hide the right surface again and finish the activity.
        assertEquals(View.INVISIBLE, right.getVisibility());
        assertTrue(vr.isFinishing());
    }

    @Test
    public void frameView_keepsFiveFramesAndDropsUpToNextTypeOneFrame() {
        MySurfaceView view = new MySurfaceView(RuntimeEnvironment.getApplication());
        BlockingQueue<MySurfaceView.DataQueue> queue = ReflectionHelpers.getField(view, "videoList");
        // Five frames typed 1, 0, 0, 1, 0 fill the queue to its cap of five.
        for (int type : new int[] {1, 0, 0, 1, 0}) {
            view.dataRecv(2, 2, 0, new byte[8], type);
        }
        assertEquals(5, queue.size());
        view.dataRecv(2, 2, 0, new byte[8], 0);
        assertEquals(2, queue.size());
        // A sixth frame overflows the queue: only two frames remain, with a type-1 frame at the
        // head.
        assertEquals(1, queue.peek().mFrameType);
    }

    @Test
    public void frameView_drawsQueuedFramesWhileRegisteredWithCamera() throws Exception {
        MySurfaceView view = new MySurfaceView(RuntimeEnvironment.getApplication());
        BlockingQueue<MySurfaceView.DataQueue> queue = ReflectionHelpers.getField(view, "videoList");
        // Creating the surface must register the view with MyApplication.camera and start
        // rendering.
        view.surfaceCreated(view.getHolder());
        assertTrue(MyApplication.camera.dataListeners.contains(view));
        for (int i = 0; i < 4; i++) {
            view.dataRecv(2, 2, 0, new byte[8], 1);
        }
        // The render loop must consume queued frames until one remains.
        Robo.await(() -> queue.size() == 1);
        view.surfaceDestroyed(view.getHolder());
        assertFalse(MyApplication.camera.dataListeners.contains(view));
        // the render thread has ended
        assertTrue(queue.isEmpty());
        view.dataRecv(2, 2, 0, new byte[8], 1);
        // After surfaceDestroyed the queue is emptied, and a new frame is not queued.
        assertTrue(queue.isEmpty());
    }
}
