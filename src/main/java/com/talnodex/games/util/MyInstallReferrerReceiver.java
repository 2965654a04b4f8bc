/*
 * Records the install referrer from the broadcast: it stores the referrer in PreferenceStore,
 * reports it through AppApiClient, and logs it as a Facebook utm_install_referrer event.
 */
package com.talnodex.games.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public class MyInstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrerString = intent.getStringExtra("referrer");
        PreferenceStore.getInstance(context).setString(AppConstants.installReferrerKey, referrerString);
        try {
            // Errors from this report are swallowed so that the Facebook event below is still
            // logged.
            AppApiClient.getInstance(context).trackInstallReferrer(context);
        } catch (Exception e) {
        }

        AppConstants.facebookLogger = AppEventsLogger.newLogger(context);
        Bundle facebookParams = new Bundle();
        facebookParams.putString("utm_referrer", referrerString);
        if(null != referrerString && !referrerString.equals("")) {
        try {
            // The string is split on & and then on the first = only, so
            // "utm_source=a&utm_medium=b=c&x" yields utm_source=a, utm_medium=b=c and x with an
            // empty value.
            String[] array = referrerString.split("&");
            for (int i = 0; i < array.length; i++) {
                String[] key_value = array[i].split("=", 2);
                facebookParams.putString(key_value[0],key_value.length > 1 ? key_value[1] : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
        AppConstants.facebookLogger.logEvent("utm_install_referrer", facebookParams);
    }
}
