// Stand-in for AndroidVideoCache: only the constructor is called in the app, and nothing asks it for a proxy URL.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    /**
     * The empty constructor starts nothing, whereas the library's constructor opens a local server
     * socket and starts its proxy thread.
     */
    public HttpProxyCacheServer(Context context) {
    }
}
