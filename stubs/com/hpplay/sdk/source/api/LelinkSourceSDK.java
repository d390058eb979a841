// Stand-in for the Lelink casting SDK (a casting service that cannot be rebuilt): binding succeeds, a search finds no TV.
package com.hpplay.sdk.source.api;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;

public class LelinkSourceSDK {

    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private IBrowseListener browseListener;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void bindSdk(Context context, String appId, String appSecret, IBindSdkListener listener) {
        if (listener != null) {
            listener.onBindCallback(true);
        }
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    /** Reports one search result: an empty list. */
    public void startBrowse() {
        if (browseListener != null) {
            browseListener.onBrowse(1, new ArrayList<LelinkServiceInfo>());
        }
    }

    public void stopBrowse() {
    }

    /** No TV is ever found, so there is nothing to connect to and no connection event follows. */
    public void setConnectListener(IConnectListener listener) {
    }

    public void connect(LelinkServiceInfo info) {
    }

    public void disconnect(LelinkServiceInfo info) {
    }

    public void startPlayMedia(LelinkPlayerInfo info) {
    }
}
