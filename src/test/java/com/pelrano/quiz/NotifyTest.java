/*
 * Tests the app's notifications, offline promo strip, banner choice and rate prompt through Host.
 * Each test launches AppActivity and drives it with pushes, alarms, taps, settings and network
 * changes. It then checks the NotificationManager, the shown dialogs, the views and the
 * Cocos2dxPrefsFile preferences the app writes. A new Host per test instance clears static state
 * from earlier tests before anything runs.
 */
package com.pelrano.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.guesstrivia.quizyoutuber.R;
import com.talnodex.games.util.AppConstants;
import com.talnodex.games.util.AppListAdapter;
import com.talnodex.games.util.AppUtils;
import com.talnodex.games.util.CrossPromoApp;
import com.talnodex.games.util.DialogHelper;
import com.talnodex.games.util.MyCustomLayoutManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
    private final Host host = new Host();
    /**
     * Read directly so tests can look up notifications by id and compare the posted list before
     * and after a push.
     */
    private final NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The same preferences file the app writes, read and edited here to check or prepare its
     * stored values.
     */
    private final SharedPreferences prefs = host.app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);

    /** Delivers a push of k=v pairs; the notification it posted, or null. */
    private Notification push(String... kv) {
        List<Notification> before = shadowOf(nm).getAllNotifications();
        Intent data = new Intent();
        for (String pair : kv) data.putExtra(pair.split("=", 2)[0], pair.split("=", 2)[1]);
        host.push(data);
        for (Notification n : shadowOf(nm).getAllNotifications()) if (!before.contains(n)) return n;
        return null;
    }

    private static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into "null", so a failing assertion shows what was
        // missing instead of throwing.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void pushShowsTitleTextBigTextPriorityAndRemoteView() {
        host.launch();
        Notification n = push("ttl=Hello", "msg=World", "bmsg=All of it", "pm=true", "nid=1");
        assertEquals("Hello", text(n, Notification.EXTRA_TITLE));
        assertEquals("World", text(n, Notification.EXTRA_TEXT));
        assertEquals("All of it", text(n, Notification.EXTRA_BIG_TEXT));
        assertEquals(R.drawable.ic_stat_notification_play_download, n.getSmallIcon().getResId());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // With mt=3 the posted notification carries the notification_view layout and still has a
        // content intent and a large icon.
        n = push("mt=3", "ttl=Remote", "msg=View", "nid=2");
        assertEquals(R.layout.notification_view, n.contentView.getLayoutId());
        assertNotNull(n.contentIntent); // built, not the builder's raw notification
        assertNotNull(n.getLargeIcon());
    }

    @Test
    public void pushImagesTagsLinksSyncAndFacebook() throws java.io.IOException {
        host.launch();
        // the icon's http load fails (404 from the server replacement): posted with the launcher icon
        assertNotNull(push("iul=http://img.example/icon.png", "ttl=Icon", "nid=3").getLargeIcon());
        assertTrue(push("bul=file://" + host.screenshot(), "ttl=Pic", "nid=4").extras.containsKey(Notification.EXTRA_PICTURE));
        assertNull(push("ibg=true", "ttl=Hidden"));

        // a tag another of the maker's apps stored is skipped; a new one is posted and stored
        File tags = new File(host.app.getFilesDir(), AppUtils.stringHelper.generate("PUSHTAG"));
        Files.write(tags.toPath(), "otherapp:sale1".getBytes());
        assertNull(push("pt=sale1", "ttl=Sale"));
        assertNotNull(push("pt=sale2", "ttl=Sale", "nid=5"));
        // After sale2 the file holds only this app's entry: it was replaced, not appended to, and
        // otherapp:sale1 is gone.
        assertEquals(AppUtils.stringHelper.generate(host.app.getPackageName()) + ":sale2", new String(Files.readAllBytes(tags.toPath())));

        host.install("com.example.othergame");
        // A link to a package already installed posts nothing, while links to this app's own
        // package and to the web are posted, the web link as the content intent's data.
        assertNull(push("dl=market://details?id=com.example.othergame", "ttl=Get"));
        assertNotNull(push("dl=market://details?id=" + host.app.getPackageName(), "ttl=Update", "nid=6"));
        Notification news = push("dl=http://example.com/news", "ttl=News", "nid=7");
        assertEquals("http://example.com/news", shadowOf(news.contentIntent).getSavedIntent().getDataString());

        // The key is removed first so the assertion proves this sync push wrote it; ibg=true keeps
        // the push from posting.
        prefs.edit().remove("app_update_date_time").commit();
        push("sync=true", "ibg=true");
        assertFalse(prefs.getString("app_update_date_time", "").isEmpty());

        // the Facebook notifications stand-in has no card: a plain notification marked push=fb
        Notification fb = push("fbpush=true", "ttl=Friends", "nid=8");
        assertEquals("fb", shadowOf(fb.contentIntent).getSavedIntent().getStringExtra("push"));
    }

    @Test
    public void dailyAlarmPostsNotification99FromSettingsOrDefaults() {
        host.launch();
        // The launch left an alarm scheduled; firing it posts id 99 with R.string.local_sm as its
        // text while no setting overrides it.
        assertTrue(host.alarm());
        assertEquals(host.app.getString(R.string.local_sm), text(shadowOf(nm).getNotification(99), Notification.EXTRA_TEXT));
        host.set("LOCAL_TTL", "Quiz time");
        // The same alarm fires again because peeking leaves it scheduled, and LOCAL_TTL now gives
        // the title.
        host.alarm();
        assertEquals("Quiz time", text(shadowOf(nm).getNotification(99), Notification.EXTRA_TITLE));
        nm.cancelAll();
        // Host.set stores "no" as a string; with it the alarm posts nothing, which the empty
        // manager shows after cancelAll removed the earlier notifications.
        host.set("ALLOW_LOCAL_NOTIFICATION", "no");
        host.alarm();
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void offlineBannerShowsPromoStripThatOpensTheAppOrAsksForInternet() {
        host.launch(); // online: the settings with three promo apps arrive after the banner is built
        // Going offline and reopening builds the banner with no network while the promo list from
        // the online start is still held in AppConstants.appList.
        host.network(false);
        AppActivity activity = host.restart();
        RecyclerView strip = activity.findViewById(R.id.moreappsholder);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adHolder).getVisibility());
        assertTrue(strip.getAdapter() instanceof AppListAdapter);
        assertTrue(strip.getLayoutManager() instanceof MyCustomLayoutManager);
        assertEquals(3, strip.getAdapter().getItemCount());

        // Tapping the first item's app_name while offline asks for internet instead of opening the
        // store.
        host.tap("app_name");
        assertEquals("showAskForInternetActivationDialog", DialogHelper.getCurrentDialogName());
        host.showingDialog().dismiss();
        host.network(true);
        // another adapter's listener does not take this strip's taps
        new AppListAdapter(AppConstants.appList, activity, R.layout.smallpromo_itemlayout).setOnItemClickListener((v, position) -> fail());
        // Back online, the same tap opens the store page of the first promo app; fail() would
        // throw if the other adapter's listener took it.
        host.tap("app_name");
        assertEquals("market://details?id=com.example.quizpromo.one", shadowOf(host.app).getNextStartedActivity().getDataString());
    }

    @Test
    public void promoAdapterBindsInACallersLayoutWithoutItsViews() {
        host.launch();
        // App A has no icon URL and app B has one, and chapter_item lacks the adapter's own views;
        // the test passes when both binds run without throwing.
        List<CrossPromoApp> apps = Arrays.asList(new CrossPromoApp("A", "", "market://details?id=a", "", "", ""),
                new CrossPromoApp("B", "", "market://details?id=b", "http://img.example/b.png", "", ""));
        AppListAdapter adapter = new AppListAdapter(apps, host.activity, R.layout.chapter_item);
        for (int i = 0; i < apps.size(); i++) { // no icon URL, and an icon with no view to show it in
            adapter.onBindViewHolder(adapter.onCreateViewHolder(new FrameLayout(host.activity), 0), i);
        }
    }

    @Test
    public void bannerFollowsDefaultBannerAndAdTypeAndHidesWithoutApps() {
        // Offline at the first launch nothing is synced, so there are no promo apps and the holder
        // is hidden.
        host.network(false);
        assertEquals(View.GONE, host.launch().findViewById(R.id.adHolder).getVisibility());
        host.network(true);
        // Each setting is written before banner() restarts the app, so the new activity builds its
        // banner with it.
        host.set("AD_TYPE", "LEADERBOARD");
        assertEquals(com.google.android.gms.ads.AdSize.LEADERBOARD, ((com.google.android.gms.ads.AdView) banner()).getAdSize());
        host.set("DEFAULT_BANNER", "fan");
        assertTrue(banner() instanceof com.facebook.ads.AdView);
        host.set("DEFAULT_BANNER", "startapp");
        host.set("ENABLE_START_APP", "true");
        assertTrue(banner() instanceof com.startapp.android.publish.banner.Banner);
    }

    /** The app opened again: the view in the banner holder. */
    private View banner() {
        return ((ViewGroup) host.restart().findViewById(R.id.adHolder)).getChildAt(0);
    }

    /**
     * Counts every dialog with a rating bar in Robolectric's shown list, dismissed ones included,
     * so the number only grows during a test.
     */
    private int rateDialogs() {
        int count = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.mRating_bar) != null) count++;
        return count;
    }

    /** The game asks for a video (none ready: the no-video dialog, closed) and, if shown, rates. */
    private void videoAndRate(float stars) {
        host.game(288, "VIDEO_AD_BONUS");
        // btn_one closes the no-video dialog; if the app showed a rate dialog, it is the one still
        // showing afterwards.
        host.tap("btn_one");
        Dialog rate = host.showingDialog();
        if (rate != null) {
            ((RatingBar) rate.findViewById(R.id.mRating_bar)).setRating(stars);
            // btn_exit submits the stars set just before.
            host.tap("btn_exit");
            rate.dismiss(); // Submit closes DialogHelper's current dialog, the no-video one: back
        }
    }

    @Test
    public void ratePromptAfterEventCountOncePerSession() {
        // Stored as the int 1 by Host.set before the app starts.
        host.set("GLOBAL_EVENT_COUNT", "1");
        host.launch();
        videoAndRate(3);
        // The first round shows no rate dialog. The second shows one, and three stars bring the
        // thanks toast without marking the rating given.
        assertEquals(0, rateDialogs());
        videoAndRate(3);
        assertEquals(host.app.getString(R.string.thanksforrating), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("USER_RATE_GIVEN", false));
        // A third round in the same session adds no prompt: the count stays at 1.
        videoAndRate(3);
        assertEquals(1, rateDialogs());
        // After the restart, two more rounds add exactly one prompt, and five stars mark the
        // rating given and open this app's store page.
        host.restart();
        videoAndRate(5);
        videoAndRate(5);
        assertEquals(2, rateDialogs());
        assertTrue(prefs.getBoolean("USER_RATE_GIVEN", false));
        assertEquals("market://details?id=" + host.app.getPackageName(), shadowOf(host.app).getNextStartedActivity().getDataString());
    }
}
