/*
 * Shows the images found under the "FileName" path in a photo viewer fragment titled with
 * "ModelName". initData reads the intent extras and sorts the image files. It passes their
 * absolute paths, the start index, the title view and the control option to CHShowPhotoFragment in
 * the imageBG container. initView sets the background and moves the title beside the back button
 * after layout.
 */
package com.robot.td.minirobot.ui.activity.tutorial;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.fragment.app.FragmentTransaction;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;
import com.robot.td.minirobot.ui.fragment.showphoto.CHShowPhotoFragment;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.DownLoadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ConstructDetailActivity extends CHBGActivity {
    /**
     * Stays -1 only when there is no intent; otherwise it takes "construct_detail", which defaults
     * to 0.
     */
    public int detailIndex = -1;
    /**
     * Replaced by the "ControlOption" extra, which is null when that extra is absent.
     */
    public String controlOption = "";
    @Override
    public void initData() {
        super.initData();
        // Stays empty when there is no intent or the file listing returns null; the fragment is
        // still created, with an empty list.
        ArrayList<String> urls = new ArrayList<>();
        String path = null;
        Intent intent = getIntent();
        if(intent != null) {
            detailIndex = intent.getIntExtra("construct_detail", 0);
            path = intent.getStringExtra("FileName");
            controlOption = intent.getStringExtra("ControlOption");
            titleView.setText(intent.getStringExtra("ModelName"));
            File[] files = DownLoadUtils.listImageFiles(path);
            if(files != null) {
                // Shorter names first, then alphabetical ignoring case
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        String s1 = f1.getName();
                        String s2 = f2.getName();
                        // Length decides first, so numbered names sort numerically: "2.png" (5
                        // chars) comes before "10.png" (6 chars). Plain string order would put
                        // "10.png" first.
                        int res = s1.length() - s2.length();
                        if (res == 0) {
                            res = s1.compareToIgnoreCase(s2);
                        }
                        return res;
                    }
                });
                for(File file : files) {
                    urls.add(file.getAbsolutePath());
                }
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The title passed here is the "ModelName" text set above, or whatever titleView held when
        // there is no intent.
        transaction.replace(R.id.imageBG, CHShowPhotoFragment.newInstance(urls, detailIndex, 0, titleView.getText().toString(), path, titleView, controlOption));
        transaction.commit();
    }

    @Override
    public void initView() {
        super.initView();
        backgroundImage.setActualImageResource(R.drawable.build_bg_superbot);
        // Posted so it runs after layout; before layout backBtn.getWidth() returns 0.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                // Example: with the back button at x=20 and 40 px wide, the title starts at 60
                // plus 10dp converted to pixels.
                titleView.setX(backBtn.getX() + backBtn.getWidth() + CalculateUtils.dp2px(10));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears contentLayout on every resume, so only the photo fragment in imageBG stays
        // visible.
        if(contentLayout.getChildCount() > 0)
            contentLayout.removeAllViews();
    }
}
