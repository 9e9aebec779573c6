/*
 * launch resolves and starts the manifest's launcher activity. describe walks its view tree into
 * lines of "id: text". The test prints the lines with any showing dialog, then checks that the
 * Classic screen's controls and the first-run sign-in offer are present.
 */
package com.solriria.android.games.simonclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a launcher does and prints its first screen: the README's start command, and
 * job 1's test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherOpensClassicScreen() throws Exception {
        Activity activity = launch();
        StringBuilder screen = new StringBuilder();
        describe(activity.getWindow().getDecorView(), screen);
        // With no "FIRSTTIME" stored, the first screen shows the sign-in offer, which is checked
        // below.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("dialog: ").append(shadowOf(dialog).getTitle()).append(" - ")
                    .append(shadowOf(dialog).getMessage()).append('\n');
        }
        System.out.println("=== " + activity.getClass().getSimpleName() + "\n" + screen);

        assertEquals(SimonActivity.class, activity.getClass());
        // Each entry is a substring of describe's output, so a name with no text only needs to
        // appear.
        for (String control : new String[] {"startViewFrame: Start", "speedViewFrame: Mode",
                "switchFrame", "muteViewFrame", "redSegment", "greenSegment", "blueSegment",
                "yellowSegment", "scoreHeading: Score", "scoreInfo: 0", "speedInfo: Slow",
                "bestInfo: 0"}) {
            assertContains(screen.toString(), control);
        }
        assertEquals(activity.getString(R.string.gp_signin_in_dialog_title),
                shadowOf(dialog).getTitle().toString());
    }

    /** Resolves the MAIN/LAUNCHER activity from the manifest and starts it. */
    static Activity launch() throws Exception {
        // Limiting the intent to this package means resolution can only pick the app's own
        // launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0);
        assertNotNull("no launcher activity", info);
        Class<? extends Activity> launcher =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // The activity is built with the launcher intent, just as a home screen would start it.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void describe(View view, StringBuilder out) {
        // Views that are not visible are skipped along with everything inside them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without a positive id has no resource name and is not printed itself.
        String name = view.getId() > 0 && view.getResources() != null
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A group named "...Frame" with one child prints as one line with the child's first
            // text. For example, startViewFrame holding "Start" prints "startViewFrame: Start",
            // and its children are not visited.
            if (name != null && name.endsWith("Frame") && group.getChildCount() == 1) {
                out.append(name);
                String inner = innerText(group.getChildAt(0));
                out.append(inner.isEmpty() ? "" : ": " + inner).append('\n');
                return;
            }
            // Any other group prints nothing for itself, only for its children.
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        } else if (name != null) {
            out.append(name);
            if (view instanceof TextView) {
                out.append(": ").append(((TextView) view).getText());
            } else if (view instanceof ImageView) {
                // An image view prints " (image)" only when it holds a drawable.
                out.append(((ImageView) view).getDrawable() != null ? " (image)" : "");
            }
            out.append('\n');
        }
    }

    /**
     * Follows only the first child at each level, so text held deeper in a later child is not
     * found.
     */
    private static String innerText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            return innerText(((ViewGroup) view).getChildAt(0));
        }
        return "";
    }

    private static void assertContains(String text, String part) {
        if (!text.contains(part)) {
            // The message carries the whole printed screen, so a failure shows what was there.
            throw new AssertionError("screen lacks '" + part + "':\n" + text);
        }
    }
}
