/*
 * One round trip through the settings screen. The test changes widgets, pauses the activity so
 * onPause saves them, and checks the stored booleans. It then runs a CallHelper on the saved
 * values and reopens the screen to see onCreate show them again. It ties CallerNameTalker's keys
 * to what the announcer reads: renaming a key on one side breaks it.
 */
package com.hk.Fenmeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallerNameTalkerTest {

    @Test
    public void savesWhatTheUserSetsWhereTheReadersTakeIt() throws Exception {
        ActivityController<CallerNameTalker> screen = Robolectric.buildActivity(CallerNameTalker.class).setup();
        CallerNameTalker settings = screen.get();
        ((CheckBox) settings.findViewById(R.id.chkSmsName)).performClick();
        ((EditText) settings.findViewById(R.id.edtBeforeMessage)).setText("Call from");
        ((EditText) settings.findViewById(R.id.edtAfterMessage)).setText("is calling");
        ((Spinner) settings.findViewById(R.id.spnSpeed)).setSelection(3);
        // pause runs onPause, which commits the values; stop and destroy only finish the
        // lifecycle.
        screen.pause().stop().destroy();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertTrue(preferences.getBoolean("sms_name_status", false));
        // The read defaults to true, so a false result proves the unchecked box was written, not
        // just absent.
        assertFalse(preferences.getBoolean("read_sms_status", true));
        TestContacts.install("5551234", "Ann");
        CallHelper helper = new CallHelper(RuntimeEnvironment.getApplication());
        helper.start();
        // Fast is 2.0, as hundredths in the engine's parameters.
        assertEquals(200, ReflectionHelpers.<Bundle>getField(CallHelper.tts, "mParams").getInt("rate"));
        // The before words, the contact name and the after words are joined by single spaces.
        assertEquals("Call from Ann is calling",
                AnnouncementTest.announce(helper, "5551234", TelephonyManager.CALL_STATE_IDLE));
        helper.stop();

        // A new activity has only the preferences to load from, so these checks cover onCreate's
        // reading.
        CallerNameTalker reopened = Robolectric.buildActivity(CallerNameTalker.class).setup().get();
        assertTrue(((CheckBox) reopened.findViewById(R.id.chkSmsName)).isChecked());
        assertEquals("is calling", ((EditText) reopened.findViewById(R.id.edtAfterMessage)).getText().toString());
        assertEquals(3, ((Spinner) reopened.findViewById(R.id.spnSpeed)).getSelectedItemPosition());
    }
}
