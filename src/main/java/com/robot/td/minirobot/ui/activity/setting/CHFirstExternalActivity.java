/*
 * Hosts two module-list fragments side by side and creates them only after layout, so each
 * receives its container's measured width. The first fragment is handed the second so it has a
 * reference to it. On entry it shows a language-change tip when a stored flag is set. onResume
 * hides the right button, and also the back button when the launching intent asks for that.
 */
package com.robot.td.minirobot.ui.activity.setting;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;
import com.robot.td.minirobot.ui.fragment.setting.CHFirstExternalFragment;
import com.robot.td.minirobot.ui.fragment.setting.CHSecondExternalFragment;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.SpUtils;

/**
 * 首次外接模块
 */
public class CHFirstExternalActivity extends CHBGActivity {

    /**
     * firstKitLayout is posted to in initData, so initView must run first or the post call would
     * hit a null field.
     */
    public FrameLayout firstKitLayout, secondKitLayout;

    public CHFirstExternalActivity() {
        super(R.layout.ch_activity_external);
    }

    @Override
    public void initView() {
        super.initView();
        // The flag is cleared right after it is read, so the tip appears at most once for each
        // time other code sets it to true.
        if (SpUtils.getBoolean("CHANGE_LANG_TIP", false))
            DialogUtils.showDialog(this, R.string.CHANGE_LANG_TIP);
        SpUtils.putBoolean("CHANGE_LANG_TIP", false);

        firstKitLayout = findViewById(R.id.firstKitFrameLayout);
        secondKitLayout = findViewById(R.id.secondKitFrameLayout);
    }

    @Override
    public void initData() {
        super.initData();

        // 等布局测量完成后再按容器宽度创建两个模块列表
        firstKitLayout.post(new Runnable() {
            @Override
            public void run() {
                // The second fragment is created first because the first fragment's factory takes
                // it as an argument.
                CHSecondExternalFragment secondFragment = CHSecondExternalFragment.newInstance(secondKitLayout.getWidth());
                FragmentManager secondFragmentManager = getSupportFragmentManager();
                FragmentTransaction secondFragmentTransaction = secondFragmentManager.beginTransaction();
                secondFragmentTransaction.replace(R.id.secondKitFrameLayout, secondFragment);
                // Both fragments go through the same support FragmentManager but in two separate
                // transactions, each replacing whatever its container already holds.
                secondFragmentTransaction.commit();

                // The first fragment gets its own container's width plus the already-committed
                // second fragment instance.
                CHFirstExternalFragment firstFragment = CHFirstExternalFragment.newInstance(firstKitLayout
                        .getWidth(), secondFragment);
                FragmentManager firstFragmentManager = getSupportFragmentManager();
                FragmentTransaction firstFragmentTransaction = firstFragmentManager
                        .beginTransaction();
                firstFragmentTransaction.replace(R.id.firstKitFrameLayout, firstFragment);
                firstFragmentTransaction.commit();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The right button is hidden again on every resume, not only on first display.
        rightBtn.setVisibility(View.GONE);
        // A missing extra defaults to false, so the back button stays visible. CHAgeSelectActivity
        // passes true. INVISIBLE keeps the button's space in the layout, unlike GONE.
        if (getIntent() != null && getIntent().getBooleanExtra("IsHideBack", false))
            backBtn.setVisibility(View.INVISIBLE);
    }

}
