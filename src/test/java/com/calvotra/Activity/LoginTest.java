/*
 * Robolectric tests of the launch path and Login. They check that the manifest's launcher is Login
 * under MyApplication, and that a good login stores the user in preferences and opens Shows. A
 * refusal, an unknown path, a stopped server and a lost network must each leave the buttons
 * usable. The register and forgot-password paths are covered too.
 */
package com.calvotra.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import app.toonplex.in.R;

import com.calvotra.BackendTest;
import com.calvotra.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends BackendTest {

    /**
     * Builds a fresh Login on each call. The click only starts the request, so callers must wait
     * for its outcome.
     */
    private Login typeAndLogIn(String username, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void startRunsMyApplicationAndLaunchesLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Login.class.getName(), launcher.getComponent().getClassName());
        // Repeated getProxy calls for one application must return the same object.
        assertSame(MyApplication.getProxy(app), MyApplication.getProxy(app));
        Login login = Robolectric.buildActivity(Login.class, launcher).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login).getVisibility());
    }

    @Test
    public void loginStoresTheUserAndOpensShows() throws Exception {
        // Spaces around both fields are trimmed before use, as the stored name and the accepted
        // password show.
        Login login = typeAndLogIn(" asha ", "asha123 ");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(Shows.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs().getBoolean("logged", false));
        assertEquals("asha", prefs().getString("username", null));
        // The id 1 comes from the backend's answer, not from anything typed.
        assertEquals("1", prefs().getString("user_id", null));
        assertEquals("Welcome asha", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedOrUnansweredLoginShowsWhyAndTheButtonsAgain() throws Exception {
        Login login = typeAndLogIn("asha", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login).getVisibility());
        assertFalse(prefs().getBoolean("logged", false));

        ShadowToast.reset();
        // Appending missing/ sends the next request to a path the backend doesn't serve. Instance
        // sees the new root and builds a new client.
        System.setProperty("server.url", System.getProperty("server.url") + "missing/");
        Login notFound = typeAndLogIn("asha", "asha123");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.VISIBLE, notFound.findViewById(R.id.login).getVisibility());

        ShadowToast.reset();
        // The first Login is reused after the server stops, and its failed call shows the
        // slow-network message.
        server.stop(0);
        login.findViewById(R.id.login).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.slow_network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.register).getVisibility());

        // With no active network, the toast appears at once, before any request is made.
        shadowOf(login.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        login.findViewById(R.id.login).performClick();
        assertEquals("Internet not Connected", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login).getVisibility());
    }

    @Test
    public void loggedInUserGoesStraightToShows() {
        // A stored logged flag makes Login finish and go straight to Shows.
        prefs().edit().putBoolean("logged", true).commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(Shows.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerButtonOpensRegister() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.register).performClick();
        assertEquals(Register.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordPostsTheEmailAndReportsTheOutcome() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.tvForgotPass).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());

        // Started with the very intent that Login sent.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
        ((EditText) forget.findViewById(R.id.edMailResetPass)).setText("asha@example.com");
        forget.findViewById(R.id.btnResetPass).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Successfull Please check your Email/spam Folder ", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With the server gone, the reset request fails and a generic server error is shown.
        server.stop(0);
        forget.findViewById(R.id.btnResetPass).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Server Error ", ShadowToast.getTextOfLatestToast());
    }
}
