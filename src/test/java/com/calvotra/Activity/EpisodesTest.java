/*
 * Robolectric tests of the Episodes screen against the stub backend: the grid, the player, the
 * episode sheet, downloads, error reports, sharing and navigation. open() starts the screen and
 * waits for its list. The static helpers and the controller field are shared so CommentsTest can
 * reuse them and drive the same screen's lifecycle. Show 7 has three episodes; show 8 has a link
 * that is not https.
 */
package com.calvotra.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.toonplex.in.R;

import cn.jzvd.JZVideoPlayerStandard;

import com.calvotra.BackendTest;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class EpisodesTest extends BackendTest {

    /**
     * Every open() overwrites this, so it always drives the most recently built screen.
     */
    public static ActivityController<Episodes> controller;

    /**
     * Passes the show's id and name as extras, with an empty image.
     */
    public static Episodes open(String showId, String showName) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("show_id", showId)
                .putExtra("show_name", showName).putExtra("show_image", "");
        controller = Robolectric.buildActivity(Episodes.class, intent).setup();
        Episodes episodes = controller.get();
        // Either outcome ends the wait: a filled grid, or a toast such as the one for a link that
        // is not https.
        waitFor(() -> grid(episodes).getAdapter().getItemCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
        // Lets main-looper work that was posted with a short delay run as well.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Consuming that intent here means a later getNextStartedActivity returns only what the
        // test itself triggers.
        shadowOf(episodes).getNextStartedActivity(); // the storage permission request
        return episodes;
    }

    static RecyclerView grid(Episodes episodes) {
        return episodes.findViewById(R.id.allshows_recycler);
    }

    static Object playing(Episodes episodes) {
        JZVideoPlayerStandard player = episodes.findViewById(R.id.jz_video);
        // dataSourceObjects stays null until a URL is handed to the player, so null means nothing
        // was loaded.
        return player.dataSourceObjects == null ? null : player.getCurrentUrl();
    }

    /** Taps the grid cell of the given position and returns the sheet that opens. */
    static Dialog openSheet(Episodes episodes, int position) {
        // A view holder exists only for a laid-out row. The grid has three, so positions 0 to 2
        // work.
        grid(episodes).findViewHolderForAdapterPosition(position).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** As user 1, who has one download coin, taps Download on the cell and waits for the download's spinner. */
    static Episodes startDownload(int position) throws Exception {
        // Written before open() so that the screen reads this user id.
        prefs().edit().putString("user_id", "1").commit();
        Episodes episodes = open("7", "Jungle Tales");
        openSheet(episodes, position).findViewById(R.id.download).performClick();
        // The spinner's title shows that the download check has begun. The helper returns without
        // waiting for the result.
        waitFor(() -> "Creating Download Link".equals(latestAlertTitle()));
        return episodes;
    }

    static String latestAlertTitle() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : String.valueOf(shadowOf(alert).getTitle());
    }

    @Test
    public void opensTheShowAndPlaysItsFirstEpisode() throws Exception {
        Episodes episodes = open("7", "Jungle Tales");
        assertEquals("Jungle Tales", episodes.getSupportActionBar().getTitle());
        assertTrue(((ViewGroup) episodes.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        // Episodes asks for the storage permission with request code 123 as soon as it opens.
        assertEquals(123, shadowOf(episodes).getLastRequestedPermission().requestCode);
        RecyclerView grid = grid(episodes);
        // Three columns, filled by show 7's three episodes. The cell at index 1 shows Ep. 2.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Ep. 2", ((TextView) grid.getChildAt(1).findViewById(R.id.show_title)).getText().toString());
        // The first episode's link is loaded into the player without any tap.
        assertEquals("https://media.server.example/jungle/1.mp4", playing(episodes));
    }

    @Test
    public void linkThatIsNotHttpsIsNotPlayed() throws Exception {
        Episodes episodes = open("8", "Old Reels");
        // Show 8's link is refused with a toast, and the player is left empty.
        assertEquals("Not a Valid Link ", ShadowToast.getTextOfLatestToast());
        assertEquals(null, playing(episodes));
    }

    @Test
    public void sheetShowsTheEpisodeAndPlaysIt() throws Exception {
        Episodes episodes = open("7", "Jungle Tales");
        Dialog sheet = openSheet(episodes, 2);
        assertEquals("Ep. 3", ((TextView) sheet.findViewById(R.id.ep_number)).getText().toString());
        sheet.findViewById(R.id.play).performClick();
        // Play on the sheet for position 2 loads that cell's link, Ep. 3, into the player.
        assertEquals("https://media.server.example/jungle/3.mp4", playing(episodes));
    }

    @Test
    public void downloadSpendsACoinThenAsksForReferrals() throws Exception {
        Episodes episodes = startDownload(1);
        // Three seconds of simulated main-looper time let the pending download work run before the
        // checks.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Downloading Started", ShadowToast.getTextOfLatestToast());
        DownloadManager manager = (DownloadManager) episodes.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        // The request uses the episode's download link, not its play link, and its title names
        // episode 2.
        assertEquals("https://media.server.example/jungle/2-dl.mp4", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
        assertEquals("Downloading Episode No - 2", shadowOf(shadowOf(manager).getRequest(0)).getTitle().toString());

        // A second download as the same user is refused now that the coin is spent, and a dialog
        // offers referrals instead.
        openSheet(episodes, 0).findViewById(R.id.download).performClick();
        waitFor(() -> "You Can't Download".equals(latestAlertTitle()));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        // Its positive button opens MyProfile, and no second request reaches DownloadManager.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MyProfile.class.getName(), shadowOf(episodes).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, shadowOf(manager).getRequestCount());

        // With the server stopped, the check call fails. The test only needs the progress dialog
        // to end up dismissed instead of left showing.
        server.stop(0);
        openSheet(episodes, 0).findViewById(R.id.download).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void downloadStartsAlthoughTheScreenIsRecreatedMeanwhile() throws Exception {
        Episodes episodes = startDownload(0);
        // recreate() replaces the activity before the pending download runs. The request must
        // still reach DownloadManager exactly once.
        controller.recreate();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        DownloadManager manager = (DownloadManager) episodes.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void errorReportShowsTheServerMessage() throws Exception {
        Episodes episodes = open("7", "Jungle Tales");
        openSheet(episodes, 1).findViewById(R.id.error).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the server's own message, which is built from the reported episode and
        // show.
        assertEquals("Reported Ep. 2 of Jungle Tales, reports so far: 1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheShowAndTheStoreLink() throws Exception {
        Episodes episodes = open("7", "Jungle Tales");
        episodes.findViewById(R.id.share).performClick();
        Intent sent = shadowOf(episodes).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The text must carry the show name and a store address ending in the app's package name.
        assertTrue(text, text.contains("Jungle Tales") && text.contains("store/apps/details?id=" + episodes.getPackageName()));
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        Episodes episodes = open("7", "Jungle Tales");
        // Up navigation simply finishes the screen.
        episodes.onSupportNavigateUp();
        assertTrue(episodes.isFinishing());
    }

    @Test
    public void profileButtonOpensMyProfile() throws Exception {
        Episodes episodes = open("7", "Jungle Tales");
        ArrayList<View> buttons = new ArrayList<>();
        // The button is found by its visible text Profile rather than by a view id.
        episodes.getWindow().getDecorView().findViewsWithText(buttons, "Profile", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertEquals(MyProfile.class.getName(), shadowOf(episodes).getNextStartedActivity().getComponent().getClassName());
    }
}
