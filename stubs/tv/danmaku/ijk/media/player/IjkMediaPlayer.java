// Stand-in for ijkplayer (tv.danmaku.ijk.media.player, not served by any registry): no decoder; it reaches the source and shows a plain frame.
package tv.danmaku.ijk.media.player;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Preparing checks that the source can be reached: a stream's host and port take a TCP connection
 * (rtsp defaults to 554, http to 80), a file must exist. Then the player reports prepared, or an
 * I/O error, on the looper of the thread that made it. While prepared its picture is a plain
 * frame of a fixed size, which is what snapshots and recordings take.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;
    private static final int FRAME_COLOR = Color.rgb(0x30, 0x50, 0x70);
    private static final int CONNECT_TIMEOUT_MS = 3000;

    private final Handler eventHandler;
    private String source;
    private volatile boolean released;
    private boolean prepared;
    private Bitmap frame;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * Does nothing here; in ijkplayer it loads the player's native libraries, through libLoader
     * when one is given.
     */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /**
     * Empty here; in ijkplayer this and native_profileEnd are native calls.
     */
    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    /**
     * Options tune the native demuxer and decoder, which the stand-in does not have.
     */
    public void setOption(int category, String name, long value) {
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (path == null || path.length() == 0) {
            throw new IOException("no data source");
        }
        source = path;
    }

    @Override
    public void prepareAsync() {
        final String path = source;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean reached = reach(path);
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        if (reached) {
                            prepared = true;
                            if (onPreparedListener != null) {
                                onPreparedListener.onPrepared(IjkMediaPlayer.this);
                            }
                        } else if (onErrorListener != null) {
                            onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                        }
                    }
                });
            }
        }, "ijk-prepare").start();
    }

    private static boolean reach(String path) {
        if (path == null) {
            return false;
        }
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            return new File(scheme == null ? path : uri.getPath()).isFile();
        }
        int port = uri.getPort();
        if (port < 0) {
            port = scheme.startsWith("http") ? (scheme.equals("https") ? 443 : 80) : 554;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Does nothing here, so nothing plays; in ijkplayer, start begins or resumes playback of the
     * prepared source.
     */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
        prepared = false;
    }

    @Override
    public void reset() {
        prepared = false;
        source = null;
    }

    @Override
    public void release() {
        released = true;
        prepared = false;
    }

    /**
     * The picture now shown, or null before the source is prepared.
     */
    public Bitmap getCurrentFrame() {
        if (!prepared) {
            return null;
        }
        if (frame == null) {
            frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
            frame.eraseColor(FRAME_COLOR);
        }
        return frame;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        // This stub never calls the completion listener; ijkplayer calls it when playback reaches
        // the end of the source.
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}
