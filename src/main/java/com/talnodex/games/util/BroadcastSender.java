/*
 * Sends an integer status as an app-local broadcast through LocalBroadcastManager, so only
 * receivers registered in this process for the BROADCAST action get it.
 */
package com.talnodex.games.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastSender {
	private LocalBroadcastManager broadcaster;

	public BroadcastSender(Context context) {
		broadcaster = LocalBroadcastManager.getInstance(context);
	}

	public void sendStatusBroadcast(int status) {
		Intent intent = new Intent();
		intent.setAction("com.pelrano.quiz.BROADCAST");
		intent.putExtra("com.pelrano.quiz.STATUS", status);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcaster.sendBroadcast(intent);
	}
}
