/*
 * Drives an album screen with a two-item roulette selector and two fragments, one for photos and
 * one for videos. initTabs fills the selector, selects item 0 and shows its fragment, and
 * bindSelectListener turns taps into selection changes and each reported selection into a
 * showFragment call. showFragment reuses a fragment found by its tag or creates and registers a
 * new one, then places it in R.id.fg_menu and records it in currentFragment, which refreshCurrent
 * reads. All fragment work goes through the activity's fragment manager, so every call that shows
 * a fragment must come before release.
 */
package com.robot.td.minirobot.presenter;

import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseActivity;
import com.robot.td.minirobot.base.BasePresenter;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentPhoto;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentVideo;
import com.robot.td.minirobot.ui.view.RouletteSelectionView;
import com.robot.td.minirobot.utils.ResUtils;

import java.util.ArrayList;

public class AlbumPresenter extends BasePresenter {
    /**
     * Supplies the fragment manager for showFragment; release sets it to null, after which
     * showFragment cannot run.
     */
    public BaseActivity activity;

    public CallBack callBack;

    /**
     * Tab labels in selector order: index 0 is the photo label and index 1 the video label,
     * matching the fragment cases in showFragment.
     */
    public ArrayList<String> titles;

    /**
     * The fragment most recently passed to the container by showFragment; null before the first
     * call, in which case refreshCurrent does nothing.
     */
    public Fragment currentFragment;

    public AlbumPresenter(
            BaseActivity activity,
            CallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void initTabs() {
        titles = new ArrayList<>();
        titles.add(ResUtils.getString(R.string.scratch_photo));
        titles.add(ResUtils.getString(R.string.scratch_video));
        callBack.getRouletteView().setData(titles);
        callBack.getRouletteView().setSelect(0);
        showFragment(0);
    }

    public void bindSelectListener() {
        callBack.getRouletteView().setOnSelectListener(new RouletteSelectionView.Listener() {
            @Override
            public void onItemClick(RouletteSelectionView.RouletteSelectionItemView rouletteSelectionItemView, int position) {
                // A tap on the item that is already selected is ignored; any other tap moves the
                // selection, passing true to selectPosition.
                if (position != callBack.getRouletteView().getSelectPositon()) {
                    callBack.getRouletteView().selectPosition(position, true);
                }
            }

            @Override
            public void onItemSelected(RouletteSelectionView.RouletteSelectionItemView rouletteSelectionItemView, int position) {
                // Each reported selection position is mapped to a fragment by showFragment.
                showFragment(position);
            }
        });
    }

    public void release() {
        if (activity != null) {
            activity = null;
        }
    }

    public final void showFragment(int position) {
        // Tags are "album" plus the position, so position 1 looks up "album1"; a fragment found
        // under that tag is reused rather than created again.
        currentFragment = activity.getSupportFragmentManager().findFragmentByTag("album" + position);
        if (currentFragment == null) {
            switch (position) {
                // Any position other than 1 gets a photo fragment; for example, position 3 creates
                // a photo fragment stored under the tag "album3".
                default:
                case 0:
                    currentFragment = new AlbumFragmentPhoto();
                    break;
                case 1:
                    currentFragment = new AlbumFragmentVideo();
                    break;
            }
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // A new fragment is first added under its tag with no container and pushed on the back
            // stack, so later lookups by the same tag find it.
            ft.add(currentFragment, "album" + position);
            ft.addToBackStack("album" + position);
            ft.commit();
        }
        // A second transaction then puts the fragment, new or found, into the R.id.fg_menu
        // container under the same tag.
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fg_menu, currentFragment, "album" + position);
        ft.commit();
    }

    public boolean dispatchTouch(MotionEvent motionEvent) {
        // Touches are handed straight to the roulette view, and its return value is passed back as
        // the consumed flag.
        return callBack.getRouletteView().onTouchEvent(motionEvent);
    }

    public void refreshCurrent() {
        refreshFragment(currentFragment);
    }

    public void refreshFragment(Fragment fragment) {
        // Only the two album fragment types are refreshed; a null or any other fragment is
        // ignored.
        if (fragment instanceof AlbumFragmentPhoto) {
            ((AlbumFragmentPhoto) fragment).refreshData();
        } else if (fragment instanceof AlbumFragmentVideo) {
            ((AlbumFragmentVideo) fragment).refreshData();
        }
    }

    public interface CallBack {
        RouletteSelectionView getRouletteView();
    }
}
