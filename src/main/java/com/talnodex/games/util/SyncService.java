/*
 * IntentService that runs one full sync per intent: first-install registration, primary and
 * secondary settings fetches, and a retry of any pending push token. Each step has its own try
 * block, so a failure is logged and the next step still runs. Progress goes out through
 * BroadcastSender as numeric status codes.
 */
package com.talnodex.games.util;

import android.app.IntentService;
import android.content.Intent;

public class SyncService extends IntentService {
	private BroadcastSender broadcastSender;

	public SyncService() {
		super("SyncService");

	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastSender = new BroadcastSender(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		boolean syncBackground = intent.getBooleanExtra("SYNC_BACKGROUND", false);
		// A foreground sync sends statuses 0 to 3 at once. The final status is 4 for a foreground
		// run and 5 for a background run.
		if (!syncBackground) {
			broadcastSender.sendStatusBroadcast(0);
			broadcastSender.sendStatusBroadcast(1);
			broadcastSender.sendStatusBroadcast(2);
			broadcastSender.sendStatusBroadcast(3);
		}

		try {
			AppApiClient.getInstance(this).registerFirstInstall();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			AppApiClient.getInstance(this).fetchPrimaryAppSettings(null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			AppApiClient.getInstance(this).fetchSecondaryAppSettings(null, null);
			String dateTime = PreferenceStore.getInstance(this).getString("app_update_date_time");
			// SYNC_DONE is set only once the fetch has left a non-empty app_update_date_time;
			// nothing here ever clears it.
			if (dateTime.length() > 0) {
				PreferenceStore.getInstance(this).setBoolean("SYNC_DONE", true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String pushToken = PreferenceStore.getInstance(this).getString("PUSH_TOKEN_PENDING");
			if (pushToken.length() > 0) {
				MyFirebaseInstanceIDService.sendTokenToServer(this, pushToken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!syncBackground) {
			broadcastSender.sendStatusBroadcast(4);
		} else {
			broadcastSender.sendStatusBroadcast(5);
		}
	}
}
