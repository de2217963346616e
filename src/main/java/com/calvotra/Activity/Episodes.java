/*
 * Shows one show's episodes with a video player, a banner ad and an interstitial ad, and switches
 * a shared container between an episode-list fragment and a comments fragment. The show id, name
 * and image arrive as intent extras. init reads them before getData fetches the episode list and
 * before the fragments receive the id as an argument. The episode fragment calls back through
 * show, which plays the chosen link through the local caching proxy with the show image as
 * thumbnail. Back navigation first offers the interstitial, then lets the player handle the press
 * before the activity does.
 */
package com.calvotra.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.toonplex.in.R;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.sdsmdg.tastytoast.TastyToast;
import com.calvotra.Apis.ApiCalls;
import com.calvotra.Apis.EpisodeDatum;
import com.calvotra.Apis.EpisodeListPojo;
import com.calvotra.Apis.Instance;
import com.calvotra.Fragments.AllEpisodes;
import com.calvotra.Fragments.Comments;
import com.calvotra.GlobalData;
import com.calvotra.InterFace.SendEpisodeToOwnActivity;
import com.calvotra.MyApplication;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Episodes extends AppCompatActivity implements SendEpisodeToOwnActivity {
    private static final String TAG = "Episodes";
    JZVideoPlayerStandard jzVideoPlayerStandard;
    Button episodes;
    Button comments;
    Button share;
    LinearLayout layout;
    /**
     * Filled by getData with the fetched episodes; init creates it, so getData must run after
     * init.
     */
    ArrayList<EpisodeDatum> arrayList;
    String show_image;
    String show_name;
    String show_id;
    private AdView adView;
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme overlay is applied before setContentView so the inflated views pick up its
        // colors; the no-title window feature must also be requested before setContentView.
        getTheme().applyStyle(R.style.OverlayPrimaryColorRed, true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_episodes);

        // The interstitial is loaded early so that back may find it ready; it is shown only from
        // back.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_inter));
        interstitialAd.loadAd();

        adView = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        // init reads show_id and creates arrayList, and both getData and the bundle below use
        // them, so it must run first.
        init();
        getData();

        // Both fragments share this bundle, which holds only show_id; AllEpisodes is shown first,
        // and the same two fragment instances are reused on every tab switch.
        Bundle bundle = new Bundle();
        bundle.putString("show_id", show_id);
        AllEpisodes allEpisodes = new AllEpisodes();
        allEpisodes.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout, allEpisodes).commit();
        Comments fragment = new Comments();
        fragment.setArguments(bundle);

        // The tapped tab gets the blacki color and the other two go back to colorPrimary, which
        // marks the fragment now filling the layout container.
        episodes.setOnClickListener(view -> {
            episodes.setBackgroundColor(getResources().getColor(R.color.blacki));
            comments.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            share.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            getSupportFragmentManager().beginTransaction().replace(R.id.layout, allEpisodes).commit();

        });
        comments.setOnClickListener(view -> {
            comments.setBackgroundColor(getResources().getColor(R.color.blacki));
            episodes.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            share.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            getSupportFragmentManager().beginTransaction().replace(R.id.layout, fragment).commit();

        });

        share.setOnClickListener(view -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The show name is read again from the intent extras rather than from the show_name
            // field; a missing name gives an empty string, so the text is still built.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Install ToonPlex App to Watch" + getIntent().getExtras().getString("show_name", "") + " (All Episodes) \n \n Install App Now --> : https://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        });
    }

    private void getData() {
        boolean connected = new GlobalData(this).isConnectingToInternet();
        if (connected) {
            // Runs asynchronously; Retrofit delivers onResponse or onFailure on the main thread,
            // so toasts can be shown directly.
            Instance.getRetrofit().create(ApiCalls.class).episode_list(show_id).enqueue(new Callback<EpisodeListPojo>() {
                @Override
                public void onResponse(Call<EpisodeListPojo> call, Response<EpisodeListPojo> response) {
                    // A non-2xx response is dropped without a message, while a 2xx body with a
                    // false status shows the server's msg.
                    if (!response.isSuccessful()) return;
                    if (response.body().getStatus()) {
                        arrayList.addAll(response.body().getEpisodeData());

                    } else
                        TastyToast.makeText(Episodes.this, "" + response.body().getMsg(), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
                }

                @Override
                public void onFailure(Call<EpisodeListPojo> call, Throwable t) {
                    TastyToast.makeText(Episodes.this, "" + getResources().getString(R.string.slow_network_error), TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();

                }
            });
        } else Toast.makeText(this, "Internet not Connected", Toast.LENGTH_SHORT).show();
    }

    private void init() {
        // Each extra falls back to an empty string when its key is absent; the activity must still
        // be started with an extras bundle.
        show_image = getIntent().getExtras().getString("show_image", "");
        show_name = getIntent().getExtras().getString("show_name", "");
        show_id = getIntent().getExtras().getString("show_id", "");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(show_name);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        arrayList = new ArrayList<>();
        comments = findViewById(R.id.comments);
        share = findViewById(R.id.share);
        episodes = findViewById(R.id.episodes);
        layout = findViewById(R.id.layout);
    }


    private void playFirstVideo(String firstVideo) {
        jzVideoPlayerStandard = findViewById(R.id.jz_video);

        // The player gets a local proxy address instead of the remote link, so the cache server
        // downloads and stores the video while it plays; MyApplication shares one proxy across the
        // whole app.
        HttpProxyCacheServer proxy = MyApplication.getProxy(this);
        String proxyUrl = proxy.getProxyUrl(firstVideo);

        jzVideoPlayerStandard.setUp(proxyUrl, JZVideoPlayer.SCREEN_WINDOW_LIST, "");
        Glide.with(getApplicationContext())
                .load(show_image)
                .apply(new RequestOptions().centerCrop())
                .into(jzVideoPlayerStandard.thumbImageView);

        // This is a static flag on the player class, so it affects every player in the process,
        // not only this one.
        JZVideoPlayer.SAVE_PROGRESS = true;

        jzVideoPlayerStandard.startVideo();
    }


    @Override
    public void show(String episodeNumber, String episodeLink, String downloadLink) {
        if (episodeLink.startsWith("https")) {
            playFirstVideo(episodeLink);
        } else TastyToast.makeText(this, "Not a Valid Link ", TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();

    }

    public boolean onSupportNavigateUp() {
        back();
        return true;
    }

    public void onBackPressed() {
        back();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases every player instance when the screen is paused, so video does not
        // keep playing behind other screens.
        JZVideoPlayerStandard.releaseAllVideos();
    }

    /**
     * The ad is shown without waiting for it to close. backPress then returns true when the player
     * consumed the press, for example to leave full screen, and only otherwise does the activity
     * handle back normally.
     */
    private void back() {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
        if (!JZVideoPlayerStandard.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.finish();
    }

    public void gotoProfile(View view) {
        startActivity(new Intent(this, MyProfile.class));
    }

    @Override
    public void onStart() {
        super.onStart();
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            // Asks for storage write access on every start where it is not yet granted, using
            // request code 123.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
    }


}
