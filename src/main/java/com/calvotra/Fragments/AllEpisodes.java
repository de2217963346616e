/*
 * Lists the episodes of one show in a three-column grid and offers play, download and error-report
 * actions for a tapped episode. onViewCreated reads show_id from the arguments and starts
 * getShowData, which fills the shared arrayList from the episode_list call and hands the first
 * episode straight to the host activity to play. Tapping a grid cell makes EpisodesAdapter call
 * this fragment's show, which opens a bottom sheet: play passes the episode to the host activity,
 * download asks the server whether the user may download and then queues the file with
 * DownloadManager, and error reports the episode as broken. The host activity must implement
 * SendEpisodeToOwnActivity, since onAttach casts it.
 */
package com.calvotra.Fragments;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.toonplex.in.R;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.sdsmdg.tastytoast.TastyToast;
import com.calvotra.Activity.MyProfile;
import com.calvotra.Apis.ApiCalls;
import com.calvotra.Apis.EpisodeDatum;
import com.calvotra.Apis.EpisodeListPojo;
import com.calvotra.Apis.Instance;
import com.calvotra.GlobalData;
import com.calvotra.InterFace.SendEpisodeToOwnActivity;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllEpisodes extends Fragment implements SendEpisodeToOwnActivity {
    private static final String TAG = "AllEpisodes";
    RecyclerView allshows_recycler;
    EpisodesAdapter adapter;
    Context context;
    /**
     * Host activity, set in onAttach; this fragment's own show only opens the bottom sheet, while
     * calls on this field reach the activity that actually plays.
     */
    SendEpisodeToOwnActivity activity;
    /**
     * Read from the "show_id" argument; sent with both the episode list request and the play error
     * report.
     */
    String show_id;
    /**
     * The same instance the adapter holds, so adding to it and then calling notifyDataSetChanged
     * is how rows appear.
     */
    ArrayList<EpisodeDatum> arrayList;
    SpinKitView progressBar;

    public AllEpisodes() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_all_episodes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The arguments must carry "show_id"; with no arguments at all this throws before anything
        // is shown.
        show_id = getArguments().getString("show_id");

        // The list must exist before the adapter is built around it, and both before the
        // getShowData callback adds to it.
        arrayList = new ArrayList<>();
        allshows_recycler = view.findViewById(R.id.allshows_recycler);
        progressBar = view.findViewById(R.id.progressBar);
        // Three columns, filled row by row in the order the server returns the episodes.
        allshows_recycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));


        // Passing this as the listener routes a tap on a cell to this fragment's show, not
        // directly to the activity.
        adapter = new EpisodesAdapter(getActivity(), arrayList, this);
        allshows_recycler.setAdapter(adapter);


        getShowData();
    }

    private void getShowData() {
        GlobalData nc = new GlobalData(getActivity());
        // Without a connection only a toast appears; the progress bar stays visible and nothing
        // retries.
        if (nc.isConnectingToInternet()) {
            ApiCalls apiCalls = Instance.getRetrofit().create(ApiCalls.class);
            Call<EpisodeListPojo> calling = apiCalls.episode_list(show_id);
            calling.enqueue(new Callback<EpisodeListPojo>() {
                @Override
                public void onResponse(Call<EpisodeListPojo> call, Response<EpisodeListPojo> response) {

                    if (response.isSuccessful()) {
                        // Appends to the list, which onViewCreated has just created empty, so it
                        // holds exactly this reply's episodes.
                        arrayList.addAll(response.body().getEpisodeData());
                    }
                    // With at least one episode, the first (index 0) is sent to the host activity
                    // so playback starts without a tap; an empty list or an unsuccessful reply
                    // skips this.
                    if (arrayList.size() > 0) {
                        activity.show(arrayList.get(0).getEpisodeNumber(), arrayList.get(0).getEpisodeLink(), arrayList.get(0).getDownloadLink());
                    }
                    // The spinner hides on every response, successful or not, and the grid is
                    // redrawn with whatever was added.
                    progressBar.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();

                }

                @Override
                public void onFailure(Call<EpisodeListPojo> call, Throwable t) {
                    // The user may have left the screen meanwhile.
                    if (!isAdded()) return;
                    progressBar.setVisibility(View.GONE);
                    TastyToast.makeText(getActivity(), "" + getResources().getString(R.string.slow_network_error), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }
            });

        } else {
            Toast.makeText(getActivity(), "Internet not Connected", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void show(final String episodeNumber, final String episodeLink, final String downloadLink) {
        // Each tap builds a new bottom sheet; the episode number and both links are captured by
        // the three click listeners below.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.play_dw_error, null);
        bottomSheetDialog.setContentView(view);
        TextView epNumber = view.findViewById(R.id.ep_number);
        // For example an episode number of "4" shows as "Ep. 4".
        epNumber.setText("Ep. " + episodeNumber);
        bottomSheetDialog.show();

        TextView play = view.findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path the first episode takes after loading: the host activity receives
                // number, link and download link.
                activity.show(episodeNumber, episodeLink, downloadLink);
                bottomSheetDialog.dismiss();
            }
        });


        TextView download = view.findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalData nc = new GlobalData(getActivity());
                if (nc.isConnectingToInternet()) {
                    // Non-cancellable, so it blocks further taps until the check returns; each
                    // response branch and onFailure dismiss it.
                    final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setTitle("Please Wait");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    ApiCalls apiCalls = Instance.getRetrofit().create(ApiCalls.class);
                    // Asks whether the stored user may download; with no user_id saved, an empty
                    // string is sent.
                    Call calling = apiCalls.download_show_check(getActivity().getSharedPreferences(getResources().getString(R.string.dbLocal), Context.MODE_PRIVATE).getString("user_id", ""));
                    calling.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.isSuccessful()) {
                                try {
                                    Log.d(TAG, "onResponse: "+response.body());
                                    // The call is untyped, so the body is turned back into JSON
                                    // with Gson to read fields. "status" must be present; a
                                    // JSONException is logged and closes the dialog.
                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                                    // A true status lets the download start; false means the user
                                    // lacks download coins, and the alert offers MyProfile to earn
                                    // more by referring friends.
                                    if (jsonObject.getBoolean("status")) {
                                        progressDialog.dismiss();
                                        // The check dialog closes first, then startDownloading
                                        // shows its own spinner.
                                        startDownloading(downloadLink, episodeNumber);

                                    } else {
                                        progressDialog.dismiss();
                                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                        alert.setCancelable(false)
                                                .setTitle("You Can't Download")
                                                .setMessage("You Dont Have Enough Download Coins \n " +
                                                        "\n " +
                                                        "Refer Your Friends to get More Coins")
                                                .setPositiveButton("Refer Now", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        startActivity(new Intent(getActivity(), MyProfile.class));
                                                    }
                                                })
                                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();

                                    }

                                } catch (JSONException e) {
                                    Log.d(TAG, "onResponse: "+e.getMessage());

                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }
                            } else {
                                // A non-2xx reply only closes the dialog, with no message to the
                                // user.
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            Log.d(TAG, "onFailure: "+t.getMessage());
                            progressDialog.dismiss();
                        }
                    });
                    // The sheet closes as soon as the request is sent, while the progress dialog
                    // stays up until a callback dismisses it.
                    bottomSheetDialog.dismiss();

                } else {
                    Toast.makeText(getActivity(), "Internet not Connected", Toast.LENGTH_SHORT).show();

                }

            }
        });


        TextView error = view.findViewById(R.id.error);
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalData nc = new GlobalData(getActivity());
                if (nc.isConnectingToInternet()) {
                    final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setTitle("Please Wait");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    ApiCalls apiCalls = Instance.getRetrofit().create(ApiCalls.class);
                    // Reports the show together with the episode number so the server knows which
                    // episode failed to play.
                    Call calling = apiCalls.play_error(show_id, episodeNumber);
                    calling.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.isSuccessful()) {
                                Log.d(TAG, "onResponse: success " + response.body());
                                try {
                                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                    // Either status value shows the server's msg text; a missing
                                    // status or msg key lands in the catch and closes the dialog
                                    // with no message.
                                    if (jsonObject.getBoolean("status")) {
                                        Toast.makeText(getActivity(), "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();

                                    } else {
                                        Toast.makeText(getActivity(), "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }


                            } else {
                                Log.d(TAG, "onResponse: success " + response.body());
                                progressDialog.dismiss();
                            }

                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            Log.d(TAG, "onFailure: " + t.getMessage());
                            progressDialog.dismiss();

                        }
                    });
                    bottomSheetDialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), "Internet not Connected", Toast.LENGTH_SHORT).show();

                }

            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement
        // SendEpisodeToOwnActivity, so hosting this fragment requires that interface.
        activity = (SendEpisodeToOwnActivity) context;

    }

    /**
     * Shows a spinner, then after 3000 ms builds a DownloadManager request for downloadLink and
     * queues it; the spinner is dismissed inside that delayed task.
     */
    public void startDownloading(final String downloadLink, final String episodeNumber) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_TRADITIONAL);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Creating Download Link");
        progressDialog.setMessage("Please wait ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Taken now: the screen may be gone, or recreated, by the time the download starts.
        final Context appContext = getActivity().getApplicationContext();


        // The Handler is created on the click's thread, so the delayed task runs on that thread's
        // looper, here the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadLink));
                // Sends the cookies the WebView cookie store holds for this URL, so a link that
                // depends on a WebView session can still be fetched.
                request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(downloadLink));
                request.setTitle("Downloading Episode No - " + episodeNumber);
                request.setDescription("Downloading file...");
                request.allowScanningByMediaScanner();
                // The system notification stays visible while downloading and after completion.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Saved in the public Downloads folder as, for episode "7", "Episode No - 7 " plus
                // a random UUID plus ".mp4"; the UUID keeps repeat downloads of one episode from
                // sharing a file name.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Episode No - " + episodeNumber + " " + UUID.randomUUID().toString().replaceAll(" ", ".") + ".mp4");
                // Runs 3 s after the tap, whether or not the fragment is still attached then.
                DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
                progressDialog.dismiss();
                Toast.makeText(appContext, "Downloading Started", Toast.LENGTH_SHORT).show();
            }
        }, 3000);


    }


}
