// Stand-in for Vitamio's MediaPlayer, which no registry here serves: it wraps the
// android.media.MediaPlayer of a playing file and takes its current frame with
// MediaMetadataRetriever.
package io.vov.vitamio;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class MediaPlayer {
    private final android.media.MediaPlayer player;
    private final String path;
    private MediaMetadataRetriever retriever;

    public MediaPlayer(android.media.MediaPlayer player, String path) {
        this.player = player;
        this.path = path;
    }

    /** The frame at the current playback position, or null when there is none. */
    public Bitmap getCurrentFrame() {
        if (retriever == null) {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
        }
        // Unlike Vitamio, which hands back the decoded frame, this decodes the file again.
        return retriever.getFrameAtTime(player.getCurrentPosition() * 1000L,
                MediaMetadataRetriever.OPTION_CLOSEST);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }
}
