/*
 * Turns Firebase data messages into notifications. onMessageReceived parses short keys from the
 * data map into instance fields and may start a background sync. It then picks the launch intent
 * (deep link, Facebook card or AppActivity), filters out repeated push tags and calls
 * dispatchNotification. That method chooses a big-picture, custom-layout or simple notification.
 * All three read the same fields and may wait for Universal Image Loader callbacks before posting,
 * so the fields are per-message state shared between parsing and display.
 */
package com.talnodex.games.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.facebook.notifications.NotificationsManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.guesstrivia.quizyoutuber.R;
import com.pelrano.quiz.AppActivity;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * These fields hold per-message values filled by onMessageReceived; an empty string means the
     * key was absent, and an empty imageUrl, bigImageUrl or bigMessage is treated as not present.
     */
    private String title = "", message = "", bigMessage = "", imageUrl = "",bigImageUrl = "", deepLink = "",pushTag = "";
    private Intent launchIntent;
    /**
     * showInBackground hides the visible notification, syncBackground starts a background sync,
     * fbPush routes through Facebook's NotificationsManager, and isPriority switches the small
     * icon and makes the notification ongoing.
     */
    boolean showInBackground = false, syncBackground = false, fbPush = false,isPriority = false;
    /**
     * notificationId is the system notification id, so messages that share an id replace each
     * other; messageType 3 selects the custom layout and any other value the simple one.
     */
    private int notificationId = 100,messageType = 2;
    private String extraText = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every field is reset before parsing because the service instance keeps them between
        // messages; without the reset, a key from an earlier push would carry over into a message
        // that omits it.
        Map data = remoteMessage.getData();
        this.showInBackground = false;
        this.syncBackground = false;
        this.fbPush = false;
        this.isPriority = false;
        this.extraText = "";
        this.title = "";
        this.message = "";
        this.bigMessage = "";
        this.imageUrl = "";
        this.bigImageUrl = "";
        this.deepLink = "";
        this.pushTag = "";
        this.notificationId = 100;
        this.messageType = 2;
        if(data.containsKey("ibg")) {
            // Boolean.parseBoolean returns true only for "true" in any case; every other value
            // gives false.
            this.showInBackground = Boolean.parseBoolean(data.get("ibg").toString());
        }

        if(data.containsKey("sync")) {
            this.syncBackground = Boolean.parseBoolean(data.get("sync").toString());
        }

        if(data.containsKey("nid")) {
            // Integer.parseInt throws NumberFormatException on a non-numeric nid or mt, and that
            // exception propagates out of onMessageReceived before any notification is built.
            this.notificationId = Integer.parseInt(data.get("nid").toString());
        }

        if(data.containsKey("mt")) {
            this.messageType = Integer.parseInt(data.get("mt").toString());
        }

        if(data.containsKey("ttl")) {
            this.title = data.get("ttl").toString();
        }

        if(data.containsKey("msg")) {
            this.message = data.get("msg").toString();
        }

        if(data.containsKey("bmsg")) {
            this.bigMessage = data.get("bmsg").toString();
        }

        // msg1 overrides msg, and msg2 is appended on a new line only when msg1 exists: msg1="Hi"
        // with msg2="There" gives "Hi\nThere", while msg2 on its own is ignored.
        if(data.containsKey("msg1")) {
            this.message = data.get("msg1").toString();
            if(data.containsKey("msg2")) {
                this.message = this.message + "\n" + data.get("msg2").toString();
            }
        }

        if(data.containsKey("pm")) {
            this.isPriority = Boolean.parseBoolean(data.get("pm").toString());
        }

        if(data.containsKey("iul")) {
            this.imageUrl = data.get("iul").toString();
        }

        if(data.containsKey("bul")) {
            this.bigImageUrl = data.get("bul").toString();
        }

        if(data.containsKey("pt")) {
            this.pushTag = data.get("pt").toString();
        }

        if(data.containsKey("fbpush")) {
            this.fbPush = Boolean.parseBoolean(data.get("fbpush").toString());
        }

        // The sync starts before any filtering, so it also runs for messages that return early
        // below or are hidden.
        if(this.syncBackground) {
            AppUtils.startSyncBackground(this, 1);
        }

        if(data.containsKey("dl")) {
            this.deepLink = data.get("dl").toString();
            // Skip store links to other apps that are already installed
            if(this.deepLink.contains("market:")) {
                String packageName = this.deepLink.substring(this.deepLink.indexOf("?id=") + 4, this.deepLink.length()).split("&")[0];
                // The message is dropped when the link names a different app that already appears
                // in the installed package list; a link to this app itself is still shown.
                if(!packageName.equalsIgnoreCase(this.getApplicationContext().getPackageName()) && AppUtils.getPkgAppsList(this.getApplicationContext(), true).contains(packageName)) {
                    return;
                }
            }

            Uri uri = Uri.parse(this.deepLink);
            // Any other deep link, including a store link to an app that is not installed, is
            // opened through ACTION_VIEW.
            this.launchIntent = new Intent(Intent.ACTION_VIEW, uri);
        }  else if(this.fbPush) {
            Bundle bundle = new Bundle();
            // The Facebook helpers take a Bundle, so every data entry is copied into it as a
            // string.
            Iterator entryIterator = remoteMessage.getData().entrySet().iterator();

            while(entryIterator.hasNext()) {
                Entry entry = (Entry)entryIterator.next();
                bundle.putString((String)entry.getKey(), (String)entry.getValue());
            }

            // If the SDK can present the bundle as a card, it shows it over the activity recorded
            // in AppConstants when there is one. Otherwise it shows its own notification, which
            // launches AppActivity with push=fb. In both cases the method stops here.
            if(NotificationsManager.canPresentCard(bundle)) {
                if(AppConstants.currentActivity != null) {
                    NotificationsManager.presentCard(AppConstants.currentActivity, bundle);
                    return;
                }

                this.launchIntent = new Intent(this.getApplicationContext(), AppActivity.class);
                this.launchIntent.putExtra("push", "fb");
                NotificationsManager.presentNotification(this, bundle, this.launchIntent);
                return;
            }

            // A Facebook push that cannot be presented as a card falls through to the normal
            // notification path, still tagged with push=fb.
            this.launchIntent = new Intent(this, AppActivity.class);
            this.launchIntent.putExtra("push", "fb");
        } else {
            this.launchIntent = new Intent(this, AppActivity.class);
        }

        if(this.pushTag.length() > 0) {
            // The tag result replaces the ibg flag: a repeated tag hides the notification, and a
            // new tag shows it even when ibg was true.
            this.showInBackground = this.handlePushTag();
        }

        if(!this.showInBackground) {
            this.dispatchNotification(this.getApplicationContext());
        }
    }

    // Returns true if the push tag was already seen, otherwise records it
    public boolean handlePushTag() {
        boolean tagExists = false;
        // Tags are checked and recorded through InstallationManager, so the record outlasts this
        // message.
        if(InstallationManager.pushTagExist(this.getApplicationContext(), this.pushTag)) {
            tagExists = true;
        } else {
            InstallationManager.writePushTag(this.getApplicationContext(), this.pushTag);
        }

        return tagExists;
    }

    private void dispatchNotification(final Context context) {
        // A big image URL takes precedence over messageType. The notification is posted only from
        // onLoadingComplete, so when that image fails or the load is cancelled, nothing is shown.
        if (bigImageUrl != null && bigImageUrl.length() > 0) {
            ImageLoader.getInstance().loadImage(bigImageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    showBigPictureNotification (context, bitmap);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            // Without a big image, messageType 3 uses the custom RemoteViews layout and every
            // other value uses the plain layout.
            if (messageType == 3) {
                showRemoteViewNotification(context);
            } else {
                showSimpleNotification(context);
            }
        }
    }

    public  void showBigPictureNotification (final Context context, final Bitmap bitmap) {

        // Priority messages get the download icon and all others the cloud icon; each show method
        // makes the same choice.
        int smallIcon = R.drawable.ic_stat_file_cloud_circle;
        if (isPriority) {
            smallIcon = R.drawable.ic_stat_notification_play_download;
        }

        final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(message);
        if (bitmap != null) {
            bigPictureStyle.bigPicture (bitmap);
        }

        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // This path uses request code -1, while the simple path uses 0. With FLAG_UPDATE_CURRENT,
        // an existing matching PendingIntent with the same request code gets its extras replaced
        // by this intent's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, -1 /* Request code */, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(smallIcon)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(bigPictureStyle);


        // Priority notifications are set ongoing and then also auto-cancel, and the built
        // notification gets FLAG_AUTO_CANCEL again. So a tap dismisses them but a swipe does not.
        if (isPriority) {
            builder.setOngoing(true);
        } else {
            builder.setAutoCancel(true);
        }

        if (isPriority) {
            builder.setAutoCancel(true);
        }

        // With no small image URL, the launcher icon becomes the large icon and the notification
        // is posted at once; otherwise the large icon waits for the image load.
        if (imageUrl == null || imageUrl.length() <= 0) {

            Bitmap bitmapLogo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            builder.setLargeIcon(bitmapLogo);
        }

        if (imageUrl != null && imageUrl.length() > 0) {
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed load falls back to the launcher icon, so the notification is still
                    // posted.
                    Bitmap bitmapLogo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    builder.setLargeIcon(bitmapLogo);
                    Notification notification = builder.build();
                    if (isPriority) {
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    }
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(notificationId /* ID of notification */, notification);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    builder.setLargeIcon(bitmap);
                    Notification notification = builder.build();
                    if (isPriority) {
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    }
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(notificationId /* ID of notification */, notification);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            Notification notification = builder.build();
            if (isPriority) {
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId /* ID of notification */, notification);
        }
    }

    /**
     * Uses the notification_view layout as the content: title and message go into its two text
     * views, and tapping either text or the photo view fires the same launch intent.
     */
    private void showRemoteViewNotification(Context context) {
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0 /* Request code */, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        int smallIcon = R.drawable.ic_stat_file_cloud_circle;
        if (isPriority) {
            smallIcon = R.drawable.ic_stat_notification_play_download;
        }
        RemoteViews expandedView = new RemoteViews(context.getApplicationContext().getPackageName(),R.layout.notification_view);
        expandedView.setTextViewText(R.id.notify_txt1, title);
        expandedView.setTextViewText(R.id.notify_txt2, message);

        // A second PendingIntent with request code -1 handles clicks inside the layout; the
        // content intent above uses request code 0.
        PendingIntent clickIntentDetailPage = PendingIntent.getActivity(context, -1,
                launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        expandedView.setOnClickPendingIntent(R.id.notify_txt1, clickIntentDetailPage);

        expandedView.setOnClickPendingIntent(R.id.notify_txt2, clickIntentDetailPage);
        expandedView.setOnClickPendingIntent(R.id.photo, clickIntentDetailPage);


        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(smallIcon).setSound(defaultSoundUri)
                .setContentIntent(pendingIntent).setContentTitle(title)
                .setContentText(message).setContent(expandedView);

        if (isPriority) {
            builder.setOngoing(true);
        } else {
            builder.setAutoCancel(true);
        }

        if (bigMessage != null && bigMessage.length() > 0) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.setSummaryText(message);
            bigTextStyle.bigText(bigMessage);
            builder.setStyle(bigTextStyle);
        }
        builder.setContent(expandedView);
        if (isPriority) {
            builder.setAutoCancel(true);
        }

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The photo view is filled only after the image loads. On failure, the launcher icon
        // becomes the large icon and the photo keeps the layout's default.
        if (imageUrl != null && imageUrl.length() > 0) {
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Bitmap bitmapLogo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    builder.setLargeIcon(bitmapLogo);
                    notificationManager.notify(notificationId /* ID of notification */, builder.build());
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // Changing expandedView after setContent still reaches the notification,
                    // because build() runs afterwards and reads the same RemoteViews.
                    expandedView.setImageViewBitmap(R.id.photo, bitmap);
                    notificationManager.notify(notificationId /* ID of notification */, builder.build());
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            Bitmap bitmapLogo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            builder.setLargeIcon(bitmapLogo);
            notificationManager.notify(notificationId /* ID of notification */, builder.build());
        }
    }

    /**
     * Plain notification with title and message, optional big text, and either the loaded image or
     * the launcher icon as the large icon.
     */
    private void showSimpleNotification(Context context) {
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The service itself is the Context for the PendingIntent, the builder and the
        // NotificationManager; the passed context is used only to load the launcher icon.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int smallIcon = R.drawable.ic_stat_file_cloud_circle;
        if (isPriority) {
            smallIcon = R.drawable.ic_stat_notification_play_download;
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(message)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        if (isPriority) {
            builder.setOngoing(true);
        } else {
            builder.setAutoCancel(true);
        }
        if (isPriority) {
            builder.setAutoCancel(true);
        }
        if (bigMessage != null && bigMessage.length() > 0) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.setSummaryText(message);
            bigTextStyle.bigText(bigMessage);
            builder.setStyle(bigTextStyle);
        }
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (imageUrl != null && imageUrl.length() > 0) {
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Bitmap bitmapLogo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    builder.setLargeIcon(bitmapLogo);
                    notificationManager.notify(notificationId /* ID of notification */, builder.build());
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    builder.setLargeIcon(bitmap);
                    // Each load outcome posts once under notificationId, replacing any earlier
                    // notification that has that id.
                    notificationManager.notify(notificationId /* ID of notification */, builder.build());
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            Bitmap bitmapLogo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            builder.setLargeIcon(bitmapLogo);
            notificationManager.notify(notificationId /* ID of notification */, builder.build());
        }
    }
}
