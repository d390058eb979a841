// Stand-in for the Lelink casting SDK: connection events of a TV receiver.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {
    void onConnect(LelinkServiceInfo info, int errorCode);

    void onDisconnect(LelinkServiceInfo info, int what, int extra);
}
