/*
 * Builds a single shared HTTP client lazily and hands the same instance to every caller.
 */
package com.torratix.mafia.base.net;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The one OkHttpClient of the app, with the timeouts of OKConfig and a response cache in the
 * app's cache folder. The first call's context is the one used.
 */
public class OkHttpUtils {

    private static OkHttpClient client;

    /**
     * synchronized makes two threads racing on the first call build only one client; later calls
     * just return it.
     */
    public static synchronized OkHttpClient getInstance(Context context) {
        if (client == null) {
            client = new OkHttpClient();
            client.setConnectTimeout(OKConfig.HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
            client.setReadTimeout(OKConfig.HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS);
            client.setWriteTimeout(OKConfig.HTTP_WRIGHT_TIMEOUT, TimeUnit.MILLISECONDS);
            // The cache lives in a subfolder of getCacheDir, capped at RESPONSE_CACHE_SIZE bytes,
            // and OkHttp evicts older entries past that.
            client.setCache(new Cache(new File(context.getCacheDir(), OKConfig.RESPONSE_CACHE),
                    OKConfig.RESPONSE_CACHE_SIZE));
        }
        return client;
    }
}
