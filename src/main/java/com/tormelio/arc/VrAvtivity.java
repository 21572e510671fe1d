/*
 * Plays a video file in a VideoView and mirrors it into a second SurfaceView by copying the
 * player's current frame onto that surface every 42 ms, about 24 times a second. The path comes
 * from the launching intent, and playback starts in onResume only when the file exists. The
 * MediaPlayer handed to onPrepared is shared with the timer thread. The timer starts when video2's
 * surface is created and stops when it is destroyed, and both threads synchronize on the activity
 * so the last frame is not recycled while it is being drawn. Reaching the end of the video closes
 * the activity.
 */
package com.tormelio.arc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VrAvtivity extends Activity  {
    private VideoView video1;
    private SurfaceView video2;
   String path=null;
    /**
     * Screen width and height in pixels, filled in by getNoHasVirtualKey and used to size the two
     * halves.
     */
    private int X,y;
    private  Timer mTimer;
    private TimerTask mTimerTask;
    private Bitmap mbt=null;
    /**
     * Latest frame taken from the player, replaced on each tick and recycled in stopVideo.
     */
    private Bitmap bt;
    /**
     * Set in onPrepared and read by the timer thread; null until the video is prepared.
     */
    MediaPlayer media;
    File video;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr);
        // Must run before the sizing below, since X and y are 0 until it does.
        getNoHasVirtualKey();
        video1 = (VideoView) findViewById(R.id.video1);
        video2 = (SurfaceView) findViewById(R.id.video2);
        View gr1= findViewById(R.id.gr1);
        View gr2= findViewById(R.id.gr2);
        // Each half gets half the screen in both directions, e.g. a 1920 by 1080 screen gives two
        // 960 by 540 areas.
        gr1.getLayoutParams().width= X /2;
        gr1.getLayoutParams().height= y /2;
        gr2.getLayoutParams().width= X /2;
        gr2.getLayoutParams().height= y /2;
        // The intent must carry PATHINFO, because new File(null) throws a NullPointerException.
        path=this.getIntent().getStringExtra(ImagePagerActivity.PATHINFO);
        video=new File(path);

        // Only registers the callback; drawing starts when the surface is created.
        setSurface();
    }

    /**
     * 无虚拟按键界面宽高
     */
    public void getNoHasVirtualKey(){
        // Reads the default display's size in pixels, with y as the height and X as the width.
        y = getWindowManager().getDefaultDisplay().getHeight();
        X = getWindowManager().getDefaultDisplay().getWidth();

    }

    /**
     * 设置右侧surface的回调函数
     */
    private void setSurface() {
        video2.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // When the surface goes away, for instance after onPause hides video2, the timer
                // stops, so no tick locks a surface that no longer exists.
                stopVideo();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Each new surface starts its own Timer; stopVideo cancels and clears the previous
                // one when the surface goes.
                draw3d();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {

            }
        });
    }

    /**
     * 绘制3D效果图
     */
    private void draw3d() {
        mTimer = new Timer();
        // Runs at once and then every 42 ms with fixed delay, so a slow tick pushes later ones
        // back rather than bunching them up.
        mTimer.schedule(mTimerTask = new TimerTask() {
            public void run() {

				/*在此锁定画布，绘制当前视频帧*/
                // The frame is drawn under the activity's lock, so stopVideo never recycles it
                // mid-draw.
                synchronized (VrAvtivity.this) {
                    try {

                        // Each tick locks one canvas and releases it below, so no lock outlives a tick.
                        Canvas cvs = video2.getHolder().lockCanvas(null);
                        if (cvs != null) {
                            try {
                                // media is set only in onPrepared; a tick before that throws here,
                                // the exception is printed below, and the finally still posts the
                                // canvas.
                                bt = media.getCurrentFrame();

                                Rect sourRect;
                                Rect dst;

                                sourRect = new Rect(0, 0, bt.getWidth(), bt.getHeight());
                                // The whole frame is stretched over the whole canvas, so a 1280 by
                                // 720 frame on a 960 by 540 surface is scaled by 0.75 in both
                                // directions.
                                dst = new Rect(0, 0, cvs.getWidth(),
                                        cvs.getHeight());
                                cvs.drawBitmap(bt, sourRect, dst, null);
                            } finally {
                                // The canvas is posted even when drawing throws, so the next tick
                                // locks afresh.
                                video2.getHolder().unlockCanvasAndPost(cvs);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, 42);
    }
    /**
     * Re-encodes the bitmap as PNG and decodes it with inSampleSize 2 and RGB_565, halving each
     * side and storing two bytes per pixel, e.g. 1280 by 720 becomes 640 by 360.
     */
    private Bitmap setConfig(Bitmap bt){
        ByteArrayOutputStream dataByte = new ByteArrayOutputStream();
        bt.compress(Bitmap.CompressFormat.PNG, 100, dataByte);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 2;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        bt = BitmapFactory.decodeByteArray(dataByte.toByteArray(),
                0, dataByte.size(), opts);
        return bt;
    }
    /**
     * 关闭3D效果图
     */
    private void stopVideo() {
        // Both fields are nulled, so a repeated call skips them and the next draw3d creates fresh
        // ones.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        // The last frame taken from the player is recycled here, after the timer has stopped
        // and any tick still drawing it has finished.
        synchronized (this) {
            if (bt != null) {
                bt.recycle();
            }
        }
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // Called from each onResume when the file exists, so the path and listeners are set again
        // after every return.
        video1.setVideoPath(path);
        video1.requestFocus();

        video1.setMediaController(new MediaController(this));

        video1.setVideoLayout(2, 0);

        video1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                video1.start();
                media=mp;
                // Showing video2 creates its surface, which starts draw3d through the callback, so
                // mirroring begins only once media has been set.
                video2.setVisibility(View.VISIBLE);
            }
        });
        video1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The mirror surface is hidden before finishing, and the exit uses the same slide
                // animation as the back button.
                video2.setVisibility(View.INVISIBLE);
                VrAvtivity.this.finish();
                VrAvtivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(video.exists()) {
            playVideo();
        }

    }

    @Override
    protected void onPause() {
        video1.pause();
        // Hiding video2 destroys its surface, which stops the timer through surfaceDestroyed;
        // onPrepared makes it visible again after the next resume.
        video2.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set right after finishing begins, matching the exit used when the
        // video completes.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);

    }
}
