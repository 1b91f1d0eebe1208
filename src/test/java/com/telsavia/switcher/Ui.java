/*
 * Static helpers that drive the app's screens under Robolectric the way a user would. They wait
 * for dialogs by running the main looper, press dialog buttons, launch the activity another one
 * asked for, search view trees for a list, and open an entry from Top's add menu. Each helper that
 * triggers UI work runs the main looper afterwards, so posted results are in place before the test
 * checks them.
 */
package com.telsavia.switcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telsavia.switcher.activity.Top;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps a user takes, for the screen tests.
 */
public final class Ui {
    /**
     * Runs the main looper until a message dialog other than the given one shows (work on other
     * threads posts its results there).
     */
    public static AlertDialog awaitDialog(Dialog previous) throws InterruptedException {
        // 250 tries with a 20 ms sleep each gives background work roughly five seconds before the
        // test fails.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            // A dismissed dialog can still be the latest one, so isShowing is required.
            // ProgressDialog is an AlertDialog subclass and has to be excluded explicitly.
            // Comparing against previous stops a dialog that is already open from counting again.
            if (d != previous && d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                return (AlertDialog) d;
            }
            // Sleeping hands time to the worker threads; idle() alone only runs work that is
            // already queued.
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog showed");
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs whatever the click handler posted, such as a follow-up dialog, before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pressOk(AlertDialog dialog) {
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Starts the activity the given one started last, as the system would.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Reading the intent removes it from the shadow's record, and the result is null if
        // nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // The recorded intent is passed on, so its extras reach the new activity just as a real
        // launch would deliver them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth-first search in child order that returns the first ListView found, the view itself if
     * it is one, or null if there is none.
     */
    public static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Top's menu: add, then the given row of the add dialog.
     */
    public static void addFromTop(Top top, int row) {
        top.onOptionsItemSelected(new RoboMenuItem(1));
        // Relies on the menu action having opened the dialog that is now the latest one.
        ListView list = findList(latestDialog().getWindow().getDecorView());
        // getChildAt counts only the rows currently laid out, so row has to be on screen. Position
        // and id are both set to row.
        list.performItemClick(list.getChildAt(row), row, row);
    }
}
