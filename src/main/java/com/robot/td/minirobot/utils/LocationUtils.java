/*
 * Chains a runtime permission request into a single location fix. requestLocationPermission asks
 * for fine and coarse location through AndPermission. Only once both are granted does locateOnce
 * start a new location client, whose listener stops it and passes the first result to the caller's
 * LocationAction.
 */
package com.robot.td.minirobot.utils;

import android.Manifest;
import android.app.Activity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.robot.td.minirobot.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * Asks for the location permission, then takes one fix from the Baidu location client and hands it
 * to the action on the main thread. A denied permission only shows a toast; the action is not called.
 */
public class LocationUtils {

    public interface LocationAction {
        void onLocated(BDLocation location);
    }

    public static void requestLocationPermission(final Activity activity, final LocationAction action) {
        AndPermission.with(activity).runtime()
                .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        locateOnce(activity, action);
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

    private static void locateOnce(Activity activity, final LocationAction action) {
        // Built on the application context so the client does not hold on to the activity; every
        // request makes a new client.
        final LocationClient client = new LocationClient(activity.getApplicationContext());
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stops the client at the first result before handing it on, so the action gets
                // the fix that arrived first.
                client.stop();
                action.onLocated(location);
            }
        });
        client.start();
    }
}
