/*
 * Sends form or JSON POST requests to the forgot-password controller on a background AsyncTask and
 * reports the outcome to a ServerResponseHandler on the main thread. forgetPassword builds the
 * parameter map and starts one task. The task picks the body type and runs the call with a
 * 30-second read timeout. onPostExecute then turns the reply body or the error into
 * requestFinished or requestFailed.
 */
package com.calvotra;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.calvotra.Apis.Instance;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ServerManager {

    private ServerResponseHandler responseHandler;
    /**
     * Built once per instance from Instance.getRoot, so forgetPassword posts to that root followed
     * by "ForgotPasswordController/forgotPwd".
     */
    private final String SERVER_ADDRESS = Instance.getRoot() + "ForgotPasswordController/";
    public ServerManager(ServerResponseHandler responseHandler) {
        this.responseHandler = responseHandler;

    }

    /**
     * requestTag comes back unchanged, so one handler can tell its requests apart.
     */
    public void forgetPassword(String email, int requestTag){
        HashMap postParams = new HashMap();
        postParams.put("email", email);
        AsyncHttpPost asyncHttpPost = new AsyncHttpPost(SERVER_ADDRESS+"forgotPwd", postParams, requestTag);
        // Each call creates a new task because an AsyncTask instance can be executed only once.
        asyncHttpPost.execute();
    }
    public interface ServerResponseHandler{
        void requestFinished(String result, int requestTag);

        void requestFailed(String reason, int requestTag);
        void onClick(View view);
    }

    private class AsyncHttpPost extends AsyncTask<Void, Void, String> {
        private String url = "";
        private HashMap<String, String> postParams = null;

        private String errorMessage = "";
        private String resultString = "";
        private int requestTag;

        public final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        public AsyncHttpPost(String url, HashMap<String, String> postParams, int requestTag) {
            this.url = url;
            this.postParams = postParams;
            this.requestTag = requestTag;
        }

        @Override
        protected String doInBackground(Void... voids) {
            final OkHttpClient httpClient = new OkHttpClient().newBuilder()
                    .readTimeout(30000, TimeUnit.MILLISECONDS).build();
            Request request;

            // A "json" key turns that entry's value into the whole request body, sent as JSON;
            // otherwise every entry becomes a form field, so the forgot-password call sends email
            // as a form field.
            if (postParams.keySet().contains("json")) {
                request = new Request.Builder()
                        .url(this.url)
                        .method("POST", RequestBody.create(JSON, postParams.get("json")))
                        .build();
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (String key : postParams.keySet()) {
                    formBuilder.add(key, postParams.get(key));
                }

                request = new Request.Builder()
                        .url(url)
                        .method("POST", RequestBody.create(null, ""))
                        .post(formBuilder.build())
                        .build();
            }

            try {
                // Any status code with a readable body counts as success here; only a thrown
                // exception leaves errorMessage unequal to "ok".
                Response response = httpClient.newCall(request).execute();
                resultString = response.body().string();
                Log.e("Sever manager ------", resultString);
                errorMessage = "ok";

            } catch (Exception ex) {
                ex.printStackTrace();
                errorMessage = ex.getMessage();

            }
            return resultString;
        }

        @Override
        protected void onPostExecute(String result) {
            // A thrown exception leaves resultString empty, so this branch catches it and reports
            // "server timeout" instead of the exception text; an empty reply body is reported the
            // same way.
            if (errorMessage == null || result == null || result.isEmpty()) {
                Log.e("error",result);
                responseHandler.requestFailed("server timeout", requestTag);
                return;
            }
            if (errorMessage.equals("ok")) {
                responseHandler.requestFinished(result, requestTag);
            } else {
                Log.e("Error", errorMessage);
                responseHandler.requestFailed(errorMessage, requestTag);
            }
        }
    }
}
