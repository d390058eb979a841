/*
 * Lists three language choices and restarts the app when one is tapped. initData builds the
 * adapter before initListener attaches the click listener to it. A tap stores a language code in
 * preferences, covers the screen with a "switching" mask, and after about 100 ms starts
 * SplashActivity as a new task and ends the current process.
 */
package com.robot.td.minirobot.ui.fragment.setting;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.activity.SplashActivity;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.ArrayList;

/**
 * 语言设置界面
 */
public class CHLanguageFragment extends CHScanRecyclerViewFragment {
    // 显示语言列表
    public ArrayList<ModelBean> languageList = new ArrayList<>(3);

    @Override
    public void initData() {
        super.initData();

        // The order of these entries matters, because onItemClick maps list positions to stored
        // language codes.
        languageList.add(new ModelBean(R.drawable.model_icon0,"English",11));
        languageList.add(new ModelBean(R.drawable.model_icon0,"简体中文",15));
        languageList.add(new ModelBean(R.drawable.model_icon0,"繁體中文",14));

        adapter = new CHModelAdapter(hostActivity,languageList,R.layout.ch_model_itemview,layoutManager);
        recyclerView.setAdapter(adapter);

        // 定位到简体中文
        recyclerView.scrollToPosition(1);
    }

    @Override
    public void initListener() {
        super.initListener();

        adapter.setBtnListener(new CHModelAdapter.BtnOnClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                // Maps positions to codes: position 0 (English) stores 3, position 1 stores 1 and
                // position 2 stores 2. Any other position stores nothing but still restarts.
                switch (position){
                    case 0:
                        SpUtils.putInt("SuperBot_language",3);
                        break;
                    case 1:
                        SpUtils.putInt("SuperBot_language",1);
                        break;
                    case 2:
                        SpUtils.putInt("SuperBot_language",2);
                        break;
                }

                doRestart(CHLanguageFragment.this);
            }

            @Override
            public void onItemLongClick(int position, String text) {

            }

            @Override
            public void onDelete(int position) {

            }
        });
    }

    public final void restartApp(){
        // Clears the saved kit so the kit list falls back to its default kit after the restart.
        SpUtils.remove("AppKitType");
        TextView maskTip = new TextView(hostActivity);
        maskTip.setText(R.string.Switching);
        maskTip.setTextColor(ResUtils.getColor(R.color.white));
        maskTip.setGravity(Gravity.CENTER);
        maskTip.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        maskTip.setBackgroundColor(ResUtils.getColor(R.color.maskColor));
        // The mask covers the whole content area.
        hostActivity.addContentView(maskTip,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

        // The wait runs on a background thread, which leaves the UI thread free for about 100 ms
        // to draw the mask before the restart.
        new Thread(){
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is written to preferences before the process ends, so it
                            // persists into the next launch.
                            SpUtils.putBoolean("CHANGE_LANG_TIP", true);
                            Intent intent = new Intent(hostActivity, SplashActivity.class);
                            // CLEAR_TASK with NEW_TASK removes the existing activity stack and
                            // makes SplashActivity the root of a fresh task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                            // The current process is then ended, so the app comes back up from
                            // SplashActivity in a new process.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    });
                } catch (InterruptedException e) {
                    // If the sleep is interrupted, no restart happens and the mask stays on
                    // screen.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Static entry point used by the click listener; it only forwards to restartApp.
     */
    public static void doRestart(CHLanguageFragment fragment){
        fragment.restartApp();
    }
}
