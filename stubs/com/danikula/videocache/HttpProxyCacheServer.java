/*
 * Stand-in for the video caching proxy, which is not served here: it hands each URL on as it is,
 * uncached.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
