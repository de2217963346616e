/*
 * Robolectric tests of the Comments tab inside Episodes: listing a show's comments, posting one,
 * and inputs or failures that must give the post button back. A missing user id must force a new
 * login. Each test stores the user first, opens show 7 through EpisodesTest.open, then taps the
 * comments tab.
 */
package com.calvotra.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.toonplex.in.R;

import backend.Backend;

import com.calvotra.Activity.Episodes;
import com.calvotra.Activity.EpisodesTest;
import com.calvotra.Activity.Login;
import com.calvotra.Activity.Shows;
import com.calvotra.BackendTest;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends BackendTest {

    private static Episodes openComments(String userId) throws Exception {
        // The flag and id go into preferences before the screen opens, because the tab reads them
        // when it loads.
        prefs().edit().putBoolean("logged", true).putString("user_id", userId).commit();
        Episodes episodes = EpisodesTest.open("7", "Jungle Tales");
        episodes.findViewById(R.id.comments).performClick();
        // Lets the fragment transaction from the tab click run, so the tab's views exist.
        ShadowLooper.idleMainLooper();
        return episodes;
    }

    /** Opens the Comments tab for user 1 and waits for the show's one comment. */
    private static Episodes openCommentList() throws Exception {
        Episodes episodes = openComments("1");
        waitFor(() -> list(episodes).getAdapter().getItemCount() == 1);
        return episodes;
    }

    /** Types the text into the comment field and taps Post; returns the field. */
    private static EditText post(Episodes episodes, String text) {
        EditText field = episodes.findViewById(R.id.entercomment_edittext);
        field.setText(text);
        episodes.findViewById(R.id.postcomment_btn).performClick();
        return field;
    }

    private static RecyclerView list(Episodes episodes) {
        return episodes.findViewById(R.id.comments_recylerView);
    }

    private static String text(View row, int id) {
        // Runs pending main-looper work first, so freshly bound rows already carry their text.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void commentsTabListsTheShowsComments() throws Exception {
        Episodes episodes = openCommentList();
        assertEquals("ben", text(list(episodes).getChildAt(0), R.id.username));
        assertEquals("2026-12-01", text(list(episodes).getChildAt(0), R.id.comment_date));
        assertEquals("The river episode is the best, so far", text(list(episodes).getChildAt(0), R.id.comment));

        // Restarts the backend without user 1's record, then reloads. The refusal must produce a
        // login prompt and an emptied list.
        Properties data = Backend.load(Backend.DATA);
        data.remove("user.1");
        startBackend(data);
        ((Comments) episodes.getSupportFragmentManager().findFragmentById(R.id.layout)).getComments();
        waitFor(() -> "Please login again".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(0, list(episodes).getChildCount());
    }

    @Test
    public void postedCommentIsListedAndTheFieldCleared() throws Exception {
        Episodes episodes = openCommentList();
        // Surrounding spaces are trimmed before posting. On success the field empties, and the
        // comment is listed second under the poster's name.
        EditText field = post(episodes, "  Loved the waterfall ");
        waitFor(() -> list(episodes).getAdapter().getItemCount() == 2);
        assertEquals("Comment posted", ShadowToast.getTextOfLatestToast());
        assertEquals("", field.getText().toString());
        assertEquals("Loved the waterfall", text(list(episodes).getChildAt(1), R.id.comment));
        assertEquals("asha", text(list(episodes).getChildAt(1), R.id.username));

        // Holding the backend's monitor keeps its answer to Bye back until the screen is
        // destroyed. The list of three afterwards shows the comment was still stored.
        synchronized (backend) { // the backend answers only once the screen has closed
            post(episodes, "Bye");
            EpisodesTest.controller.pause().stop().destroy();
        }
        Episodes again = openComments("1");
        waitFor(() -> list(again).getAdapter().getItemCount() == 3);
    }

    @Test
    public void commentThatIsNotSentGivesThePostButtonBack() throws Exception {
        Episodes episodes = openCommentList();
        View button = episodes.findViewById(R.id.postcomment_btn);
        // Whitespace only gives an error on the field, sends no request, and keeps the button
        // visible.
        EditText field = post(episodes, "   ");
        assertEquals("type a comment", field.getError().toString());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, button.getVisibility());

        // A root with an unknown path makes the post fail, and the button must come back once that
        // answer arrives.
        System.setProperty("server.url", System.getProperty("server.url") + "missing/");
        post(episodes, "Hello");
        waitFor(() -> button.getVisibility() == View.VISIBLE);

        // Offline, the post is refused at once with the no-network message.
        shadowOf(episodes.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        post(episodes, "Hello");
        assertEquals(episodes.getString(R.string.no_network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void withoutAUserIdTheUserMustLogInAgain() throws Exception {
        // An empty user id makes the tab remove the logged flag, show a toast and start Shows.
        Episodes episodes = openComments("");
        assertEquals(episodes.getString(R.string.login_again), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("logged"));
        assertEquals(Shows.class.getName(), shadowOf(episodes).getNextStartedActivity().getComponent().getClassName());

        // Posting in that state sends the user to Login.
        post(episodes, "Hello");
        assertEquals(Login.class.getName(), shadowOf(episodes).getNextStartedActivity().getComponent().getClassName());
    }
}
