/*
 * Drives the app under Robolectric the way the Android system and a user would, and records what
 * the app showed. The constructor starts the shared AppServer once and clears static state left in
 * app classes. launch builds AppActivity, and each action (game call, tap, push, token, referrer,
 * alarm, back) ends with settle, so main-thread work and every service it started have run before
 * the caller looks. report, callbacks and showingDialog read Robolectric's logs, toasts,
 * notifications, started activities and dialogs. The *Seen fields remember how far earlier reads
 * got, so each read returns only what is new.
 */
package com.pelrano.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.guesstrivia.quizyoutuber.R;
import com.talnodex.games.util.AppConstants;
import com.talnodex.games.util.DialogHelper;
import com.talnodex.games.util.MyFirebaseInstanceIDService;
import com.talnodex.games.util.MyFirebaseMessagingService;
import com.talnodex.games.util.PreferenceStore;

import example.appserver.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part, as Android would do it under Robolectric: brings up the application and
 * AppActivity, runs started services, delivers broadcasts and alarms, answers permission
 * requests, and reports what the app showed since the last report. Used by the start and the tests.
 */
public class Host {
    /** Log tags printed in reports: the engine stand-in's callbacks and the analytics stand-ins. */
    static final Set<String> TAGS = new HashSet<>(Arrays.asList("cocos2d-x", "AppEventsLogger", "Answers", "Crashlytics"));
    /**
     * One server for the whole JVM: the first Host creates it and every later Host reuses it, so
     * the requests it records build up across tests.
     */
    static AppServer server;

    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<AppActivity> controller;
    public AppActivity activity;
    /**
     * The network info that was active before the first network call, kept so network(true) can
     * put it back after network(false) cleared it.
     */
    private NetworkInfo online;
    /**
     * Indexes into Robolectric's growing log and toast lists; report starts reading at these, so
     * entries already reported are skipped.
     */
    private int logsSeen, toastsSeen;
    /**
     * Notifications already reported; one that stays posted appears in only one report.
     */
    private final Set<Notification> notificationsSeen = new HashSet<>();
    /**
     * The dialog the last report looked at, or null; the same dialog is reported again only after
     * another dialog or none was seen in between.
     */
    private Dialog dialogSeen;
    /**
     * The permission request last answered, so a repeated call with no new request does nothing.
     */
    private Object answered;
    /**
     * Index into the cocos2d-x log entries already returned by callbacks; it is kept apart from
     * logsSeen so callbacks and report each see every entry.
     */
    private int callbacksSeen;

    /** Starts the app-server replacement once and points the JVM's HTTP proxy at it. */
    public Host() {
        // Only the first Host starts the server and sets the proxy; later ones reuse both.
        if (server == null) {
            try {
                server = AppServer.start();
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            server.useAsProxy();
        }
        // Static fields in these classes outlive a single test in the same JVM, so each Host
        // clears them before the app runs; otherwise a singleton or cached value from an earlier
        // test would be reused.
        reset(PreferenceStore.class, "instance");
        reset(com.talnodex.games.util.AppApiClient.class, "instance");
        reset(AppActivity.class, "iabCalled");
        reset(com.talnodex.games.util.BillingProducts.class, "coinAmounts");
        reset(com.talnodex.games.util.InstallationManager.class, "installationId");
        reset(DialogHelper.class, "currentDialog");
        com.talnodex.games.util.AppUtils.getPkgAppsList(app, true); // the installed-apps cache, rebuilt
        AppConstants.appList.clear();
        AppActivity.onSetTypeCall(0);
        AppActivity.typeOfMessageFromCC2d = "";
        com.twitter.sdk.android.core.TwitterCore.getInstance().getSessionManager().setActiveSession(null);
    }

    /**
     * Clears a static field by reflection, whatever its visibility. A boolean field gets false,
     * because setting null on a primitive field throws IllegalArgumentException; any other field
     * gets null. A missing field or a failed set becomes a RuntimeException, which fails the test
     * at once.
     */
    static void reset(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, f.getType() == boolean.class ? (Object) false : null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Application, then AppActivity created, started and resumed; started services run. */
    public AppActivity launch() {
        if (System.getProperty("installer") != null) { // a run's -Dinstaller=<package>: the store the app came from
            app.getPackageManager().setInstallerPackageName(app.getPackageName(), System.getProperty("installer"));
        }
        // setup() creates, starts and resumes the activity and makes it visible; the settle after
        // it runs the posted work and services that start-up began.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** The user closes the app and opens it again (the process stays): a new AppActivity. */
    public AppActivity restart() {
        // The old activity is paused, stopped and destroyed before launch builds a new one; the
        // Application, preferences and statics are kept, unlike with a new Host, which clears
        // them.
        controller.pause().stop().destroy();
        return launch();
    }

    /** Runs what is pending on the main thread and every service started, until nothing is left. */
    public void settle() {
        // At most 20 rounds, each idling the main looper and then running one started service, so
        // services that keep starting others cannot loop forever; anything still queued after the
        // twentieth round stays queued.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            if (service == null) {
                return;
            }
            runService(service);
        }
    }

    @SuppressWarnings("unchecked")
    void runService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<IntentService>) type, intent).create().handleIntent().destroy();
            } else {
                Robolectric.buildService((Class<android.app.Service>) type, intent).create().startCommand(0, 1).destroy();
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The game's call: onSetTypeCall then onPerformNativeAction. */
    public void game(int code, String message) {
        // The type code is set before the message, as the game does it; settle then runs whatever
        // the action started.
        AppActivity.onSetTypeCall(code);
        AppActivity.onPerformNativeAction(message);
        settle();
    }

    /** Clicks the first shown view of that id name in the showing dialog, else in the activity. */
    public boolean tap(String idName) {
        // getIdentifier gives 0 for an unknown name, and that case is caught below so findViewById
        // is never asked for id 0.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View root = showingDialog() != null ? showingDialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
        // Measuring at 720 wide and up to 1280 high and then laying out makes views that exist
        // only after layout, such as a RecyclerView's items, so taps on list entries can find
        // them.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 720, root.getMeasuredHeight());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) {
            return false;
        }
        // performClick calls the listener directly, whatever the view's size or position; settle
        // then runs what the click posted.
        view.performClick();
        settle();
        return true;
    }

    /** The player installs that package from the store. */
    public void install(String packageName) {
        // A PackageInfo holding only the name is enough for later package-manager lookups of that
        // name to find it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The player sets the showing dialog's rating bar to that many stars; false when none is shown. */
    public boolean stars(float stars) {
        // Looks only in the showing dialog, by the mRating_bar id; with no dialog or no bar
        // nothing is changed.
        Dialog dialog = showingDialog();
        View bar = dialog == null ? null : dialog.findViewById(R.id.mRating_bar);
        if (bar == null) {
            return false;
        }
        ((RatingBar) bar).setRating(stars);
        return true;
    }

    /** Leaves for another app and comes back; a pending result for the app is delivered first. */
    public void back() {
        // Pausing, stopping and settling first lets the app finish what it does on leaving the
        // foreground before any result arrives.
        controller.pause().stop();
        settle();
        // getNextStartedActivityForResult consumes the entry, so a later back() does not deliver
        // the same result twice. The result reaches the activity before restart and resume, which
        // is the order Android uses.
        org.robolectric.shadows.ShadowActivity.IntentForResult pending = shadowOf(activity).getNextStartedActivityForResult();
        if (pending != null) {
            // the other app answers: the payment stand-in's screen gives its response
            shadowOf(activity).receiveResult(pending.intent, Activity.RESULT_OK, new Intent());
        }
        controller.restart().start().resume();
        settle();
    }

    /** Answers the pending permission request. */
    public void answerPermissions(boolean grant) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the last request Robolectric recorded is considered; if it is the one already
        // answered, a second call is a no-op.
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        // One result per requested permission, all the same: for two permissions and grant false,
        // results is {DENIED, DENIED}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting also records the permissions on the application, so later permission checks
            // pass; a denial leaves them as they were.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    public void push(Intent data) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted list taken before the service runs is what the wait below compares against to
        // see that a notification arrived.
        List<Notification> before = shadowOf(nm).getAllNotifications();
        Robolectric.buildService(MyFirebaseMessagingService.class, data).create().startCommand(0, 1).destroy();
        settle();
        // an image (iul, bul) loads on the image loader's threads: wait a while for what it posts
        for (int i = 0; i < 60 && (data.hasExtra("iul") || data.hasExtra("bul")) && before.equals(shadowOf(nm).getAllNotifications()); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            settle();
        }
    }

    public void token(String token) {
        // Sets the token FirebaseInstanceId hands out, then runs MyFirebaseInstanceIDService once
        // so the app handles it as a refreshed token; settle runs anything it started.
        FirebaseInstanceId.setToken(token);
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1).destroy();
        settle();
    }

    public void referrer(String text) {
        // setPackage limits the broadcast to this app's receivers; settle then delivers it and
        // runs the services they start.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", text));
        settle();
    }

    /** Fires the next scheduled alarm; a repeating alarm stays scheduled. */
    public boolean alarm() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // peekNextScheduledAlarm leaves the alarm in the schedule, so every call fires the same
        // earliest alarm again; false means nothing is scheduled.
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
        if (next == null) {
            return false;
        }
        try {
            // Sending the PendingIntent delivers what the app registered for that alarm; a failed
            // send fails the test.
            next.operation.send();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        settle();
        return true;
    }

    public void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first call saves the current active network. Later calls then switch it off by
        // setting null, as when no network is available, or back on with the same info.
        if (online == null) {
            online = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? online : null);
    }

    /** A setting as the game or the server stores it: true/false as boolean, digits as int. */
    public void set(String key, String value) {
        // Writes straight into PreferenceStore. The pattern allows at most nine digits, so every
        // value it accepts fits an int: "42" and "-7" become ints, while "1234567890" and "no"
        // stay strings; only the exact words true and false become booleans.
        PreferenceStore store = PreferenceStore.getInstance(app);
        if (value.equals("true") || value.equals("false")) {
            store.setBoolean(key, Boolean.parseBoolean(value));
        } else if (value.matches("-?\\d{1,9}")) {
            store.setInt(key, Integer.parseInt(value));
        } else {
            store.setString(key, value);
        }
    }

    /** The game writes its screenshot to files/quizgame.png. */
    public File screenshot() {
        File file = new File(app.getFilesDir(), "quizgame.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    public Dialog showingDialog() {
        // DialogHelper's current dialog wins while it is showing. Otherwise Robolectric's list of
        // shown dialogs, which also holds dismissed ones, is walked from newest to oldest until
        // one is showing; the result is null when none is.
        Dialog dialog = DialogHelper.getCurrentDialog();
        // a dialog shown under another one is still shown when the top one closes
        List<Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; (dialog == null || !dialog.isShowing()) && i >= 0; i--) {
            dialog = shown.get(i);
        }
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The game's callbacks (log tag cocos2d-x) since the last look, space-separated. */
    public String callbacks() {
        // callbacksSeen indexes the tag's log list, which only grows, so each call returns just
        // the entries added since the last call. With two new entries "a" and "b" it returns "a
        // b"; with none it returns an empty string.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("cocos2d-x");
        StringBuilder s = new StringBuilder();
        for (; callbacksSeen < logs.size(); callbacksSeen++) {
            s.append(s.length() > 0 ? " " : "").append(logs.get(callbacksSeen).msg);
        }
        return s.toString();
    }

    /** The showing dialog's texts. */
    public String dialogText() {
        // Needs a showing dialog: showingDialog returns null when none is, and this call then
        // throws NullPointerException.
        return texts(showingDialog().getWindow().getDecorView(), new ArrayList<>()).toString();
    }

    /** What the app showed since the last report, one line each. */
    public List<String> report() {
        // Collects, in this order, a new dialog, activities started, new toasts, new notifications
        // and new log lines whose tag is in TAGS.
        List<String> lines = new ArrayList<>();
        Dialog dialog = showingDialog();
        if (dialog != null && dialog != dialogSeen) {
            // DialogHelper's name is used only when that helper owns the dialog; other dialogs are
            // named by their class.
            String name = dialog == DialogHelper.getCurrentDialog() ? DialogHelper.getCurrentDialogName() : dialog.getClass().getSimpleName();
            lines.add("dialog " + name + ": " + texts(dialog.getWindow().getDecorView(), new ArrayList<>()));
        }
        // Updated even to null, so closing a dialog and showing the same one again reports it
        // again.
        dialogSeen = dialog;
        Intent started;
        // getNextStartedActivity removes each intent it returns, so a report drains the queue, and
        // a test that reads started activities afterwards finds none of these.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            lines.add("activity " + describe(started));
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // A toast with a custom view is reported by its texts; any other is reported by
        // Robolectric's latest toast text.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            lines.add("toast " + (toast.getView() != null ? texts(toast.getView(), new ArrayList<>())
                    : org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // add is false for a notification already reported, so each one appears once.
            if (notificationsSeen.add(n)) {
                lines.add("notification " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                        + (n.extras.containsKey(Notification.EXTRA_BIG_TEXT) ? " | big: " + n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT) : "")
                        + (n.extras.containsKey(Notification.EXTRA_PICTURE) ? " | picture" : "")
                        + (n.contentView != null && (n.contentView.getLayoutId() >>> 24) == 0x7f
                                ? " | view " + app.getResources().getResourceEntryName(n.contentView.getLayoutId()) : ""));
            }
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // logsSeen moves past every line, including those with other tags, so skipped lines are
        // not looked at again.
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            if (TAGS.contains(item.tag)) {
                lines.add(item.tag + ": " + item.msg);
            }
        }
        return lines;
    }

    static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) s.append(" ").append(intent.getData());
        if (intent.getType() != null) s.append(" type=").append(intent.getType());
        if (intent.getComponent() != null) s.append(" to=").append(intent.getComponent().getClassName());
        else if (intent.getPackage() != null) s.append(" to=").append(intent.getPackage());
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                s.append(" ").append(key).append("=").append(value instanceof Intent ? "[" + describe((Intent) value) + "]"
                        : value instanceof String[] ? Arrays.toString((String[]) value) : value);
            }
        }
        return s.toString();
    }

    /**
     * Walks the tree depth-first and appends into the given list. A view that is not VISIBLE is
     * skipped together with all its children. Only non-empty TextView texts are added, quoted and
     * prefixed by the view's id name when it has one, for example title="Hello".
     */
    static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(app(view) + "\"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static String app(View view) {
        // Gives the id's entry name plus '=' only for ids in the app's package byte 0x7f. NO_ID
        // (-1), framework ids and generated ids give an empty prefix, so getResourceEntryName is
        // never asked about an id it cannot name.
        return view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) + "=" : "";
    }
}
