/*
 * Sets up the application: it starts the ad SDK when the process starts, lazily builds one video
 * caching proxy shared by every caller, and checks the server for a newer app version. checkUpdate
 * compares the server's version string with the built-in one. When they differ, it shows a
 * non-cancelable dialog whose Update button opens the server's link.
 */
package com.calvotra;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.ads.AudienceNetworkAds;
import com.google.gson.Gson;
import com.calvotra.Apis.ApiCalls;
import com.calvotra.Apis.Instance;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyApplication extends Application {
    private HttpProxyCacheServer proxy;
    private static final String TAG = "MyApplication";
    /**
     * Compared as a string with the server's version field, ignoring case.
     */
    private static final String APP_VERSION = "1.3";

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
    }

    //Using cache lib to Catche the Video Coming from server

    public static HttpProxyCacheServer getProxy(Context context) {
        // The cast requires the manifest to name this class as the application. The proxy is
        // created on the first call and reused after that, so all players share one cache.
        MyApplication app = (MyApplication) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

    public static void checkUpdate(final Context context) {
        ApiCalls apiCalls = Instance.getRetrofit().create(ApiCalls.class);
        apiCalls.get_update().enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // A screen closed while the request ran can no longer show the dialog.
                if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) return;
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success " + response.body());
                    try {
                        // The body is re-serialized with Gson and parsed as JSON so the three
                        // fields can be read by name; a missing field throws JSONException, which
                        // is logged, and no dialog appears.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        String log = jsonObject.getString("log");
                        final String link = jsonObject.getString("link");
                        String version = jsonObject.getString("version");

                        // Any difference counts, not only a higher number: "1.2" and "1.4" both
                        // differ from "1.3", and both show the dialog.
                        if (!version.equalsIgnoreCase(APP_VERSION)) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("New Update Availiable " + version);
                            // The log field is rendered as HTML, so tags in it format the dialog
                            // message.
                            builder.setMessage(Html.fromHtml(log));
                            builder.setCancelable(false);
                            builder.setPositiveButton("Update", (dialog, which) -> {
                                try {
                                    // Wrapped in try because there may be no app to handle the
                                    // view intent for the link; in that case the user sees an
                                    // error toast.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(link)));
                                } catch (Exception e) {
                                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                                }
                            }).setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                                    .create().show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d(TAG, "onResponse: " + e.getMessage());
                    }

                } else {
                    Log.d(TAG, "onResponse: success " + response.body());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });


    }


}
