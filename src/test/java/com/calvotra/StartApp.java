/*
 * Looks up the launcher activity the manifest declares and builds it through its full creation
 * lifecycle, against the backend that BackendTest starts. It then prints the app class, the screen
 * and the backend root, followed by an indented tree of the visible views with their texts and
 * hints.
 */
package com.calvotra;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start, not a test: runs the app in its host, Robolectric, against the backend from
 * stubs/ on 127.0.0.1, opens the launcher screen that the manifest names and prints what it shows.
 */
public class StartApp extends BackendTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is resolved by name at run time, so the printout follows the manifest
        // rather than a fixed class.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        System.out.println(app.getClass().getName() + " opened " + screen.getName()
                + " against the backend at " + System.getProperty("server.url"));
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only TextViews and their subclasses, such as buttons and edit fields, print text and
        // hint. Other views print just their simple class name.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String hint = view instanceof TextView && ((TextView) view).getHint() != null ? " hint \"" + ((TextView) view).getHint() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text + hint);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of children is indented two spaces deeper than its parent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
