/*
 * Announces each incoming SMS by speaking through CallHelper's shared static engine, so a
 * CallHelper must already have been built. Each broadcast rereads both SMS settings. With
 * sms_name_status off nothing is spoken. With it on, the sender is spoken by contact name, or by
 * number when the sender isn't a contact. When read_sms_status is also on, the joined message text
 * is queued after that.
 */
package com.hk.Fenmeria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.gsm.SmsMessage;
import android.util.Log;

import java.util.Locale;

public class SMSReceiver extends BroadcastReceiver {

	TextToSpeech tts;
	String displayName;
	boolean smsNameStatus;
	boolean smsReadStatus;
	String messageBody;
	private SharedPreferences preferences;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Settings are read fresh on each broadcast, so toggles apply to the next message.
		preferences=PreferenceManager.getDefaultSharedPreferences(context);
		smsNameStatus=getSMSStatus();
		smsReadStatus=getReadSMSStatus();
		Bundle bundle = intent.getExtras();
		SmsMessage[] msgs = null;
		if (smsNameStatus) {
			if (bundle != null) {

				// The "pdus" extra is an array whose elements are byte arrays, each decoded into
				// one SmsMessage.
				Object[] pdus = (Object[]) bundle.get("pdus");
				msgs = new SmsMessage[pdus.length];
				// A long message arrives as several PDUs from one sender: their texts are joined.
				messageBody=" ";
				for (int i = 0; i < msgs.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					// Overwritten on each pass, so the sender of the last PDU is the one
					// announced.
					displayName=msgs[i].getDisplayOriginatingAddress();
					// The number stays when the sender is not in contacts.
					String name=contactExists(context, displayName);
					if (name != null) displayName=name;
					messageBody+=msgs[i].getMessageBody();
				}

				// QUEUE_FLUSH cuts off anything already being spoken, including a caller
				// announcement.
				CallHelper.tts.speak("New Message Received From  "+displayName, TextToSpeech.QUEUE_FLUSH, null);
				if (smsReadStatus) {
					// Queued after the sender announcement.
					CallHelper.tts.speak("Message say "+messageBody,
							TextToSpeech.QUEUE_ADD, null);
				}
			}

		}

	}

	private boolean getSMSStatus() {
		return preferences.getBoolean("sms_name_status", false);
	}

	private boolean getReadSMSStatus() {
		return preferences.getBoolean("read_sms_status", false);
	}

	 /**
	  * Returns the DISPLAY_NAME of the first PhoneLookup row that matches the number, or null when
	  * no contact matches.
	  */
	 public String contactExists(Context context, String number) {
	        String name = null;
	        /// number is the phone number
	        Uri lookupUri = Uri.withAppendedPath(
	                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
	                Uri.encode(number));
	        String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};
	        Cursor cur = context.getContentResolver().query(lookupUri,mPhoneNumberProjection, null, null, null);
	        try {
	            if (cur.moveToFirst()) {
	                name = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
	            }
	        } finally {
	            if (cur != null)
	                cur.close();
	        }
	        return name;
	    }
	/**
	 * On a successful init, sets US English on this receiver's own tts field and logs when that
	 * language can't be used.
	 */
	private class MyTTSListener implements TextToSpeech.OnInitListener {

		public void onInit(int status) {

			if (status == TextToSpeech.SUCCESS) {

				int result = tts.setLanguage(Locale.US);

				if (result == TextToSpeech.LANG_MISSING_DATA
						|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
					Log.e("TextToSpeechActivity",
							"This language is not supported");
				}

			}

		}
	}

}
