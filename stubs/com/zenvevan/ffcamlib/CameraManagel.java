// Stand-in for CameraManagel of the drone camera's SDK (com.zenvevan.ffcamlib, the camera maker's
// library with native code), which no registry serves. The camera itself is a device: here it
// connects at once and sends no frames. Watching the connection, the local recording and the
// scaling of frames do their real work.
package com.zenvevan.ffcamlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;

import com.tormelio.utils.FileManageSys;
import com.zenvevan.minterface.OnVideoDataRecv;

import org.greenrobot.eventbus.EventBus;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraManagel {
    /** The connection as last posted by the watcher. */
    public static volatile boolean connect_status = false;
    /** The listeners that the camera's frames are handed to. */
    public final List<OnVideoDataRecv> dataListeners = new CopyOnWriteArrayList<OnVideoDataRecv>();
    /** True while the camera's stream is started. */
    public boolean streaming = false;
    private Timer crtTimer;
    /** The local recording, which holds the stream that the camera sends. */
    private FileOutputStream recordStream;

    public void startPlay() {
        Ipcameral.connetflag = true;
    }

    public void play_video() {
        streaming = true;
    }

    public void stopPlay() {
        streaming = false;
        Ipcameral.connetflag = false;
    }

    public void exitApk() {
        stopGetCrt();
        stopRecord();
        dataListeners.clear();
        Ipcameral.ReleaseWindows();
    }

    /** Watches the connection and posts 1 on EventBus when it comes up, 2 when it is lost. */
    public void getCrt(Context context) {
        stopGetCrt();
        crtTimer = new Timer();
        crtTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (Ipcameral.connetflag != connect_status) {
                    connect_status = Ipcameral.connetflag;
                    EventBus.getDefault().post(connect_status ? 1 : 2);
                }
            }
        }, 0, 200);
    }

    public void stopGetCrt() {
        if (crtTimer != null) {
            crtTimer.cancel();
            crtTimer = null;
        }
    }

    /** Starts a timestamp-named recording in the video folder, with the view's frame as its .jpg. */
    public void startRecord(TextureView view) {
        String name = FileManageSys.y_sformat.format(new Date());
        try {
            recordStream = new FileOutputStream(FileManageSys.get_record_path() + name + ".mp4");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap frame = view.getBitmap();
        if (frame != null) {
            FileManageSys.write_bitmap(FileManageSys.get_record_path(), view.getContext(), frame, name + ".jpg");
        }
    }

    public void stopRecord() {
        if (recordStream != null) {
            try {
                recordStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            recordStream = null;
        }
    }

    public Bitmap compressBitmap(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 1 for an MJX pre camera; the stand-in camera is not one. */
    public int IsMjxPre() {
        return 0;
    }

    public void setOnDataRecvLisenner(OnVideoDataRecv listener) {
        dataListeners.add(listener);
    }

    public void RemoveDataRecvLisenner(OnVideoDataRecv listener) {
        dataListeners.remove(listener);
    }
}
