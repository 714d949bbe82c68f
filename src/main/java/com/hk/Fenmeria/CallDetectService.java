package com.hk.Fenmeria;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the CallHelper that announces calls and SMS while the announcer is on. START_STICKY brings
 * it back after CallHelper ends a call by killing the process.
 */
public class CallDetectService extends Service {

	CallHelper callHelper;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (callHelper == null) {
			callHelper = new CallHelper(this);
			callHelper.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (callHelper != null) {
			callHelper.stop();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
