// Stand-in for ijkplayer (tv.danmaku.ijk.media.player, not served by any registry), as extended by the Wi-Fi camera's SDK: the player interface and its listeners.
package tv.danmaku.ijk.media.player;

import java.io.IOException;

/**
 * Declares only a few of ijkplayer's player methods; the library's interface also has pause,
 * seekTo, getDuration and others.
 */
public interface IMediaPlayer {

    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_ERROR_IO = -1004;

    void setDataSource(String path) throws IOException;

    void prepareAsync();

    void start();

    void stop();

    void reset();

    void release();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    /**
     * Result of a snapshot: 1 when the picture was written to path, below 0 when it failed.
     */
    interface OnTookPictureListener {
        void onTookPicture(IMediaPlayer mp, int result, String path);
    }

    /**
     * State of a recording: 0 when it started, above 0 when it stopped and path is complete,
     * below 0 on an error.
     */
    interface OnRecordVideoListener {
        void onRecordVideo(IMediaPlayer mp, int status, String path);
    }
}
