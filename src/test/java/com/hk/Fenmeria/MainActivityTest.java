/*
 * Tests the main switch. Tapping the status text flips called_name_status, starts or stops
 * CallDetectService, and swaps the label and its drawable. Resuming redraws the switch from the
 * stored value. The controller, the view and the preferences are fields, so each test starts from
 * a new activity with empty preferences.
 */
package com.hk.Fenmeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final TextView status = controller.get().findViewById(R.id.txtStatus);
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * Checks the label and the resource its background came from, since the two must change
     * together.
     */
    private void assertShows(String text, int drawable) {
        assertEquals(text, status.getText().toString());
        assertEquals(drawable, shadowOf(status.getBackground()).getCreatedFromResId());
    }

    @Test
    public void tapsSwitchTheServiceAndResumeShowsTheStoredValue() {
        // An unset flag shows as off.
        assertShows("OFF", R.drawable.status_button_white_circle_off);

        // Each tap stores the flag and starts or stops the service. The service intent is popped
        // from the application's shadow.
        status.performClick();
        assertTrue(preferences.getBoolean("called_name_status", false));
        assertEquals(CallDetectService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertShows("ON", R.drawable.status_button_white_circle_on);

        status.performClick();
        assertFalse(preferences.getBoolean("called_name_status", true));
        assertEquals(CallDetectService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertShows("OFF", R.drawable.status_button_white_circle_off);

        // Written without going through the activity; the pause and resume below are what make the
        // label show it.
        preferences.edit().putBoolean("called_name_status", true).commit();
        controller.pause().resume();
        assertShows("ON", R.drawable.status_button_white_circle_on);
    }

    @Test
    public void settingsOpensTheSettingsScreen() {
        // The settings button starts CallerNameTalker.
        controller.get().findViewById(R.id.btnSettings).performClick();
        assertEquals(CallerNameTalker.class.getName(),
                app.getNextStartedActivity().getComponent().getClassName());
    }
}
