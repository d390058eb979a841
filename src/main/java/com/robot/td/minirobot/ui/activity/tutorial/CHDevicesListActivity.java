/*
 * Hosts the device list fragment, passing it the "url" extra, and starts device browsing once
 * storage write access is settled. onPostCreate either starts browsing at once or requests the
 * permission with request code 1. onRequestPermissionsResult picks up code 1 and starts browsing
 * only when no result was refused; otherwise it shows a toast.
 */
package com.robot.td.minirobot.ui.activity.tutorial;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.tutorial.CHDevicesListFragment;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;

public class CHDevicesListActivity extends CHBGFrameLayoutActivity {
    /**
     * Created in initView, which runs before onPostCreate and the permission callback, since both
     * of those dereference it.
     */
    public CHDevicesListFragment listFragment;
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Any state other than DENIED counts as granted; Android 13+ never grants this permission,
        // so there it is not asked. Runs after onStart, where listFragment has made its adapter.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_DENIED) {
            listFragment.startDeviceBrowse();
        }else
            ActivityCompat.requestPermissions(CHDevicesListActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void initView() {
        super.initView();
        listFragment = new CHDevicesListFragment();
        // Set before the fragment is attached, so the fragment can read it as it starts; null when
        // the intent has no "url" extra.
        listFragment.mediaUrl = getIntent().getStringExtra("url");
        replaceFragment(listFragment);
        titleView.setText(ResUtils.getString(R.string.DeviceList));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == 1) {
            // Any entry other than PERMISSION_GRANTED marks a refusal. An empty grantResults array
            // leaves deny false, so browsing starts.
            boolean deny = false;
            for(int grant : grantResults) {
                if(grant != PackageManager.PERMISSION_GRANTED)
                    deny = true;
            }
            if(deny) {
                Utils.showToast("您拒绝了权限");
            }else {
                listFragment.startDeviceBrowse();
            }
        }
        // Super still receives every result, including request codes other than 1.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
