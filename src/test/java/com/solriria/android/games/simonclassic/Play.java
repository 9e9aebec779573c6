/*
 * Holds the static helpers the test classes share. open builds an activity through every lifecycle
 * step and records its controller. controller and follow look up and extend that record, and
 * closeAll tears down everything in it and clears the static game flags. The touch, dialog and
 * wait helpers run the main looper after acting, so the game's posted work has run before a test
 * checks the result.
 */
package com.solriria.android.games.simonclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays the app as a user does: touches, dialog buttons, and the game's own timers. */
final class Play {

    /**
     * Indexed by pad number minus one: 1 to 4 are the Classic pads, and up to 9 serve the larger
     * board.
     */
    static final int[] PADS = {R.id.redSegment, R.id.greenSegment, R.id.blueSegment,
            R.id.yellowSegment, R.id.greySegment, R.id.mauveSegment, R.id.purpleSegment,
            R.id.cyanSegment, R.id.brownSegment};

    /**
     * Every controller opened since the last closeAll, in opening order.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    static SharedPreferences prefs() {
        // Reads the application's default shared preferences, the ones the tests write before
        // opening a screen.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity to resumed and visible; idling then runs whatever onCreate and
        // onResume posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : started) {
            // Matches by identity, so it finds only activities opened through open or follow.
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not opened: " + activity);
    }

    /** Opens the activity that the given one asked for, which must be of the expected class. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Takes the next intent the screen started and checks its class name before opening it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Opening with that intent keeps its extras for the new activity.
        return open(expected, next);
    }

    /** Pauses and ends every activity a test opened, so no game timer runs on into the next test. */
    static void closeAll() {
        for (ActivityController<?> controller : started) {
            try {
                ((BaseActivity) controller.get()).signOut();
                // An activity the app already finished can throw here; the catch lets the loop go
                // on to the rest.
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the app itself
            }
        }
        started.clear();
        // a new process starts with no game running
        SimonActivity.GAME_STARTED = AdvancedActivity.GAME_STARTED = false;
        SimonMultiPlayerActivity.GAME_STARTED = AdvancedMultiPlayerActivity.GAME_STARTED = false;
        SimonActivity.SIMON_PLAYING = AdvancedActivity.SIMON_PLAYING = false;
    }

    static void touch(View view, int action) {
        // The event is at point (1, 1) with time and meta state 0, enough for the views' touch
        // handling.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void press(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        // Idling after the up event runs the click and game work that the press posted.
        ShadowLooper.idleMainLooper();
    }

    static void press(Activity activity, int id) {
        press(activity.findViewById(id));
    }

    static View pad(Activity activity, int color) {
        // Pad numbers start at 1, so pad 1 is PADS[0], the red segment.
        return activity.findViewById(PADS[color - 1]);
    }

    /** Runs the main looper, and so the game's timers, until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 20 seconds of wall-clock time. Each round runs everything due on the main
        // looper, checks the condition, then sleeps 5 ms.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop with the description in the message.
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The shown alert dialog with this title. */
    static AlertDialog dialog(CharSequence title) {
        // Only a showing AlertDialog whose title text is equal counts, so a dialog that is already
        // closed is passed over.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.toString().equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        fail("no dialog " + title);
        // Never reached, because fail always throws; the method still needs a return.
        return null;
    }

    static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the click's follow-up work run before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    private Play() {
    }
}
