/*
 * Checks the album screens against files that are written into Global's photo and video folders
 * before each test: two JPEG snapshots, and one recording with a JPEG still of the same base name.
 * Every test calls layout after anything that opens, switches or removes views, so the
 * RecyclerViews have children to count and click. NATIVE graphics mode makes Bitmap.compress run
 * through native graphics code, so the snapshots are real JPEGs. The tests cover the two grids,
 * long-press delete, the separate list screens and the full-screen photo pager.
 */
package com.robot.td.minirobot.fpv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.album.AlbumActivity;
import com.robot.td.minirobot.ui.activity.album.CHPhotoListActivity;
import com.robot.td.minirobot.ui.activity.album.CHVideoListActivity;
import com.robot.td.minirobot.ui.activity.album.ShowPhotoActivity;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentPhoto;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentVideo;
import com.robot.td.minirobot.ui.view.AlbumPhotoView;
import com.robot.td.minirobot.ui.view.AlbumVideoView;
import com.robot.td.minirobot.utils.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
public class AlbumTest {

    private File photo1, photo2, video, still;

    /** Two snapshots and one recording with its still, as live view leaves them. */
    @Before
    public void capture() throws Exception {
        photo1 = jpeg(new File(Global.getPhotoDir(), "20260101_120000000.jpg"));
        photo2 = jpeg(new File(Global.getPhotoDir(), "20260101_120001000.jpg"));
        // The still shares the recording's base name, which is what lets the video list delete
        // both together.
        still = jpeg(new File(Global.getVideoDir(), "20260101_120002000.jpg"));
        video = new File(Global.getVideoDir(), "20260101_120002000.avi");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Only four bytes are written, because the tests use the recording's path and never
            // decode it.
            out.write(new byte[]{'R', 'I', 'F', 'F'});
        }
    }

    private static File jpeg(File file) throws Exception {
        // Parent folders are created as needed. Each file gets a 64 by 48 image at JPEG quality
        // 80.
        file.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }

    private static void layout(Activity activity) {
        // Measures and lays out the whole window at the real screen size, so views changed since
        // the last pass get positions and children.
        View root = activity.getWindow().getDecorView();
        int width = Global.getRealScreenWidth(), height = Global.getRealScreenHeight();
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    @Test
    public void theAlbumShowsThePhotoAndVideoGridsAPhotoOpensFullScreenAndAVideoPlays() throws Exception {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        layout(album);
        AlbumFragmentPhoto photos = (AlbumFragmentPhoto) album.getSupportFragmentManager().findFragmentByTag("album0");
        // Two photos give two grid children.
        assertEquals(2, photos.recyclerView.getChildCount());

        photos.recyclerView.getChildAt(1).performClick();
        Intent show = shadowOf(album).getNextStartedActivity();
        assertEquals(ShowPhotoActivity.class.getName(), show.getComponent().getClassName());
        // The full-screen intent carries every path, with the later-named file first, plus the
        // index tapped. Child 1 is photo1, at index 1.
        assertEquals(Arrays.asList(photo2.getPath(), photo1.getPath()), show.getStringArrayListExtra("show_photo_data"));
        assertEquals(1, show.getIntExtra("show_photo_select", -1));

        // Roulette item 1 switches to the video grid, found under the tag album1.
        album.rouletteView.items.get(1).performClick();
        ShadowLooper.idleMainLooper();
        layout(album);
        AlbumFragmentVideo videos = (AlbumFragmentVideo) album.getSupportFragmentManager().findFragmentByTag("album1");
        assertTrue(videos.isVisible());
        assertEquals(1, videos.recyclerView.getChildCount());
        videos.recyclerView.getChildAt(0).performClick();
        assertNotNull(Jzvd.CURRENT_JZVD);
        // Clicking the tile starts playback of the recording's path through Jzvd's current player.
        assertEquals(video.getPath(), Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl().toString());
    }

    @Test
    public void backAfterBothGridsLeavesTheAlbum() {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        album.rouletteView.items.get(1).performClick();
        ShadowLooper.idleMainLooper();
        // Once both grids have been shown, one back press finishes the album.
        album.onBackPressed();
        assertTrue(album.isFinishing());
    }

    @Test
    public void aLongPressShakesTheTilesAndDeleteRemovesTheFile() throws Exception {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        layout(album);
        AlbumFragmentPhoto photos = (AlbumFragmentPhoto) album.getSupportFragmentManager().findFragmentByTag("album0");
        // A long press makes the tiles show their delete views, and the layout pass after it is
        // needed before the tile can be read.
        photos.recyclerView.getChildAt(0).performLongClick();
        layout(album);
        AlbumPhotoView tile = (AlbumPhotoView) photos.recyclerView.getChildAt(0);
        assertEquals(View.VISIBLE, tile.deleteView.getVisibility());

        tile.deleteView.performClick();
        layout(album);
        // Child 0 is photo2 because later names come first, so its file is the one removed and one
        // child remains.
        assertFalse(photo2.exists());
        assertTrue(photo1.exists());
        assertEquals(1, photos.recyclerView.getChildCount());
    }

    @Test
    public void thePhotoAndVideoListsShowTheFoldersOnTheirOwnScreens() throws Exception {
        CHPhotoListActivity photoList = Robolectric.buildActivity(CHPhotoListActivity.class).setup().get();
        layout(photoList);
        assertEquals(photoList.getString(R.string.scratch_photo), photoList.titleView.getText().toString());
        assertEquals(2, photoList.fragment.recyclerView.getChildCount());

        CHVideoListActivity videoList = Robolectric.buildActivity(CHVideoListActivity.class).setup().get();
        layout(videoList);
        assertEquals(videoList.getString(R.string.scratch_video), videoList.titleView.getText().toString());
        assertEquals(1, videoList.fragment.recyclerView.getChildCount());
        // A recording is deleted with its still.
        videoList.fragment.recyclerView.getChildAt(0).performLongClick();
        layout(videoList);
        ((AlbumVideoView) videoList.fragment.recyclerView.getChildAt(0)).deleteView.performClick();
        assertFalse(video.exists() || still.exists());
        // The adapter is left with no items once the recording is deleted.
        assertEquals(0, videoList.fragment.adapter.getItemCount());
    }

    @Test
    public void fullScreenPhotosSwipeAndATapCloses() throws Exception {
        // Opens on index 1, which is photo1.
        Intent intent = new Intent().putStringArrayListExtra("show_photo_data",
                new ArrayList<>(Arrays.asList(photo2.getPath(), photo1.getPath()))).putExtra("show_photo_select", 1);
        ShowPhotoActivity screen = Robolectric.buildActivity(ShowPhotoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        layout(screen);
        RecyclerView pager = screen.findViewById(R.id.recyclerView);
        LinearLayoutManager pages = (LinearLayoutManager) pager.getLayoutManager();
        assertEquals(1, pages.findFirstCompletelyVisibleItemPosition());

        // A swipe to the right shows the first photo.
        long t = SystemClock.uptimeMillis();
        // A drag from x 200 to 600 in 50-pixel steps, with timestamps rising as x grows, pulls the
        // pager back toward index 0.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        for (int x = 250; x <= 600; x += 50) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 10, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 600, 200, 0));
        // Twenty rounds of 50 ms give the snap scroll time to settle, with a layout after each
        // round.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            layout(screen);
        }
        assertEquals(0, pages.findFirstCompletelyVisibleItemPosition());

        View photo = pager.getChildAt(0).findViewById(R.id.photo_view);
        t = SystemClock.uptimeMillis();
        // A short tap with no movement on the photo view. The screen has finished after a second
        // of looper time.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }
}
