/*
 * Checks the app's traffic with the shared AppServer: the settings sync at launch and on demand,
 * the install referrer and the push token, and what the app stores or skips when answers fail or
 * the network is off. The same server serves every later test, so tests that change its code or
 * answer restore them in finally blocks. Its recorded lists keep growing, so counts are read
 * before acting.
 */
package com.pelrano.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnodex.games.util.AppConstants;
import com.talnodex.games.util.AppUtils;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-4: settings sync, install referrer and push token, against the app-server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private final Host host = new Host();

    private SharedPreferences prefs() {
        return host.app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    /**
     * The last element; it throws on an empty list, so a test fails when nothing was recorded.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void startStoresSettingsByJsonTypeAndReceiverReloadsCrossPromo() {
        host.launch();
        // getAll gives each value in the Java type it was stored with, so the checks below compare
        // Integer, Long, Float, Boolean and String values.
        Map<String, ?> stored = prefs().getAll();
        assertEquals(3, stored.get("CROSS_PROMO_COUNT"));
        assertEquals(1716201000000L, stored.get("app_update_timestamp"));
        assertEquals(2.5f, stored.get("settings_version")); // a double, kept as float
        assertEquals(true, stored.get("settings_from_server"));
        assertEquals("2024-05-20 10:30:00", stored.get("app_update_date_time"));
        assertEquals(true, stored.get("SYNC_DONE"));
        assertEquals(true, stored.get("FIRST_RUN"));
        // status 5 reached AppActivity's receiver, which loaded the list: two packages and a link
        assertEquals(3, AppConstants.appList.size());
        assertEquals("market://details?id=com.example.quizpromo.one", AppConstants.appList.get(0).getUrl());
        assertEquals("http://games.example/quizpromo/three", AppConstants.appList.get(2).getUrl());
        // the foreground sync ends on status 4, which reloads it too
        AppConstants.appList.clear();
        // The list is cleared first so only this sync can refill it; settle runs the sync service
        // it started.
        AppUtils.startSync(host.activity, 1);
        host.settle();
        assertEquals(3, AppConstants.appList.size());
    }

    @Test
    public void referrerIsStoredPostedTrackedAndLogged() {
        host.launch();
        host.referrer("utm_source=a&utm_medium=b");
        assertEquals("utm_source=a&utm_medium=b", prefs().getString("INSTALL_REFERREDBY", ""));
        assertTrue(prefs().getBoolean("INSTALL_TRACKED", false));
        Map<String, String> posted = last(Host.server.referrers());
        assertEquals("utm_source=a&utm_medium=b", posted.get("install_referrer"));
        // The default "-" makes a missing USER_UNIQUE_ID fail the check instead of matching a
        // missing user_id field.
        assertEquals(prefs().getString("USER_UNIQUE_ID", "-"), posted.get("user_id"));
        // Removing the whole referrer logged as utm_referrer leaves the rest of the message, so
        // the checks that follow prove utm_source=a and utm_medium=b were logged apart from it as
        // well.
        String logged = last(ShadowLog.getLogsForTag("AppEventsLogger")).msg.replace("utm_referrer=utm_source=a&utm_medium=b", "");
        assertTrue(logged, logged.startsWith("utm_install_referrer") && logged.contains("utm_source=a") && logged.contains("utm_medium=b"));
    }

    @Test
    public void refreshedTokenIsSentToPushServer() {
        host.launch();
        host.token("abc");
        Map<String, String> sent = last(Host.server.tokens());
        assertEquals("abc", sent.get("token"));
        assertEquals(host.app.getPackageName(), sent.get("package_name"));
        // a token the server did not take is sent again by the next sync, and only until it is taken
        try {
            // With status 500 the token def is refused; finally puts 200 back even if the call
            // throws.
            Host.server.code = 500;
            host.token("def");
        } finally {
            Host.server.code = 200;
        }
        int tokens = Host.server.tokens().size();
        // Two background syncs must send def exactly once: the first resends it and it is taken,
        // the second finds nothing left to send.
        for (int i = 0; i < 2; i++) {
            AppUtils.startSyncBackground(host.activity, 1);
            host.settle();
        }
        assertEquals(tokens + 1, Host.server.tokens().size());
        assertEquals("def", last(Host.server.tokens()).get("token"));
    }

    @Test
    public void unsuccessfulAnswersLeaveFirstRunAndInstallTrackedUnset() {
        try {
            // Every request now gets a body with success false while the status stays 200.
            Host.server.answer = "{\"success\":false}";
            host.launch();
            host.referrer("utm_source=a");
            assertFalse(prefs().contains("FIRST_RUN"));
            assertFalse(prefs().contains("INSTALL_TRACKED"));
            assertEquals("utm_source=a", prefs().getString("INSTALL_REFERREDBY", ""));
            assertTrue(prefs().contains("CROSS_PROMO_COUNT")); // the settings still came
            // an error status counts as unsuccessful whatever the body says
            Host.server.code = 500;
            Host.server.answer = "{\"success\":true}";
            int installs = Host.server.installs().size();
            // This background sync runs inside the settle that referrer ends with; its one install
            // post is the +1 checked below.
            AppUtils.startSyncBackground(host.activity, 1);
            host.referrer("utm_source=b");
            assertEquals(installs + 1, Host.server.installs().size());
            assertEquals("utm_source=b", last(Host.server.referrers()).get("install_referrer"));
            assertFalse(prefs().contains("FIRST_RUN"));
            assertFalse(prefs().contains("INSTALL_TRACKED"));
        } finally {
            Host.server.code = 200;
            Host.server.answer = "{\"success\":true}";
        }
    }

    @Test
    public void noNetworkSkipsTheSyncAndTheReferrerPost() {
        // Counts are taken before launch, since the shared server keeps requests from earlier
        // tests.
        int installs = Host.server.installs().size();
        int referrers = Host.server.referrers().size();
        host.network(false);
        host.launch();
        assertEquals(installs, Host.server.installs().size());
        assertFalse(prefs().contains("CROSS_PROMO_COUNT"));
        assertFalse(prefs().contains("FIRST_RUN"));
        assertTrue(AppConstants.appList.isEmpty());
        AppUtils.startSync(host.activity, 1);
        // Offline, startSync starts no service and only shows the toast.
        assertNull(shadowOf(host.app).getNextStartedService());
        assertEquals("Data connection not available, please check your internet connection.", ShadowToast.getTextOfLatestToast());
        host.referrer("utm_source=a");
        assertEquals("utm_source=a", prefs().getString("INSTALL_REFERREDBY", ""));
        // The referrer is stored locally but neither tracked nor posted.
        assertFalse(prefs().contains("INSTALL_TRACKED"));
        assertEquals(referrers, Host.server.referrers().size());
    }
}
