/*
 * Settings screen for the announcer: onCreate fills six widgets from the default
 * SharedPreferences, and onPause writes their current state back under the same keys. Each value
 * therefore survives leaving the screen, and the announcer reads it from there. The keys must
 * match in both methods and in the readers; a key renamed in one place alone would load a default
 * or save where nothing reads.
 */
package com.hk.Fenmeria;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Settings read by CallHelper and SMSReceiver. Shows the stored values when it opens and saves
 * what the user set when it is left.
 */
public class CallerNameTalker extends Activity {

	SharedPreferences preferences;
	CheckBox chkSmsName;
	CheckBox chkReadSms;
	EditText edtBeforeMessage;
	EditText edtAfterMessage;
	Spinner spnSpeed;
	Spinner spnPitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caller_name_talker);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		chkSmsName = findViewById(R.id.chkSmsName);
		chkReadSms = findViewById(R.id.chkReadSms);
		edtBeforeMessage = findViewById(R.id.edtBeforeMessage);
		edtAfterMessage = findViewById(R.id.edtAfterMessage);
		spnSpeed = findViewById(R.id.spnSpeed);
		spnPitch = findViewById(R.id.spnPitch);

		// Booleans default to false and the two texts to empty, so a fresh install shows both
		// switches off and no words around the name.
		chkSmsName.setChecked(preferences.getBoolean("sms_name_status", false));
		chkReadSms.setChecked(preferences.getBoolean("read_sms_status", false));
		edtBeforeMessage.setText(preferences.getString("BeforeMessage", ""));
		edtAfterMessage.setText(preferences.getString("AfterMessage", ""));
		// CallHelper reads an unset position as 2, "Normal"; the spinners show the same.
		spnSpeed.setSelection(preferences.getInt("voice_speed", 2));
		spnPitch.setSelection(preferences.getInt("voice_pitch", 2));
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("sms_name_status", chkSmsName.isChecked());
		editor.putBoolean("read_sms_status", chkReadSms.isChecked());
		editor.putString("BeforeMessage", edtBeforeMessage.getText().toString());
		editor.putString("AfterMessage", edtAfterMessage.getText().toString());
		editor.putInt("voice_speed", spnSpeed.getSelectedItemPosition());
		editor.putInt("voice_pitch", spnPitch.getSelectedItemPosition());
		// commit writes synchronously, so the values are stored before onPause returns, even if
		// the process is ended soon after.
		editor.commit();
	}
}
