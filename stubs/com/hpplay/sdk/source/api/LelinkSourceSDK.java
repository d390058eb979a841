// Stand-in for the Lelink casting SDK (a casting service that cannot be rebuilt): binding succeeds; a search finds only
// the TV receivers a run or a test has added with addReceiver; connecting and playing act on those and answer through
// the listeners the app has set.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class LelinkSourceSDK {

    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<LelinkServiceInfo> receivers = new ArrayList<>();
    private IBrowseListener browseListener;
    private IConnectListener connectListener;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    /** Puts a TV receiver on the stand-in's network; the next search lists it. */
    public synchronized LelinkServiceInfo addReceiver(String name, boolean onLine) {
        LelinkServiceInfo info = new LelinkServiceInfo(name, onLine);
        receivers.add(info);
        return info;
    }

    public void bindSdk(Context context, String appId, String appSecret, IBindSdkListener listener) {
        if (listener != null) {
            // This answers true at once, inside the call, whatever the context, app ID and secret,
            // unlike the SDK, which checks the app credentials before reporting.
            listener.onBindCallback(true);
        }
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    /** Reports one search result, as the SDK does from its own thread: the receivers added so far. */
    public void startBrowse() {
        final List<LelinkServiceInfo> found;
        synchronized (this) {
            found = new ArrayList<>(receivers);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                IBrowseListener listener = browseListener;
                if (listener != null) {
                    listener.onBrowse(1, found); // 1: the search succeeded
                }
            }
        }).start();
    }

    /**
     * A search here ends after its one report, so there is nothing to stop.
     */
    public void stopBrowse() {
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    /** Connects to a receiver that is on line (the listener hears onConnect); any other is reported disconnected. */
    public void connect(final LelinkServiceInfo info) {
        final boolean ok;
        synchronized (this) {
            ok = receivers.contains(info) && info.isOnLine();
            info.connect = ok;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                IConnectListener listener = connectListener;
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onConnect(info, 0);
                } else {
                    // what and extra are always 0 here, whereas the SDK passes codes that tell why
                    // the connection failed or ended.
                    listener.onDisconnect(info, 0, 0);
                }
            }
        });
    }

    public void disconnect(final LelinkServiceInfo info) {
        synchronized (this) {
            if (!info.connect) {
                return;
            }
            info.connect = false;
            info.playing = null;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                IConnectListener listener = connectListener;
                if (listener != null) {
                    listener.onDisconnect(info, 0, 0);
                }
            }
        });
    }

    /** "Plays" the media on every connected receiver: each keeps what it was sent (LelinkServiceInfo.getPlaying). */
    public synchronized void startPlayMedia(LelinkPlayerInfo info) {
        for (LelinkServiceInfo receiver : receivers) {
            if (receiver.connect) {
                receiver.playing = info;
            }
        }
    }
}
