/*
 * Tests the update check that Shows starts when it opens. The stub backend reports 1.4, so a
 * dialog appears whose positive button opens the download page. A reported 1.3 must show nothing,
 * and so must an answer that arrives after the screen has finished.
 */
package com.calvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import backend.Backend;

import com.calvotra.Activity.Shows;

import java.util.Properties;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class UpdateTest extends BackendTest {

    @Test
    public void showsOffersANewerVersion() throws Exception {
        Shows shows = Robolectric.buildActivity(Shows.class).setup().get();
        // The dialog appears only after the backend's answer has been handled on the main looper.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("New Update Availiable 1.4", title.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent update = shadowOf(shows).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        // The page address comes from the backend's answer, not from the test server's own
        // address.
        assertEquals("https://server.example/app/download", update.getDataString());
    }

    @Test
    public void sameVersionOrAClosedScreenShowsNothing() throws Exception {
        Properties data = Backend.load(Backend.DATA);
        // 1.3 counts as no newer version, so no dialog may appear.
        data.setProperty("version", "1.3");
        startBackend(data);
        Robolectric.buildActivity(Shows.class).setup();
        // A real sleep lets the answer arrive on its thread before the looper runs the callback.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());

        startBackend(Backend.load(Backend.DATA));
        // Holding the backend's monitor delays its answer until finish() has run, so the callback
        // meets a finishing screen.
        synchronized (backend) { // the backend answers only once the screen has closed
            Robolectric.buildActivity(Shows.class).setup().get().finish();
        }
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
