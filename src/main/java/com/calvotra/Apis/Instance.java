/*
 * Keeps one lazily built Retrofit that all API calls share, with Gson converting bodies. Callbacks
 * are posted to the main looper's Handler instead of Retrofit's default executor.
 */
package com.calvotra.Apis;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the backend root. Callbacks run on the main thread, since they touch views.
 */
public class Instance {
    private static final String SERVER_ROOT = "https://server.example/app/";
    private static Retrofit retrofit;

    /** The backend root: the system property server.url when it is set. */
    public static String getRoot() {
        return System.getProperty("server.url", SERVER_ROOT);
    }

    public static Retrofit getRetrofit() {
        String root = getRoot();
        // The cached client is reused only while its base URL still equals the current root.
        // Otherwise a new one replaces it, so a changed server.url takes effect on the next call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(root)) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(root)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread::post)
                    .build();
        }
        return retrofit;
    }
}
