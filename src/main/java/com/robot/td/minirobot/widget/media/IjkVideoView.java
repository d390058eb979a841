/*
 * A FrameLayout that runs an IjkMediaPlayer for a stream path and shows its frames in an ImageView
 * by polling. While the state is playing, a main-thread tick asks the player for its current
 * Bitmap every 100 ms, shows it unless in the background, and keeps it as shownFrame. Snapshots
 * compress shownFrame to a JPEG file, and a recording feeds each polled frame through AviWriter
 * into an MJPEG AVI file. currentState follows the player's callbacks, while targetState holds
 * what the caller asked for, so a start made before preparation finishes takes effect in
 * onPrepared.
 */
package com.robot.td.minirobot.widget.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays a camera stream on ijkplayer. Ten times a second, while playing, it shows the player's
 * picture; a snapshot writes the picture shown as a JPEG file, and a recording writes the
 * pictures shown as an MJPEG AVI file. Results go to the OnTookPicture and OnRecordVideo
 * listeners.
 */
public class IjkVideoView extends FrameLayout {

    /**
     * isInPlaybackState treats every state except error, idle and preparing as ready to start.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Polling rate of the frame tick and the frame rate written into the AVI header: 1000 / 10
     * gives a 100 ms delay and 100000 microseconds per frame.
     */
    private static final int FRAMES_PER_SECOND = 10;

    /** Values of setAspectRatio, as in ijkplayer's example widget. */
    private static final int AR_ASPECT_FIT_PARENT = 0;
    private static final int AR_ASPECT_FILL_PARENT = 1;
    private static final int AR_ASPECT_WRAP_CONTENT = 2;
    /**
     * Stretches the picture to the view's bounds without keeping its aspect ratio.
     */
    public static final int AR_MATCH_PARENT = 3;

    private final ImageView renderView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private IjkMediaPlayer mediaPlayer;
    private String videoPath;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private int render;
    /**
     * -1 means not set: the option is passed to the player only when the value is 0 or more.
     */
    private int rtpJpegParsePacketMethod = -1;
    private final boolean backgroundPlayEnabled = false;
    /**
     * While true, frames are still polled and recorded but not put on screen.
     */
    private boolean inBackground;

    /**
     * Last Bitmap got from the player, used by snapshots and as the default recording size. It is
     * compared by reference so the same bitmap is not set on the view twice.
     */
    private Bitmap shownFrame;
    /**
     * Non-null exactly while a recording runs; each tick appends a frame to it.
     */
    private AviWriter recorder;
    private String recordPath;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnTookPictureListener onTookPictureListener;
    private IMediaPlayer.OnRecordVideoListener onRecordVideoListener;

    /**
     * Runs on the main looper and reschedules itself only while currentState is playing. Error,
     * completion and release stop it by changing the state and removing pending callbacks.
     */
    private final Runnable frameTick = new Runnable() {
        @Override
        public void run() {
            showFrame();
            if (currentState == STATE_PLAYING) {
                handler.postDelayed(this, 1000 / FRAMES_PER_SECOND);
            }
        }
    };

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderView = new ImageView(context);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setAspectRatio(AR_ASPECT_FIT_PARENT);
    }

    /**
     * 1 a SurfaceView, 2 a TextureView in ijkplayer's widget; the pictures here are shown in an
     * ImageView whichever is chosen.
     */
    public void setRender(int render) {
        this.render = render;
    }

    public void setAspectRatio(int aspectRatio) {
        switch (aspectRatio) {
            case AR_ASPECT_FILL_PARENT:
                renderView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case AR_ASPECT_WRAP_CONTENT:
                renderView.setScaleType(ImageView.ScaleType.CENTER);
                break;
            case AR_MATCH_PARENT:
                renderView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            // AR_ASPECT_FIT_PARENT has no case of its own and takes this default, FIT_CENTER.
            default:
                renderView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
        }
    }

    /**
     * How the camera's RTP/JPEG packets are put together; given to the player as an option.
     */
    public void setRtpJpegParsePacketMethod(int method) {
        rtpJpegParsePacketMethod = method;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        openVideo();
    }

    private void openVideo() {
        if (videoPath == null) {
            return;
        }
        // Lets the old player go without clearing targetState, so a start asked for earlier still
        // applies once the new stream is prepared.
        release(false);
        mediaPlayer = new IjkMediaPlayer();
        if (rtpJpegParsePacketMethod >= 0) {
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "rtp-jpeg-parse-packet-method", rtpJpegParsePacketMethod);
        }
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                currentState = STATE_PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                // A start called while preparing only set targetState; it is carried out here.
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                handler.removeCallbacks(frameTick);
                // Returns true only when the caller's listener handled the error.
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                currentState = STATE_PLAYBACK_COMPLETED;
                targetState = STATE_PLAYBACK_COMPLETED;
                handler.removeCallbacks(frameTick);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepareAsync();
            // prepareAsync returns at once; onPrepared later moves the state on to prepared.
            currentState = STATE_PREPARING;
        } catch (IOException e) {
            // An IOException from setDataSource goes to the same error listener, with
            // MEDIA_ERROR_UNKNOWN and extra 0.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    /**
     * Plays now if the stream is prepared, otherwise as soon as it is.
     */
    public void start() {
        // When idle, preparing or failed, a start only records the wish; when already playing, it
        // changes nothing but targetState.
        if (isInPlaybackState() && currentState != STATE_PLAYING) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            // Removing pending ticks before running keeps a single tick chain; run() shows a frame
            // at once and schedules the next.
            handler.removeCallbacks(frameTick);
            frameTick.run();
        }
        targetState = STATE_PLAYING;
    }

    private void showFrame() {
        Bitmap frame = mediaPlayer == null ? null : mediaPlayer.getCurrentFrame();
        if (frame == null) {
            return;
        }
        if (frame != shownFrame && !inBackground) {
            renderView.setImageBitmap(frame);
        }
        shownFrame = frame;
        // Every tick appends a frame, even an unchanged one, so the file's length in frames at 10
        // per second roughly matches the time recorded.
        if (recorder != null) {
            try {
                // Each frame is scaled to the size fixed when recording started, so every frame
                // matches the header's width and height.
                recorder.addFrame(jpeg(frame, recorder.width, recorder.height));
            } catch (IOException e) {
                // A write failure stops the recording, deletes the file and reports -1.
                finishRecording(true);
            }
        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            // Finished while mediaPlayer is still set, so the record listener gets the player
            // rather than null.
            finishRecording(false);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
        handler.removeCallbacks(frameTick);
    }

    /**
     * Lets the player go; a recording that is running is finished first.
     */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            finishRecording(false);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
        handler.removeCallbacks(frameTick);
        // Cleared so a snapshot or recording cannot use a frame from the previous stream.
        shownFrame = null;
    }

    /**
     * This app plays the camera only while its screen is shown.
     */
    public boolean isBackgroundPlayEnabled() {
        return backgroundPlayEnabled;
    }

    /**
     * Keeps the player going without showing its pictures.
     */
    public void enterBackground() {
        inBackground = true;
    }

    public void stopBackgroundPlay() {
        inBackground = false;
    }

    /**
     * Writes the picture shown to dir/name.jpg, scaled to width x height when both are above 0.
     * type is the capture kind asked of the camera's player (1 a still); each writes the picture
     * shown. Reports 1 and the path, or -1 when nothing is shown yet or the file can't be written.
     */
    public void takeSnapshot(String dir, String name, int width, int height, int type) {
        // ".jpg" is appended to name; an existing file at that path is overwritten.
        String path = new File(dir, name + ".jpg").getAbsolutePath();
        int result = -1;
        if (shownFrame != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(path);
                // A width or height of 0 or less keeps the frame's own size; see jpeg.
                out.write(jpeg(shownFrame, width, height));
                result = 1;
            } catch (IOException e) {
                // Removes a partly written file so a failed snapshot leaves nothing behind.
                new File(path).delete();
            } finally {
                closeQuietly(out);
            }
        }
        if (onTookPictureListener != null) {
            // Reported even when nothing was shown, with -1 and a null path; mediaPlayer may be
            // null here.
            onTookPictureListener.onTookPicture(mediaPlayer, result, result == 1 ? path : null);
        }
    }

    /**
     * Records the pictures shown into dir/fileName until stopRecordVideo. Reports 0 when it has
     * started, or -1 when nothing is playing or the file can't be made.
     */
    public void startRecordVideo(String dir, String fileName, int width, int height) {
        // A second start while recording is ignored, with no report.
        if (recorder != null) {
            return;
        }
        String path = new File(dir, fileName).getAbsolutePath();
        // Needs a frame already shown, because its size is the default for the recording.
        if (currentState != STATE_PLAYING || shownFrame == null) {
            reportRecord(-1, path);
            return;
        }
        try {
            // Example: width 0 and height 0 with a 640 x 480 frame record at 640 x 480; jpeg then
            // scales any later frame of another size to match.
            recorder = new AviWriter(new File(path), width > 0 ? width : shownFrame.getWidth(),
                    height > 0 ? height : shownFrame.getHeight(), FRAMES_PER_SECOND);
        } catch (IOException e) {
            reportRecord(-1, path);
            return;
        }
        // Kept for finishRecording, which reports this path or deletes the file at it.
        recordPath = path;
        reportRecord(0, path);
    }

    /**
     * Finishes the recording's file and reports 1, or -1 if it can't be finished.
     */
    public void stopRecordVideo() {
        finishRecording(false);
    }

    private void finishRecording(boolean failed) {
        if (recorder == null) {
            return;
        }
        // Cleared before close, so a failure inside close or a later tick never writes to the
        // closed writer again.
        AviWriter writer = recorder;
        recorder = null;
        try {
            writer.close();
        } catch (IOException e) {
            // A failed close leaves the index or header incomplete, so the file is deleted like
            // any failed recording.
            failed = true;
        }
        if (failed) {
            new File(recordPath).delete();
        }
        reportRecord(failed ? -1 : 1, recordPath);
    }

    private void reportRecord(int status, String path) {
        if (onRecordVideoListener != null) {
            onRecordVideoListener.onRecordVideo(mediaPlayer, status, path);
        }
    }

    private static byte[] jpeg(Bitmap frame, int width, int height) {
        Bitmap picture = frame;
        // Scales only when both sizes are positive and differ from the frame's; otherwise the
        // frame is compressed as it is, at JPEG quality 85.
        if (width > 0 && height > 0 && (width != frame.getWidth() || height != frame.getHeight())) {
            picture = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    private static void closeQuietly(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnTookPictureListener(IMediaPlayer.OnTookPictureListener listener) {
        onTookPictureListener = listener;
    }

    public void setOnRecordVideoListener(IMediaPlayer.OnRecordVideoListener listener) {
        onRecordVideoListener = listener;
    }

    /**
     * An AVI file of one MJPEG video stream: the header, the 'movi' list of JPEG frames and the
     * 'idx1' index. The header is written again with the frame count when the file is closed.
     */
    private static final class AviWriter {
        /**
         * Bytes before the first frame: the RIFF header (12), the 'hdrl' list (8 + 192) and the
         * 'movi' list header (12), so 12 + 200 + 12 = 224.
         */
        private static final int HEADER_SIZE = 224;

        final int width;
        final int height;
        private final int fps;
        private final RandomAccessFile file;
        private final ArrayList<int[]> index = new ArrayList<>();
        /**
         * Size field of the 'movi' list: it starts at 4 for the 'movi' code itself and grows by
         * each chunk's 8-byte header plus its padded data.
         */
        private int moviSize = 4;
        /**
         * Largest JPEG so far, used for the header's buffer size and its estimate of bytes per
         * second.
         */
        private int largestFrame;

        AviWriter(File target, int width, int height, int fps) throws IOException {
            this.width = width;
            this.height = height;
            this.fps = fps;
            file = new RandomAccessFile(target, "rw");
            // setLength(0) drops the old contents of an existing file. The header written with 0
            // frames reserves the space and is replaced on close.
            file.setLength(0);
            file.write(header(0));
        }

        void addFrame(byte[] jpeg) throws IOException {
            // RIFF chunks are word-aligned: an odd length gets one zero pad byte while the size
            // field keeps the true length. Example: 1001 bytes are written as an 8-byte chunk
            // header and 1002 bytes of data.
            int padded = jpeg.length + (jpeg.length & 1);
            ByteBuffer chunk = ByteBuffer.allocate(8 + padded).order(ByteOrder.LITTLE_ENDIAN);
            chunk.put(fourCc("00dc")).putInt(jpeg.length).put(jpeg);
            file.write(chunk.array());
            // Offsets in the index count from the 'movi' four-character code.
            index.add(new int[]{moviSize, jpeg.length});
            // Example: a first frame of 1001 bytes is indexed at offset 4 and moves moviSize to 4
            // + 8 + 1002 = 1014, the offset of the next frame.
            moviSize += 8 + padded;
            largestFrame = Math.max(largestFrame, jpeg.length);
        }

        void close() throws IOException {
            try {
                // Each index entry is 16 bytes: chunk id, flags 0x10 marking a key frame, offset
                // and size.
                ByteBuffer idx = ByteBuffer.allocate(8 + 16 * index.size()).order(ByteOrder.LITTLE_ENDIAN);
                idx.put(fourCc("idx1")).putInt(16 * index.size());
                for (int[] entry : index) {
                    idx.put(fourCc("00dc")).putInt(0x10).putInt(entry[0]).putInt(entry[1]);
                }
                file.write(idx.array());
                // The header is rewritten last, once the frame count, moviSize and largestFrame
                // are known; the file is closed even if a write fails.
                file.seek(0);
                file.write(header(index.size()));
            } finally {
                file.close();
            }
        }

        private byte[] header(int frames) {
            ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
            // Counts everything after the first 8 bytes: the rest of the header (216, which
            // already includes the 'movi' code), the frame chunks (moviSize - 4) and the index (8
            // + 16 per frame). Example: with no frames, 216 + 0 + 8 = 224.
            int riffSize = HEADER_SIZE - 8 + moviSize - 4 + 8 + 16 * frames;
            buffer.put(fourCc("RIFF")).putInt(riffSize).put(fourCc("AVI "));
            buffer.put(fourCc("LIST")).putInt(192).put(fourCc("hdrl"));
            buffer.put(fourCc("avih")).putInt(56);
            // avih fields in order: microseconds per frame (100000 at 10 fps), max bytes per
            // second estimated as largestFrame * fps, padding, flags 0x10 (has index), total
            // frames, initial frames, one stream, suggested buffer size, width, height and four
            // reserved words.
            buffer.putInt(1000000 / fps).putInt(largestFrame * fps).putInt(0).putInt(0x10)
                    .putInt(frames).putInt(0).putInt(1).putInt(largestFrame)
                    .putInt(width).putInt(height).putInt(0).putInt(0).putInt(0).putInt(0);
            buffer.put(fourCc("LIST")).putInt(116).put(fourCc("strl"));
            buffer.put(fourCc("strh")).putInt(56);
            // strh: type 'vids' with handler 'MJPG', then rate over scale = fps / 1 frames a
            // second, length in frames, buffer size, quality -1 for the default, and the frame
            // rectangle from 0,0 to width,height.
            buffer.put(fourCc("vids")).put(fourCc("MJPG")).putInt(0).putShort((short) 0).putShort((short) 0)
                    .putInt(0).putInt(1).putInt(fps).putInt(0).putInt(frames).putInt(largestFrame)
                    .putInt(-1).putInt(0).putShort((short) 0).putShort((short) 0)
                    .putShort((short) width).putShort((short) height);
            buffer.put(fourCc("strf")).putInt(40);
            // strf holds a BITMAPINFOHEADER: 40 bytes, one plane, 24 bits per pixel, compression
            // 'MJPG' and an image size of width * height * 3.
            buffer.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24)
                    .put(fourCc("MJPG")).putInt(width * height * 3).putInt(0).putInt(0).putInt(0).putInt(0);
            // Ends with the 'movi' list header, so the frame chunks written right after it fall
            // inside that list.
            buffer.put(fourCc("LIST")).putInt(moviSize).put(fourCc("movi"));
            return buffer.array();
        }

        private static byte[] fourCc(String code) {
            return code.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        }
    }
}
