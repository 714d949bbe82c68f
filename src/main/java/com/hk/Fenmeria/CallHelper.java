/*
 * Speaks the name of each incoming caller and, through the shared static tts engine, lets
 * SMSReceiver announce new messages. The constructor reads the stored settings, builds the speech
 * engine and sets its rate and pitch. start() then registers a call-state listener, an
 * outgoing-call receiver and, when the SMS setting was on at construction, an SMS receiver. stop()
 * undoes the same registrations and shuts the engine down, so start() must run first because it
 * sets tm. On ringing, a RepeatThread repeats the announcement until an idle or off-hook state
 * interrupts it and ends the process.
 */
package com.hk.Fenmeria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

public class CallHelper {

	private Context ctx;
	private TelephonyManager tm;
	private CallStateListener callStateListener;
	private OutgoingReceiver outgoingReceiver;
	private SMSReceiver smsReceiver;
	 /**
	  * Multipliers passed to TextToSpeech, where 1.0 is the engine's normal value; the pitch
	  * settings reuse these rate constants, and RATE_FAST and RATE_VERY_HIGH are both 2.0.
	  */
	 private static float RATE_NORMAL = 1.0f;
	    private static float RATE_SLOW = 0.5f;
	    private static float RATE_VERY_SLOW = 0.25f;
	    private static float RATE_FAST = 2.0f;
	    private static float RATE_HIGH = 1.5f;
	    private static float RATE_VERY_HIGH = 2.0f;
	    private static String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	    /**
	     * Static so SMSReceiver can speak through CallHelper.tts; each new CallHelper replaces it
	     * with a fresh engine.
	     */
	    public static TextToSpeech tts;
     /**
      * Labels from resources; the stored voice_speed and voice_pitch values are indexes into these
      * arrays.
      */
     String[] arr_speed;
	String[] arr_pitch;
	/**
	 * Read once in the constructor, so start() and stop() act on the same value even if the
	 * preference changes between them.
	 */
	boolean smsNameStatus;
	boolean smsReadStatus;
	/**
	 * Holds the thread from the most recent ringing event; null until the first ring.
	 */
	Thread announcementThread = null;

	private SharedPreferences preferences;

	 /**
	  * Looks the number up through the PhoneLookup filter URI and returns the DISPLAY_NAME of the
	  * first matching row, or null when no contact matches.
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

	public CallHelper(Context ctx) {
		this.ctx = ctx;
		arr_speed = ctx.getResources().getStringArray(R.array.arr_speed);
		arr_pitch = ctx.getResources().getStringArray(R.array.arr_pitch);
		callStateListener = new CallStateListener();
		outgoingReceiver = new OutgoingReceiver();
		smsReceiver = new SMSReceiver();

		preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		smsNameStatus=getSMSStatus();
		smsReadStatus=getReadSMSStatus();
		tts = new TextToSpeech(ctx, new MyTTSListener());
		// A stored 0 is treated as unset and becomes index 2; for example, voice_speed 0 reads
		// arr_speed[2]. A label matching none of the four cases leaves the engine's default rate.
		int selectedSpeed = getVoiceSpeed() == 0 ? 2 : getVoiceSpeed();
		String speed = arr_speed[selectedSpeed];
		if (speed.equals("Very Slow")) {
			tts.setSpeechRate(RATE_VERY_SLOW);
		} else if (speed.equals("Slow")) {
			tts.setSpeechRate(RATE_SLOW);
		} else if (speed.equals("Normal")) {
			tts.setSpeechRate(RATE_NORMAL);
		} else if (speed.equals("Fast")) {
			tts.setSpeechRate(RATE_FAST);
		}

		// Same defaulting as speed, but the pitch labels include "High" and "Very High", which map
		// to 1.5 and 2.0.
		int selectedPitch = getVoicePitch() == 0 ? 2 : getVoicePitch();
		String pitch = arr_pitch[selectedPitch];
		if (pitch.equals("Very Slow")) {
			tts.setPitch(RATE_VERY_SLOW);
		} else if (pitch.equals("Slow")) {
			tts.setPitch(RATE_SLOW);
		} else if (pitch.equals("Normal")) {
			tts.setPitch(RATE_NORMAL);
		} else if (pitch.equals("High")) {
			tts.setPitch(RATE_HIGH);
		} else if (pitch.equals("Very High")) {
			tts.setPitch(RATE_VERY_HIGH);
		}

	

	}


	/**
	 * Same key that MainActivity writes when its ON/OFF toggle is tapped.
	 */
	private boolean getCallerNameStatus() {
		return preferences.getBoolean("called_name_status", false);
	}
	private boolean getSMSStatus() {
		return preferences.getBoolean("sms_name_status", false);
	}
	private boolean getReadSMSStatus() {
		return preferences.getBoolean("read_sms_status", false);
	}
	/**
	 * Both messages default to empty, so with nothing set the spoken text is just " name ".
	 */
	private String getAfterMessage() {
		return preferences.getString("AfterMessage", "");
	}

	private String getBeforeMessage() {
		return preferences.getString("BeforeMessage", "");
	}

	private int getVoiceSpeed() {

		return preferences.getInt("voice_speed", 0);
	}

	private int getVoicePitch() {

		return preferences.getInt("voice_pitch", 0);
	}

	public void start() {

		tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Call-state events arrive in CallStateListener until stop() passes LISTEN_NONE with the
		// same listener.
		tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_NEW_OUTGOING_CALL);
		ctx.registerReceiver(outgoingReceiver, intentFilter);
		// The BROADCAST_SMS permission argument limits delivery to senders that hold that
		// permission.
		if(smsNameStatus){
		ctx.registerReceiver(smsReceiver, new IntentFilter(SMS_RECEIVED),
				"android.permission.BROADCAST_SMS", null);	
		}
	}

	public void stop() {

		tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		ctx.unregisterReceiver(outgoingReceiver);
		// Checks the same flag as start(), so the SMS receiver is unregistered only if it was
		// registered.
		if(smsNameStatus){
		ctx.unregisterReceiver(smsReceiver);}
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
	}

	/**
	 * Once the engine reports SUCCESS, sets US English and only logs if that language's data is
	 * missing or unsupported.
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

	

	/**
	 * Speaks the announcement every five seconds until its thread is interrupted. Because the
	 * before and after messages are read again on each pass, edits take effect at the next repeat.
	 * A null name is spoken as "NO NUMBER".
	 */
	private class RepeatThread implements Runnable {
		private String contactName;

		public RepeatThread(String name) {
			this.contactName=name;

		}

		public void run() {

			while (!Thread.currentThread().isInterrupted()) {

				if (contactName != null) {
					String text = getBeforeMessage() + " " + contactName + " "
							+ getAfterMessage();
					// QUEUE_FLUSH drops whatever is still being spoken, so repeats never pile up
					// in the queue.
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

				} else {
					String text = getBeforeMessage() + " " + "NO NUMBER"+ " "
							+ getAfterMessage();
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				}

				try {
					Thread.sleep(5000);

				} catch (InterruptedException e) {
					// Sleep clears the flag: set it again so the loop ends.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Drives announcementThread: ringing creates and starts it, and the idle and off-hook states
	 * interrupt it.
	 */
	private class CallStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			switch (state) {
			// Interrupting the thread stops further repeats, and killing this process ends any
			// speech already in progress; any exception is only printed.
			case TelephonyManager.CALL_STATE_IDLE: {
				if (announcementThread != null) {
					try {
						announcementThread.interrupt();
						android.os.Process
								.killProcess(android.os.Process.myPid());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
			// Answering the call is handled the same way as the call ending.
			case TelephonyManager.CALL_STATE_OFFHOOK: {
				if (announcementThread != null) {
					try {
						announcementThread.interrupt();
						android.os.Process
								.killProcess(android.os.Process.myPid());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case TelephonyManager.CALL_STATE_RINGING: {

				// Gives null when the caller isn't in contacts, which RepeatThread speaks as "NO
				// NUMBER".
				String contactName = contactExists(ctx, incomingNumber);

				 // A new thread is built on every ringing event, and announcementThread keeps
				 // only the latest one.
				 announcementThread = new Thread(new RepeatThread(contactName));
				// A failure to start the thread is swallowed, and the phone keeps ringing with no
				// announcement.
				try {

					announcementThread.start();
					
				} catch (Exception e) {

				}

				break;
			}
			}

		}

	}

	/**
	 * Registered for new outgoing calls in start(); its onReceive takes no action.
	 */
	public class OutgoingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}
}
