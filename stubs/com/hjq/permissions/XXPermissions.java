// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served here): the request builder with the members called, handing the request on to AndPermission.
package com.hjq.permissions;

import android.app.Activity;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(final OnPermissionCallback callback) {
        AndPermission.with(activity)
                .runtime()
                .permission(permissions.toArray(new String[0]))
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> granted) {
                        // AndPermission calls this only when every permission is granted, so a
                        // partial grant reaches only onDenied; XXPermissions would also call
                        // onGranted with the granted part and all set to false.
                        callback.onGranted(granted, granted.containsAll(permissions));
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> denied) {
                        callback.onDenied(denied, AndPermission.hasAlwaysDeniedPermission(activity, denied));
                    }
                })
                .start();
    }
}
