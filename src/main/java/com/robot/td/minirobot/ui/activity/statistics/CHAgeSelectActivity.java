/*
 * Second step of a first-run gender and age flow. It reads the gender extra, lets the user pick
 * one of three age brackets held as view tags, then branches. When the app has a single
 * specification list with a single entry, it stores that kit's settings, uploads the profile once
 * and opens CHAllMenuActivity. Otherwise it opens CHFirstExternalActivity, carrying the age and
 * gender.
 */
package com.robot.td.minirobot.ui.activity.statistics;

import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;
import com.robot.td.minirobot.ui.activity.setting.CHFirstExternalActivity;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CHAgeSelectActivity extends CHBGActivity {

    @Bind(R.id.ageBtn1)
    public ConstraintLayout mAgeBtn1;
    @Bind(R.id.ageBtn2)
    public ConstraintLayout mAgeBtn2;
    @Bind(R.id.ageBtn3)
    public ConstraintLayout mAgeBtn3;
    @Bind(R.id.ageIcon1)
    public SimpleDraweeView mAgeIcon1;
    @Bind(R.id.ageNum1)
    public SimpleDraweeView mAgeNum1;
    @Bind(R.id.ageIcon2)
    public SimpleDraweeView mAgeIcon2;
    @Bind(R.id.ageNum2)
    public SimpleDraweeView mAgeNum2;
    @Bind(R.id.ageIcon3)
    public SimpleDraweeView mAgeIcon3;
    @Bind(R.id.ageNum3)
    public SimpleDraweeView mAgeNum3;
    @Bind(R.id.preBtn)
    public SimpleDraweeView mPreBtn;
    @Bind(R.id.nextBtn)
    public SimpleDraweeView mNextBtn;

    /**
     * Holds the currently selected age container. initData sets it to mAgeBtn1 before any click,
     * and onClick replaces it. Its tag supplies the age value sent onward.
     */
    public ConstraintLayout selectedAgeBtn;

    public CHAgeSelectActivity() {
        super(R.layout.ch_activity_age_select);
    }

    @Override
    public void initView() {
        super.initView();
        // Binding must come before the image swaps below, because the fields stay null until it
        // runs.
        ButterKnife.bind(this);

        //选择性别女性则更变图片
        if (getIntent() != null && getIntent().getIntExtra("gender", 1) == 0) {
            // Gender 0 switches all six images to the girl set. A missing intent or extra defaults
            // to 1 and keeps the layout's images.
            mAgeIcon1.setActualImageResource(R.drawable.girl_icon_1);
            mAgeNum1.setActualImageResource(R.drawable.girl_age_1);
            mAgeIcon2.setActualImageResource(R.drawable.girl_icon_2);
            mAgeNum2.setActualImageResource(R.drawable.girl_age_2);
            mAgeIcon3.setActualImageResource(R.drawable.girl_icon_3);
            mAgeNum3.setActualImageResource(R.drawable.girl_age_3);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The tags are the strings sent as the "age" extra and the "Age" upload parameter; picking
        // the third button sends "8+".
        mAgeBtn1.setTag("1~3");
        mAgeBtn2.setTag("4~7");
        mAgeBtn3.setTag("8+");
        // Preselecting the first bracket lets next proceed with "1~3" even if no age was tapped.
        mAgeBtn1.setSelected(true);
        selectedAgeBtn = mAgeBtn1;
        titleView.setText(R.string.Age);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The three age buttons share this activity's onClick, while pre and next get their own
        // listeners.
        mAgeBtn1.setOnClickListener(this);
        mAgeBtn2.setOnClickListener(this);
        mAgeBtn3.setOnClickListener(this);
        mPreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shortcut applies only when specificationLists holds exactly one list of size
                // one. Its kit data comes from the first entry of modelList.
                MyApplication application = MyApplication.getInstance();
                //跳过引导直接进入的分类Activity
                if (application.specificationLists.size() == 1 && application.specificationLists.get(0).size() == 1) {

                    //设置模块显示界面数据
                    SpUtils.putString("AppKitType", application.modelList.get(0).getFooter());
                    try {
                        // A JSONException from either getter is only printed and the flow
                        // continues. If the boolean lookup throws, BackgroundUrl is not stored.
                        SpUtils.putBoolean("IsSupportControl", application.modelList.get(0).getJson().getBoolean("IsSupportControl"));
                        SpUtils.putString("BackgroundUrl", application.modelList.get(0).getJson().getString("BackgroundUrl"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    uploadAndProceed(application.modelList.get(0).getName());
                    // Returning keeps the module-screen intent below from also being started.
                    return;
                }

                Intent intent = new Intent(CHAgeSelectActivity.this, CHFirstExternalActivity.class);
                // CLEAR_TOP only has effect if CHFirstExternalActivity is already in the task.
                // IsHideBack makes that screen hide its back button.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("IsHideBack", true);
                intent.putExtra("age", selectedAgeBtn.getTag().toString());
                //将性别传回
                if (getIntent() != null)
                    intent.putExtra("gender", getIntent().getIntExtra("gender", 1));
                startActivity(intent);
                // Finishing removes the age screen. The gender screen, which never finishes
                // itself, stays beneath.
                finish();
            }
        });
    }

    /**
     * 直接进入主页（All Kits）
     */
    public final void goToAllMenu() {
        Intent intent = new Intent(this, CHAllMenuActivity.class);
        // NEW_TASK with CLEAR_TASK wipes the task, so back from the menu cannot return to the
        // gender or age screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void uploadAndProceed(String kitName) {
        // The flag is set only when the server answers with success true. A failed, false or
        // unparsable response leaves it false, so the upload runs again next time this path is
        // taken.
        if (!SpUtils.getBoolean("Is_Upload_Gender_Age", false)) { //还没上传过
            HashMap<String, String> params = new HashMap<>();
            params.put("accesstoken", CHOkHttpHelper.ACCESS_TOKEN);
            params.put("Gender", getIntent().getIntExtra("gender", 1) + "");
            params.put("Age", selectedAgeBtn.getTag().toString());
            params.put("KitName", kitName);

            CHOkHttpHelper.getInstance().post2(CHOkHttpHelper.FIRST_SPLASH_URL, params, new CHBaseCallback() {
                @Override
                public void onFailure(IOException e) {
                    // Network failure still moves on to the menu; the upload never blocks
                    // navigation.
                    goToAllMenu();
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        if (responseJson.getBoolean("success")) {
                            SpUtils.putBoolean("Is_Upload_Gender_Age", true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    goToAllMenu();
                }
            });
        } else {
            goToAllMenu();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One tap both moves the selection and advances through next's handler. The cast assumes v
        // is one of the age containers registered in initListener.
        selectedAgeBtn.setSelected(false);
        v.setSelected(true);
        selectedAgeBtn = (ConstraintLayout) v;
        mNextBtn.performClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        rightBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the bound fields through the generated ViewBinder once the activity is destroyed.
        ButterKnife.unbind(this);
    }
}
