// Stand-in for the Lelink casting SDK: one TV receiver on the network (made by LelinkSourceSDK.addReceiver).
package com.hpplay.sdk.source.browse.api;

import com.hpplay.sdk.source.api.LelinkPlayerInfo;

public class LelinkServiceInfo {

    private final String name;
    private final boolean onLine;
    /** Set by the stand-in SDK on connect and disconnect. */
    public boolean connect;
    /** What the stand-in SDK last sent this receiver to play while connected; null when nothing. */
    public LelinkPlayerInfo playing;

    public LelinkServiceInfo(String name, boolean onLine) {
        this.name = name;
        this.onLine = onLine;
    }

    public String getName() {
        return name;
    }

    public boolean isConnect() {
        return connect;
    }

    public boolean isOnLine() {
        return onLine;
    }

    public LelinkPlayerInfo getPlaying() {
        return playing;
    }
}
