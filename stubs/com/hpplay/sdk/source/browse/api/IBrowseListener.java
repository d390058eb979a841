// Stand-in for the Lelink casting SDK: results of a search for TV receivers.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    void onBrowse(int state, List<LelinkServiceInfo> services);
}
