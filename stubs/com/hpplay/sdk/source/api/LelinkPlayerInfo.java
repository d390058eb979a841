// Stand-in for the Lelink casting SDK: what to play on the TV.
package com.hpplay.sdk.source.api;

public class LelinkPlayerInfo {

    private int type;
    private String url;

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
