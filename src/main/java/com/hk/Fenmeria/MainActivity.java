/*
 * ON/OFF screen for the caller-name feature. It shows the stored called_name_status and, when
 * tapped, flips the flag, saves it and starts or stops CallDetectService to match. onResume reads
 * the flag again, so a change made on another screen shows up on return. The settings button opens
 * CallerNameTalker.
 */
package com.hk.Fenmeria;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class MainActivity extends Activity {

	SharedPreferences preferences;
	boolean callerNameStatus;
	Typeface boldTypeface;
	Typeface regularTypeface;
	TextView txtStatus;
	TextView txtLogo;
	TextView txtInfo;
	 TextView btnSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The Holo Light theme is applied only above Honeycomb; older devices keep the default
		// theme.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			setTheme(android.R.style.Theme_Holo_Light);
		}
		setContentView(R.layout.activity_splash);

		boldTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeue-Bold.ttf");
		regularTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeue.ttf");
		
		preferences=PreferenceManager.getDefaultSharedPreferences(this);
		// The cached flag decides which way the next tap goes, so it must match the stored value.
		callerNameStatus=getCallerNameStatus();
		txtStatus = findViewById(R.id.txtStatus);
		txtLogo = findViewById(R.id.txtLogo);
		txtInfo = findViewById(R.id.txtInfo);
		txtLogo.setTypeface(boldTypeface);
		txtInfo.setTypeface(boldTypeface);
		btnSettings = findViewById(R.id.btnSettings);
		if(callerNameStatus){
			txtStatus.setText("ON");
			txtStatus.setBackgroundResource
			(R.drawable.status_button_white_circle_on);
		}
		else{
			txtStatus.setText("OFF");
			txtStatus.setBackgroundResource(R.drawable.status_button_white_circle_off);
		}
		txtStatus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				// The flag is committed before the service is stopped or started, so the saved
				// setting and the service change together on each tap.
				Intent callerNameIntent = new Intent(MainActivity.this, CallDetectService.class);
				if(callerNameStatus){
					callerNameStatus=false;
					saveBoolean("called_name_status", callerNameStatus);
					txtStatus.setText("OFF");
					txtStatus.setBackgroundResource(R.drawable.status_button_white_circle_off);
					 stopService(callerNameIntent);	
				}
				else{
					callerNameStatus=true;
					saveBoolean("called_name_status", callerNameStatus);
					txtStatus.setText("ON");
					txtStatus.setBackgroundResource
					(R.drawable.status_button_white_circle_on);
					startService(callerNameIntent);
				}


			}
		});
		btnSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				startActivity(new Intent(MainActivity.this,
						CallerNameTalker.class));
			}

		});
		
	}

	
	

	private boolean getCallerNameStatus() {


		return preferences.getBoolean("called_name_status", false);
	}

	/**
	 * commit() writes synchronously, so the new value is stored before the service call that
	 * follows.
	 */
	private void saveBoolean(String key, boolean flag) {

		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, flag);
		editor.commit();
	}
	
	/**
	 * Rereads the flag rather than trusting the cached one, because CallerNameTalker may have
	 * changed it while this screen was hidden.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        callerNameStatus=getCallerNameStatus();
		if(callerNameStatus){
			txtStatus.setText("ON");
			txtStatus.setBackgroundResource
			(R.drawable.status_button_white_circle_on);
		}
		else{
			txtStatus.setText("OFF");
			txtStatus.setBackgroundResource(R.drawable.status_button_white_circle_off);
		}
	}


}
