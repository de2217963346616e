/*
 * Shows the comments of one show and lets the signed-in user post a new one. onViewCreated wires
 * the views in init, reads show_id from the arguments and user_id from the shared preferences,
 * then loads the list with getComments. Posting goes through postComment, which after a successful
 * reply calls getComments again so the new comment appears from the server's own list. Both
 * methods treat an empty user_id as signed out: they clear the stored preferences and leave this
 * screen.
 */
package com.calvotra.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.toonplex.in.R;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.sdsmdg.tastytoast.TastyToast;
import com.calvotra.Activity.Login;
import com.calvotra.Activity.Shows;
import com.calvotra.Adapter.CommentAdapter;
import com.calvotra.Apis.ApiCalls;
import com.calvotra.Apis.Instance;
import com.calvotra.GlobalData;
import com.calvotra.Model.CommentModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Comments extends Fragment {
    private static final String TAG = "Comments";
    /**
     * user_id is "" when the preferences hold no entry, and that value sends both postComment and
     * getComments to their sign-out branch.
     */
    String show_id, user_id;
    RecyclerView comments_recylerView;
    CommentAdapter commentAdapter;
    NestedScrollView nestedScrollView;
    /**
     * Rebuilt at the start of each postComment and getComments call.
     */
    ApiCalls apiCalls;
    /**
     * progressbar replaces the post button while a post is in flight; main_ProgressBar replaces
     * the whole scroll view while the list loads.
     */
    SpinKitView progressbar, main_ProgressBar;
    EditText userComment;
    Button postComment;
    ArrayList<CommentModel> arrayList;


    public Comments() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comments, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // init must run first, since getComments uses the views, list and adapter it creates.
        init(view);
        // The arguments must carry "show_id"; it is sent with both the list request and each
        // posted comment.
        show_id = getArguments().getString("show_id");
        user_id = getActivity().getSharedPreferences(getResources().getString(R.string.dbLocal), Context.MODE_PRIVATE).getString("user_id", "");
        getComments();
    }

    private void init(View view) {
        comments_recylerView = view.findViewById(R.id.comments_recylerView);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        progressbar = view.findViewById(R.id.progressBar);
        main_ProgressBar = view.findViewById(R.id.main_progressBar);
        userComment = view.findViewById(R.id.entercomment_edittext);
        postComment = view.findViewById(R.id.postcomment_btn);

        comments_recylerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        arrayList = new ArrayList<>();
        commentAdapter = new CommentAdapter(getActivity(), arrayList);
        comments_recylerView.setAdapter(commentAdapter);
        // Swaps the button for a spinner while posting. Every path of postComment that stays on
        // this screen swaps them back.
        postComment.setOnClickListener(v -> {
            progressbar.setVisibility(View.VISIBLE);
            postComment.setVisibility(View.GONE);
            postComment();
        });
    }

    private void postComment() {
        apiCalls = Instance.getRetrofit().create(ApiCalls.class);
        GlobalData nc = new GlobalData(getActivity());
        if (!nc.isConnectingToInternet()) {
            TastyToast.makeText(getActivity(), "" + getResources().getString(R.string.no_network_error), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            progressbar.setVisibility(View.GONE);
            postComment.setVisibility(View.VISIBLE);
        } else if ("".equals(user_id)) {
            // commit writes the cleared preferences synchronously, before Login opens with
            // CLEAR_TOP and this activity finishes; the spinner is left on because the screen
            // closes.
            getActivity().getSharedPreferences(getResources().getString(R.string.dbLocal), Context.MODE_PRIVATE).edit().clear().commit();
            TastyToast.makeText(getActivity(), "" + getResources().getString(R.string.login_again), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            startActivity(new Intent(getActivity(), Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            getActivity().finish();

        } else if (!TextUtils.isEmpty(userComment.getText().toString().trim())) {
            // The trimmed text is what gets sent, so "  nice  " is posted as "nice".
            Call add_comment = apiCalls.add_comment(show_id, user_id, userComment.getText().toString().trim());
            add_comment.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    // The user may have left the screen meanwhile; the comment is posted either way.
                    if (!isAdded()) return;
                    if (response.isSuccessful()) {
                        try {
                            JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                            // Status is compared as text ignoring case, so a JSON true and a
                            // string "true" both count as success.
                            if (object.getString("status").equalsIgnoreCase("true")) {
                                // The list is reloaded from the server rather than adding the
                                // comment locally; the input is cleared only here, so a rejected
                                // comment stays for editing.
                                getComments();
                                TastyToast.makeText(getActivity(), "" + object.getString("msg"), TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();
                                userComment.getText().clear();
                                progressbar.setVisibility(View.GONE);
                                postComment.setVisibility(View.VISIBLE);

                            } else {
                                TastyToast.makeText(getActivity(), "" + object.getString("msg"), TastyToast.LENGTH_SHORT, TastyToast.WARNING).show();
                                progressbar.setVisibility(View.GONE);
                                postComment.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressbar.setVisibility(View.GONE);
                            postComment.setVisibility(View.VISIBLE);
                        }
                    } else {
                        progressbar.setVisibility(View.GONE);
                        postComment.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    progressbar.setVisibility(View.GONE);
                    postComment.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Empty input never reaches the server; the error and focus point the user back to the
            // text field.
            userComment.setError("type a comment");
            userComment.requestFocus();
            progressbar.setVisibility(View.GONE);
            postComment.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reloads the full comment list for show_id; called once when the view is created and again
     * after each successful post.
     */
    public void getComments() {
        apiCalls = Instance.getRetrofit().create(ApiCalls.class);
        GlobalData nc = new GlobalData(getActivity());
        if (!nc.isConnectingToInternet()) {
            TastyToast.makeText(getActivity(), "" + getResources().getString(R.string.no_network_error), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
        } else if ("".equals(user_id)) {
            getActivity().getSharedPreferences(getResources().getString(R.string.dbLocal), Context.MODE_PRIVATE).edit().clear().commit();
            TastyToast.makeText(getActivity(), "" + getResources().getString(R.string.login_again), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
            // Unlike postComment, the signed-out case here opens Shows rather than Login.
            startActivity(new Intent(getActivity(), Shows.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            getActivity().finish();
        } else {
            // The scroll view stays hidden behind the spinner until one of the callback paths
            // below shows it again.
            main_ProgressBar.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.GONE);
            Call comment_list = apiCalls.comment_list(show_id, user_id);
            comment_list.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (!isAdded()) return;
                    if (response.isSuccessful()) {
                        // The list is cleared only on an HTTP success, before parsing, and the
                        // adapter is told at once. A failed request keeps the old comments.
                        arrayList.clear();
                        commentAdapter.notifyDataSetChanged();
                        try {
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                            Log.d(TAG, "onResponse: " + jsonObject);
                            if (jsonObject.getString("status").equalsIgnoreCase("true")) {

                                // Each entry needs comment, comment_date and username keys; a
                                // missing key ends parsing in the catch below, which restores the
                                // view.
                                JSONArray jsonArray = jsonObject.getJSONArray("comments");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject commentObject = jsonArray.getJSONObject(i);
                                    // CommentModel takes the text, date and username in that
                                    // order, matching what CommentAdapter reads back.
                                    arrayList.add(new CommentModel(commentObject.getString("comment"), commentObject.getString("comment_date"), commentObject.getString("username")));
                                }
                                commentAdapter.notifyDataSetChanged();
                                main_ProgressBar.setVisibility(View.GONE);
                                nestedScrollView.setVisibility(View.VISIBLE);

                                Log.d(TAG, "onResponse: done");

                            } else {
                                // A status other than true shows the server's msg as a warning,
                                // and the list stays empty since it was cleared above.
                                TastyToast.makeText(getActivity(), "" + jsonObject.getString("msg"), TastyToast.LENGTH_SHORT, TastyToast.WARNING).show();
                                main_ProgressBar.setVisibility(View.GONE);
                                nestedScrollView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG, "onResponse: " + e.getMessage());
                            main_ProgressBar.setVisibility(View.GONE);
                            nestedScrollView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-2xx reply restores the view without clearing, so the previous
                        // comments stay on screen.
                        main_ProgressBar.setVisibility(View.GONE);
                        nestedScrollView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // A network failure also keeps the previous comments and only swaps the
                    // spinner back for the list.
                    main_ProgressBar.setVisibility(View.GONE);
                    nestedScrollView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

}
