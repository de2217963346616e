/*
 * Base for the Robolectric tests. Before each test it starts an HTTP backend on a free port and
 * points server.url at it, which Instance.getRoot reads. After each test it stops the server and
 * clears the property. Tests can restart the backend with changed data, wait on the main looper
 * for asynchronous answers, and reach the app's SharedPreferences.
 */
package com.calvotra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.toonplex.in.R;

import backend.Backend;

import com.sun.net.httpserver.HttpServer;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs each test against a fresh backend from stubs/ on 127.0.0.1, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected HttpServer server;
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        startBackend(Backend.load(Backend.DATA));
    }

    protected void startBackend(Properties data) throws Exception {
        // Stops any running server first, so a test can call this again with other data without
        // leaving the old port open.
        if (server != null) server.stop(0);
        backend = new Backend(data);
        // Port 0 lets the system pick a free port, and the real one is read back for the URL.
        server = backend.start(0);
        System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopBackend() {
        server.stop(0);
        System.clearProperty("server.url");
    }

    /** Runs the main looper until the condition holds, as answers arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to ten seconds, idling the main looper each round so posted
        // Retrofit callbacks run. On timeout, fail ends the test.
        for (long end = System.currentTimeMillis() + 10_000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
        }
    }

    protected static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        // The same preferences file the app uses, named by the dbLocal string resource.
        return context.getSharedPreferences(context.getString(R.string.dbLocal), Context.MODE_PRIVATE);
    }
}
