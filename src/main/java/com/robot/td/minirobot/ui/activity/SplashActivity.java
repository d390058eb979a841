/*
 * Launch screen that waits for consent and for app data, then routes to the first real screen.
 * initData registers a data-load callback, then either shows the agreement dialog or schedules
 * navigation so the splash stays up about two seconds. navigateToNextPage proceeds only once the
 * load tip is visible and the specs are loaded, so whichever of the timer and the load callback
 * arrives last performs the move.
 */
package com.robot.td.minirobot.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mob.MobSDK;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseActivity;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.ui.activity.setting.CHFirstExternalActivity;
import com.robot.td.minirobot.ui.activity.statistics.CHGenderSelectActivity;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;

import org.json.JSONException;

public class SplashActivity extends BaseActivity {

    public SimpleDraweeView bgImageView;
    public WebView adWebView;
    /**
     * Full-screen web dialog for the agreement pages, created on first use and then reused.
     */
    public Dialog adDialog;
    public ConstraintLayout loadTipLayout;

    public long startTime;
    public Runnable navigationTask;

    @Override
    public void initData() {
        // Covers a failure that happened before the callback was registered; later failures arrive
        // through onLoadFailed.
        showNetworkError();
        MyApplication.getInstance().setDataLoadCallback(new MyApplication.DataLoadCallBack() {
            @Override
            public void onLoadSucceeded() {
                navigateToNextPage();
            }

            @Override
            public void onLoadFailed() {
                showNetworkError();
            }
        });

        // Only the Agree button sets this flag, so the dialog returns on every launch until it is
        // accepted.
        if (!SpUtils.getBoolean("UserAgreement_PrivacyPolicy", false)) {
            showPrivacyDialog();
        } else {
            startTime = SystemClock.currentThreadTimeMillis();
            scheduleNavigation();
        }
    }

    private void scheduleNavigation() {
        long endTime = SystemClock.currentThreadTimeMillis();
        // remain is what is left of a 2000 ms minimum. For example, start 100 and now 400 give a
        // delay of 1700 ms, while zero or less navigates at once.
        long remain = startTime - endTime + 2000;
        if (remain > 0) {
            Utils.getMainHandler().postDelayed(navigationTask = new Runnable() {
                @Override
                public void run() {
                    showLoadTipAndGo();
                }
            }, remain);
        } else {
            showLoadTipAndGo();
        }
    }

    private void navigateToNextPage() {
        MyApplication application = MyApplication.getInstance();
        // The visible tip means the wait or consent is done, and specsLoaded means the data is
        // ready. If either is missing this returns, and the other path calls it again later.
        if (loadTipLayout.getVisibility() == View.VISIBLE && application.specsLoaded) {
            Intent intent = null;
            // Routing order: the gender and age survey comes first until it has been uploaded. A
            // single kit with a single spec stores that model's settings and opens the menu.
            // Otherwise, no stored kit opens kit selection with back hidden, and a stored kit
            // opens the menu.
            if (!SpUtils.getBoolean("Is_Upload_Gender_Age", false)) {
                intent = new Intent(this, CHGenderSelectActivity.class);
            } else if (application.specificationLists.size() == 1 && application.specificationLists.get(0).size() == 1) {
                SpUtils.putString("AppKitType", application.modelList.get(0).getFooter());
                try {
                    SpUtils.putBoolean("IsSupportControl", application.modelList.get(0).getJson().getBoolean("IsSupportControl"));
                    SpUtils.putString("BackgroundUrl", application.modelList.get(0).getJson().getString("BackgroundUrl"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent = new Intent(this, CHAllMenuActivity.class);
            } else {
                if (SpUtils.getString("AppKitType", "").length() <= 0) {
                    intent = new Intent(this, CHFirstExternalActivity.class);
                    intent.putExtra("IsHideBack", true);
                } else {
                    intent = new Intent(this, CHAllMenuActivity.class);
                }
            }
            startActivity(intent);
            finish();
        }
    }

    private void showLoadTipAndGo() {
        loadTipLayout.setVisibility(View.VISIBLE);
        navigateToNextPage();
    }

    public void showNetworkError() {
        if (MyApplication.getInstance().loadFailed) {
            DialogUtils.showMessageDialog(this, ResUtils.getString(R.string.CheckInternet));
        }
    }

    private void showPrivacyDialog() {
        View view = getLayoutInflater().inflate(R.layout.ch_dialog_protocol, null);
        view.findViewById(R.id.userAgreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdDialog("http://netdisk.vendor.example/res/Protocol/RobotProgram//user_agreement.html");
            }
        });
        view.findViewById(R.id.privacyPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdDialog("http://netdisk.vendor.example/res/Protocol/RobotProgram//privacy_policy.html");
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.UserAgreement_PrivacyPolicy).setMessage(R.string.ProtocolTip).setView(view);
        builder.setPositiveButton(R.string.Agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reports consent to MobSDK, runs the application's initCrashAndX5, stores the
                // flag, and navigates without the two-second wait.
                MobSDK.submitPolicyGrantResult(true, null);
                MyApplication.getInstance().initCrashAndX5();
                SpUtils.putBoolean("UserAgreement_PrivacyPolicy", true);
                showLoadTipAndGo();
            }
        });
        builder.setNegativeButton(R.string.Disagree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Not cancelable, so Agree and Disagree are the only ways out, and Disagree closes the
        // splash.
        builder.setCancelable(false);
        builder.create().show();
    }

    private void showAdDialog(String url) {
        // The dialog and its WebView are captured in the creation callback on first use; later
        // calls only load a new page.
        if (adDialog == null) {
            DialogUtils.showFullScreenDialog(this, new DialogUtils.CallBack() {
                @Override
                public void onDialogCreated(final Dialog dialog, ViewGroup root) {
                    View view = LayoutInflater.from(SplashActivity.this).
                            inflate(R.layout.ch_show_ad, root);
                    view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    adWebView = view.findViewById(R.id.webView);
                    dialog.setCancelable(false);
                    adDialog = dialog;
                }
            });
        }
        adWebView.loadUrl(url);
        adDialog.show();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_splash);
        bgImageView = findViewById(R.id.bgImageView);
        loadTipLayout = findViewById(R.id.loadTip);

        // A background URL stored by earlier routing takes precedence over the bundled image.
        String bg = SpUtils.getString("BackgroundUrl", "");
        if (bg.length() > 0) {
            bgImageView.setImageURI(bg);
        } else {
            bgImageView.setActualImageResource(R.drawable.bg_edu);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A screen left within the delay opens nothing.
        Utils.getMainHandler().removeCallbacks(navigationTask);
        adWebView = null;
        adDialog = null;
        MyApplication.getInstance().setDataLoadCallback(null);
    }
}
