/*
 * Launches the app once and checks its start-up side effects together: stored identifiers in the
 * Cocos2dx preference file, a scheduled alarm, the hidden progress overlay, the ad holder view and
 * the first-run flag.
 */
package com.pelrano.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.guesstrivia.quizyoutuber.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startStoresIdSchedulesAlarmSyncsAndAddsOverlays() {
        Host host = new Host();
        AppActivity activity = host.launch();
        // The file name must match the one the app writes to, or every lookup below falls back to
        // its default.
        SharedPreferences prefs = activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);

        // With empty defaults, a missing key fails the check.
        assertFalse(prefs.getString("USER_UNIQUE_ID", "").isEmpty());
        assertFalse(prefs.getString("USER_APP_OPEN_AT", "").isEmpty());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_id).getVisibility());
        assertNotNull(activity.findViewById(R.id.adHolder));
        // the background sync ran: the server replacement recorded this install
        assertTrue(prefs.getBoolean("FIRST_RUN", false));
    }
}
