/*
 * Prints what a user first sees and asserts nothing. For each activity the manifest lists under
 * MAIN and LAUNCHER, it builds the activity through setup and advances the main looper 1.5 seconds
 * so a delayed start fires. It then follows one started activity, if any, and walks the shown view
 * tree printing visible text views. Only one hop is followed, so a screen that itself forwards
 * after a delay is printed as it is.
 */
package com.hk.Fenmeria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, from each launcher entry of the manifest, lets the splash delay
 * pass and prints the screen that shows with its texts: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own entries.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            Intent intent = new Intent(launcher).setClassName(app, entry.activityInfo.name);
            Activity shown = Robolectric.buildActivity(
                    Class.forName(entry.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Launcher entry: " + entry.activityInfo.name);
            // 1500 ms is the delay SplashActivityTest waits for. A longer splash delay would leave
            // the splash as the printed screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            // Null when the entry starts nothing by itself, in which case the entry's own screen
            // is printed.
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next != null) {
                shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            System.out.println("Screen shown: " + shown.getClass().getSimpleName());
            print(shown.getWindow().getDecorView(), shown);
        }
    }

    private static void print(View view, Activity activity) {
        // Groups are only descended into and visibility is checked on leaves alone, so a visible
        // text inside a hidden group still prints. Buttons print too, being TextViews.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            String line = "  " + view.getClass().getSimpleName() + " \"" + text.getText() + "\"";
            // Only text views whose typeface is set get a font family.
            if (text.getTypeface() != null) {
                line += ", font " + shadowOf(text.getTypeface()).getFontDescription().getFamilyName();
            }
            // getCreatedFromResId is 0 for a background not loaded from a resource, so only
            // resource drawables get a name.
            if (view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() > 0) {
                line += ", drawable " + activity.getResources()
                        .getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId());
            }
            System.out.println(line);
        }
    }
}
