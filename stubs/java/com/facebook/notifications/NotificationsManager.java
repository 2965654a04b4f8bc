// Stand-in for the Facebook in-app notifications library: it never has a card to present.
package com.facebook.notifications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class NotificationsManager {

    private NotificationsManager() {
    }

    public static boolean canPresentCard(Bundle bundle) {
        return false;
    }

    /**
     * Does nothing here; the library opens an activity that shows the card.
     */
    public static void presentCard(Activity activity, Bundle bundle) {
    }

    public static void presentNotification(Context context, Bundle bundle, Intent launchIntent) {
    }

    public static boolean presentCardFromNotification(Activity activity) {
        return false;
    }

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
