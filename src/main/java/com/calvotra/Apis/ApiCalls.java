/*
 * Retrofit interface of the backend endpoints. Instance.getRetrofit() builds the implementation,
 * and each path resolves against its base URL. The form posts send their arguments url-encoded
 * under the field names shown. Gson parses login and episode answers into LoginPojo and
 * EpisodeListPojo. The Object answers come back as Gson's generic maps and lists.
 */
package com.calvotra.Apis;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The backend's calls, relative to the root that Instance sets. The untyped answers are read back
 * as JSON by their callers.
 */
public interface ApiCalls {

    @FormUrlEncoded
    @POST("loginUser")
    Call<LoginPojo> loginUser(@Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("episode_list")
    Call<EpisodeListPojo> episode_list(@Field("show_id") String show_id);

    /**
     * This is the only GET. It takes no parameters, so the same request is sent every time.
     */
    @GET("get_update")
    Call<Object> get_update();

    @FormUrlEncoded
    @POST("add_comment")
    Call<Object> add_comment(@Field("show_id") String show_id, @Field("user_id") String user_id, @Field("comment") String comment);

    @FormUrlEncoded
    @POST("comment_list")
    Call<Object> comment_list(@Field("show_id") String show_id, @Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("download_show_check")
    Call<Object> download_show_check(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("play_error")
    Call<Object> play_error(@Field("show_id") String show_id, @Field("episode") String episode);
}
