/*
 * Main menu for the chosen kit. initView picks the current model from the application's spec lists
 * and hosts a model-list fragment that two tab buttons switch between groups. initListener wires
 * buttons to tutorials, kit switching, a secondary menu and camera-gated QR scanning, then starts
 * and binds the USB service and begins a chained audio-then-storage permission request. initData
 * unpacks a bundled archive once per app version and asks a remote endpoint for the newest
 * version, offering the store page when it is newer. onDestroy releases the bindings, the video
 * players and the service connection.
 */
package com.robot.td.minirobot.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.presenter.service.UsbService;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;
import com.robot.td.minirobot.ui.activity.control.edit.SelectModeIconActivity;
import com.robot.td.minirobot.ui.activity.qrcode.CHQRCodeScanActivity;
import com.robot.td.minirobot.ui.activity.setting.CHFirstExternalActivity;
import com.robot.td.minirobot.ui.activity.setting.CHSettingActivity;
import com.robot.td.minirobot.ui.activity.tutorial.CHTeachingVideoActivity;
import com.robot.td.minirobot.ui.fragment.menu.CHAllModelListFragment;
import com.robot.td.minirobot.ui.view.CHShowTwoOptionDialog;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.DialogUtils;
import com.robot.td.minirobot.utils.DownLoadUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.PermissionUtils;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;
import com.robot.td.minirobot.widget.player.CHJzvdStdShowShareButton;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CHAllMenuActivity extends CHBGActivity {

    /**
     * The generated binder fills these in ButterKnife.bind; they are null before initView binds
     * and after onDestroy unbinds.
     */
    @Bind(R.id.qrCodeBtn)
    public SimpleDraweeView mQRCodeBtn;
    @Bind(R.id.teachBtn)
    public TextView mTeachBtn;
    @Bind(R.id.switchingkitBtn)
    public TextView mSwitchingkitBtn;
    @Bind(R.id.officialBtn)
    public TextView mOfficialBtn;
    @Bind(R.id.createBtn)
    public TextView mCreateBtn;

    /**
     * Epoch-millisecond deadline before which a second back press exits; zero until the first
     * press.
     */
    public long backPressedTime;
    /**
     * Read from the current model's TariffId and passed to the teaching-video screen; null when
     * the model has none.
     */
    public String tariffId;

    public CHAllModelListFragment modelListFragment;
    public ModelBean currentModel = null;

    /**
     * Step counter for requestAudioAndStoragePermissions: 1 asks for audio, 2 for storage, and
     * higher values end the chain.
     */
    public int permissionTipCount;

    public CHAllMenuActivity() {
        super(R.layout.ch_activity_all_menu);
    }

    @Override
    public void initData() {
        super.initData();
        //解压scratch资源包
        if (!SpUtils.getString("scratch_resource", "").equals(Utils.getVersionName())) {
            DownLoadUtils.downloadAndUnzip(getApplicationContext(),
                    getResources().openRawResource(R.raw.scratch_resource), "scratch_resource", new DownLoadUtils.UnZipCallBack() {
                        @Override
                        public void onUnzipped(Boolean success) {
                            if (success) {
                                SpUtils.putString("scratch_resource", Utils.getVersionName());
                            }
                        }
                    });
        }
        fetchUpdateInfo();
        showBackButton(false);

        // The flag is cleared whether or not it was set, so a set flag yields exactly one dialog.
        if (SpUtils.getBoolean("CHANGE_LANG_TIP", false)) {
            DialogUtils.showDialog(this, R.string.CHANGE_LANG_TIP);
        }
        SpUtils.putBoolean("CHANGE_LANG_TIP", false);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Both tabs share one listener, which reads each tab's tag as a group index.
        mOfficialBtn.setOnClickListener(tabClickListener);
        mCreateBtn.setOnClickListener(tabClickListener);

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelListFragment.toggleEditMode();
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button opens the fragment's model options with no existing model, the
                // right one opens icon-based customization, and closing does nothing.
                CHShowTwoOptionDialog.show(CHAllMenuActivity.this, 3, new CHShowTwoOptionDialog.LeftBtnOrRightBtnClickListener() {
                    @Override
                    public void onLeftBtnClick() {
                        modelListFragment.showModelOptions(null);
                    }

                    @Override
                    public void onCloseBtnClick() {

                    }

                    @Override
                    public void onRightBtnClick() {
                        Intent graphicCustomizationIntent = new Intent(CHAllMenuActivity.this, SelectModeIconActivity.class);
                        startActivity(graphicCustomizationIntent);
                    }
                });
            }
        });

        mTeachBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CHAllMenuActivity.this, CHTeachingVideoActivity.class);
                intent.putExtra("TariffId", tariffId);
                startActivity(intent);
            }
        });

        extraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CHAllMenuActivity.this, CHMenuActivity.class));
            }
        });

        mSwitchingkitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CHAllMenuActivity.this, CHFirstExternalActivity.class));
            }
        });

        mQRCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera permission is checked on every click. The scanner opens only when it is
                // granted, and its answer comes back through onActivityResult with the scanner's
                // resultCode as the request code.
                AndPermission.with(CHAllMenuActivity.this).runtime().permission(Manifest.permission.CAMERA)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                Intent qrcodeIntent = new Intent(CHAllMenuActivity.this, CHQRCodeScanActivity.class);
                                startActivityForResult(qrcodeIntent, CHQRCodeScanActivity.resultCode);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                Utils.showToast(R.string.no_permission);
                            }
                        })
                        .start();
            }
        });

        startUsbService();
        requestAudioAndStoragePermissions();
    }

    @Override
    public void initView() {
        super.initView();
        ButterKnife.bind(this);

        MyApplication application = MyApplication.getInstance();
        String kitType = SpUtils.getString("AppKitType", "");
        // The index that indexOfModel returns for the stored kit within modelList is used to pick
        // the group in specificationLists, so the two lists must stay aligned by position.
        List<ModelBean> groupList = application.specificationLists.get(application.indexOfModel(kitType, application.modelList));
        // With several specs, the chosen variant is stored under the kit type as the key; a
        // one-spec group uses its only entry.
        if (groupList.size() > 1) {
            String type = SpUtils.getString(kitType, "");
            currentModel = groupList.get(application.indexOfModel(type, groupList));
        } else {
            currentModel = groupList.get(0);
        }
        modelListFragment = CHAllModelListFragment.newInstance(currentModel.getJson(), mOfficialBtn, mCreateBtn);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.menuFrameLayout, modelListFragment);
        ft.commit();

        // isNull covers both a missing key and a JSON null. An empty id leaves the teach button as
        // the layout set it.
        if (!currentModel.getJson().isNull("TariffId")) {
            try {
                tariffId = currentModel.getJson().getString("TariffId");
                if (tariffId.length() > 0) {
                    mTeachBtn.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mSwitchingkitBtn.setVisibility(View.VISIBLE);
        extraBtn.setVisibility(View.VISIBLE);

        //根据控制权限设置按钮位置
        if (Global.isControlSupported()) {
            mSwitchingkitBtn.post(new Runnable() {
                @Override
                public void run() {
                    mSwitchingkitBtn.setX(mSwitchingkitBtn.getX() - CalculateUtils.dp2px(10));
                    extraBtn.setX(extraBtn.getX() - CalculateUtils.dp2px(10));
                }
            });
        }

        settingBtn.setActualImageResource(R.drawable.setting_edu);
        mTeachBtn.setBackgroundResource(R.drawable.menu_select_edu);
        mSwitchingkitBtn.setBackgroundResource(R.drawable.menu_select_edu);
        mQRCodeBtn.setActualImageResource(R.drawable.icon_scan_edu);

        // Exactly one kit with one spec leaves nothing to switch to, so the button is hidden but
        // keeps its space.
        if (application.specificationLists.size() == 1 && application.specificationLists.get(0).size() == 1) {
            mSwitchingkitBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps at most one tab selected and shows the group whose index is the tab's tag; a
     * non-numeric tag makes parseInt throw. Add and edit appear only for group 0, and other groups
     * hide them without freeing their space.
     */
    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedTab != null) {
                selectedTab.setSelected(false);
            }
            v.setSelected(true);
            selectedTab = (TextView) v;
            int index = Integer.parseInt(v.getTag().toString());
            modelListFragment.showGroup(index);
            if (index == 0) {
                addBtn.setVisibility(View.VISIBLE);
                editBtn.setVisibility(View.VISIBLE);
            } else {
                addBtn.setVisibility(View.INVISIBLE);
                editBtn.setVisibility(View.INVISIBLE);
            }
        }
    };

    public TextView selectedTab;

    /**
     * Publishes the bound service on the application so other screens reach it. On disconnect, the
     * shared field gets a fresh UsbService instance instead of null.
     */
    public ServiceConnection usbServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            UsbService.UsbBinder binder = (UsbService.UsbBinder) iBinder;
            MyApplication.getInstance().usbService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            MyApplication.getInstance().usbService = new UsbService();
        }
    };

    /**
     * Starts the service only when its static flag says it is not running, and from Android O the
     * start must be a foreground start. Binding with BIND_AUTO_CREATE happens on every call and is
     * undone in onDestroy.
     */
    private void startUsbService() {
        if (!UsbService.serviceRunning) {
            Intent startService = new Intent(this, UsbService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(startService);
            } else {
                startService(startService);
            }
        }

        Intent bindingService = new Intent(this, UsbService.class);
        bindService(bindingService, usbServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void openSettings() {
        startActivity(new Intent(this, CHSettingActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes video paused in onPause. The base back button is hidden because this is the root
        // menu.
        Jzvd.goOnPlayOnResume();
        backBtn.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A scanned code that begins with http is played full screen as a video, with the texture
        // rotated 90 degrees; other codes are ignored.
        if (requestCode == CHQRCodeScanActivity.resultCode && data != null) {
            String url = data.getStringExtra("QR_CODE");
            if (url.startsWith("http")) {
                CHJzvdStdShowShareButton.startFullscreenDirectly(this, CHJzvdStdShowShareButton.class, url, "");
                Jzvd.setTextureViewRotation(90);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        Jzvd.releaseAllVideos();
        // Nulling the field after unbinding lets the anonymous connection be released with the
        // activity.
        unbindService(usbServiceConnection);
        usbServiceConnection = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (Jzvd.backPress()) {
                    return true;
                }
                long curTime = System.currentTimeMillis();
                // Example: a first press at 10000 sets the deadline to 11500 and shows a toast. A
                // press at 11200 then exits, while one at 12000 starts a new window.
                if (backPressedTime < curTime) {
                    backPressedTime = curTime + 1500;
                    Utils.showToast(R.string.press_the_exit_again);
                    return true;
                } else {
                    sendBroadcast(new Intent("FinishUnityActivity"));
                    finish();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    public String appStoreUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.example.app";

    /**
     * A socket timeout triggers a single retry against the backup URL. Any other failure, or a
     * failed retry, is dropped silently, and either success goes to showUpdateDialog.
     */
    public void fetchUpdateInfo() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("appname", "RobotProgram_Android");
        CHOkHttpHelper.getInstance().get(CHOkHttpHelper.APP_MANAGER_URL, params, new CHBaseCallback() {
            @Override
            public void onSuccess(String json) {
                showUpdateDialog(json);
            }

            @Override
            public void onFailure(IOException e) {
                if (e instanceof SocketTimeoutException) {
                    CHOkHttpHelper.getInstance().get(CHOkHttpHelper.APP_MANAGER_URL_BACKUP, params, new CHBaseCallback() {
                        @Override
                        public void onSuccess(String json) {
                            showUpdateDialog(json);
                        }

                        @Override
                        public void onFailure(IOException e) {

                        }
                    });
                }
            }
        });
    }

    private void showUpdateDialog(String json) {
        try {
            // Expects an object with a rows array and compares the first row's Version with the
            // installed version name. A parse error, empty rows or a non-numeric part ends in the
            // catch, and nothing is shown.
            JSONObject object = new JSONObject(json);
            JSONArray array = object.getJSONArray("rows");
            object = array.getJSONObject(0);
            String oldVersion = Utils.getVersionName();
            String newVersion = object.getString("Version");
            // Example: installed 1.9.0 against server 1.10.0 compares 9 with 10 and gives a
            // negative result, so the dialog appears. An equal or older server version shows
            // nothing.
            if (compareVersions(oldVersion, newVersion) < 0) {
                DialogUtils.showSelectDialog(this, ResUtils.getString(R.string.app_update) + "\n" + oldVersion + " ==> " + newVersion,
                        ResUtils.getString(R.string.cancel), ResUtils.getString(R.string.ok), new DialogUtils.onSelectCallBack() {
                            @Override
                            public void onSelect(Dialog dialog, boolean isLeft) {
                                // Only the right button acts. The store page opens when some
                                // activity can handle the VIEW intent; otherwise a toast reports
                                // that there is no browser.
                                if (!isLeft) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreUrl));
                                    if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                        startActivity(intent);
                                    } else {
                                        Utils.showToast(R.string.no_browser);
                                    }
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares dotted versions part by part as numbers, so 1.9.0 is older than 1.10.0; a missing
     * part counts as 0.
     */
    private static int compareVersions(String a, String b) {
        String[] aParts = a.split("\\."), bParts = b.split("\\.");
        for (int i = 0; i < Math.max(aParts.length, bParts.length); i++) {
            // Example: 2.1 against 2.1.0 pads the missing part with 0 and returns 0. A part like
            // 0-beta makes parseInt throw.
            int aPart = i < aParts.length ? Integer.parseInt(aParts[i]) : 0, bPart = i < bParts.length ? Integer.parseInt(bParts[i]) : 0;
            if (aPart != bPart) return Integer.compare(aPart, bPart);
        }
        return 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Ignores whether the user granted or denied and simply moves on, so a denial still
        // advances to the next step.
        requestAudioAndStoragePermissions();
    }

    /**
     * Each call raises the step count. Step 1 asks for audio and step 2 for storage, and each step
     * recurses straight on when the permission is already held. Each answer re-enters through
     * onRequestPermissionsResult, and from step 3 on the calls do nothing, so each prompt appears
     * at most once per activity instance. Below Android M nothing is requested.
     */
    private void requestAudioAndStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionTipCount++;
            if (permissionTipCount == 1) {
                if (PermissionUtils.hasPermissions(Manifest.permission.RECORD_AUDIO)) {
                    requestAudioAndStoragePermissions();
                } else {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 2);
                }
            } else if (permissionTipCount == 2) {
                if (PermissionUtils.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestAudioAndStoragePermissions();
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                }
            }
        }
    }
}
