// Stand-in for the Lelink casting SDK: one TV receiver found on the network (the stand-in finds none).
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {

    private String name;
    private boolean connect;
    private boolean onLine;

    public String getName() {
        return name;
    }

    public boolean isConnect() {
        return connect;
    }

    public boolean isOnLine() {
        return onLine;
    }
}
