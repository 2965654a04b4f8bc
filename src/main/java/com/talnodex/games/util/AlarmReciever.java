/*
 * Posts a local notification when an alarm broadcast arrives, but only if the stored opt-in
 * setting says yes. onReceive checks that setting and then calls showNotification.
 * showNotification reads the title, short text and long text from PreferenceStore, and each falls
 * back to a string resource. Any exception is caught in onReceive, so a failure just means no
 * notification.
 */
package com.talnodex.games.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.guesstrivia.quizyoutuber.R;
import com.pelrano.quiz.AppActivity;

public class AlarmReciever extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// The stored value, or the resource default when nothing is stored, is compared
			// ignoring case, so "YES" also enables it; any other value posts nothing.
			if (PreferenceStore.getInstance(context).getStringOrDefault(AppConstants.allowLocalNotificationKey, context.getString(R.string.allow_local_notification)).equalsIgnoreCase("yes")) {
				showNotification(context);	
			}
		} catch (Exception e) {
		}
	}
	
	private void showNotification(Context context) {
		
		String ttl = PreferenceStore.getInstance(context).getStringOrDefault(AppConstants.localTtlKey, context.getApplicationContext().getString(R.string.local_ttl));
		String smallMessage = PreferenceStore.getInstance(context).getStringOrDefault(AppConstants.localSmKey, context.getApplicationContext().getString(R.string.local_sm));
		String bigMessage = PreferenceStore.getInstance(context).getStringOrDefault(AppConstants.localBmKey, context.getApplicationContext().getString(R.string.local_bm));
		
		//Launch Intent
		Intent intent = new Intent(context, AppActivity.class);
		// Tapping starts AppActivity in a new task and clears any existing one; a receiver has no
		// task of its own to start it in.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* request code */, intent,
												PendingIntent.FLAG_UPDATE_CURRENT);
		
		Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
				 									.setSmallIcon(android.R.drawable.ic_dialog_alert)
													.setContentTitle(ttl)
													.setContentText(smallMessage)
													.setSound(defaultSoundUri)
													.setContentIntent(pendingIntent);
		notificationBuilder.setAutoCancel(true);
		// The expanded big-text style is added only for a non-empty long message; otherwise just
		// the title and short text show.
		if (bigMessage != null && bigMessage.length() > 0) {
			NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle();
			inboxStyle.setBigContentTitle(ttl);
			inboxStyle.setSummaryText(smallMessage);
			inboxStyle.bigText(bigMessage);
			notificationBuilder.setStyle(inboxStyle);		}
		
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Bitmap bitmapLogo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
		notificationBuilder.setLargeIcon(bitmapLogo);
		// The fixed id 99 makes each alarm replace the previous alarm notification instead of
		// stacking another one.
		notificationManager.notify(99 /* ID of notification */, notificationBuilder.build());
	} 
}
