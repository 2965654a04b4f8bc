/*
 * Builds and shows the app's modal dialogs from layout resources and reports each user choice
 * through a VarargCallback or ResultCallback. The dialogs cover subscribing, cross-promotion,
 * exiting, sharing, rating, Facebook and Twitter prompts, a generic two-button message and a
 * prompt to turn on internet. Each method creates a new Dialog, removes the title bar, inflates
 * its layout, finds its views and attaches listeners, then calls setContentView and show last.
 * Every method except showExitDialog and the early returns in showTwitterDialog stores its dialog
 * and its name in static fields, and those listeners dismiss through that field when clicked.
 * Several paths cast the Context to Activity or AppActivity, so callers of those paths must pass
 * such an activity.
 */
package com.talnodex.games.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.widget.LikeView;
import com.guesstrivia.quizyoutuber.R;
import com.pelrano.quiz.AppActivity;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.io.File;

/**
 * Holds only static state and static methods, so only one "current" dialog is tracked across the
 * whole process at a time.
 */
public class DialogHelper {
    /**
     * The dialog most recently built by a method that assigns it, or null before the first such
     * call. Click listeners read this field when they run, not when they are created. If a second
     * dialog is shown while one is open, the first dialog's buttons will dismiss the second one.
     */
    private static Dialog currentDialog = null;
    /**
     * Set to the literal method name at the same moment currentDialog is assigned, so callers can
     * tell which dialog getCurrentDialog returns; it stays empty until the first such call.
     */
    private static String currentDialogName = "";

    /**
     * Returns the shared field as is; it may be null, and it may be a dialog that has already been
     * dismissed, because dismissing does not clear it.
     */
    public static Dialog getCurrentDialog() {
        return currentDialog;
    }

    /**
     * Returns the name paired with getCurrentDialog(); it is not reset on dismiss either.
     */
    public static String getCurrentDialogName() {
        return currentDialogName;
    }

    /**
     * Collects an e-mail address and an optional phone number, and can also advertise promoApp.
     * The callback's first argument tells the outcome: the e-mail on a valid submit, "" when the
     * promo is opened, and null on Cancel. The dialog is not cancelable, so back-press cannot
     * close it without one of these callbacks.
     */
    @SuppressLint("NewApi")
    public static void showSubscribeDialog(final Context context, final CrossPromoApp promoApp,
                                           final VarargCallback<String> callback) {
        currentDialog = new Dialog(context);
        currentDialogName = "showSubscribeDialog";
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel disabled, only the listeners below can close the dialog, so each exit path
        // also reports to the callback.
        currentDialog.setCancelable(false);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated against a parent (not attached) so the root gets layout params for the promo sizing below.
        final LinearLayout mContainer = (LinearLayout) layoutInflater.inflate(R.layout.subscribe_dialog, new android.widget.FrameLayout(context), false);

        TextView cpTextView = mContainer.findViewById(R.id.crosspromo_text);
        final ImageView cpImageView = mContainer.findViewById(R.id.crosspromo_image);
        Button promoButton = mContainer.findViewById(R.id.promo_action_button);

        // When promoApp is null, the container height and the visibility of the promo views stay
        // as the layout defines them, and no promo listeners are attached.
        if (promoApp != null) {
            ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
            // Overrides the inflated height with the _350sdp dimension to make room for the promo
            // block; requestLayout makes the new height take effect.
            layoutParams.height = (int) context.getResources().getDimension(com.intuit.sdp.R.dimen._350sdp);
            mContainer.requestLayout();
            // The promo text, image and button are only made visible when AppUtils reports a
            // network, since the icon and the link both need one.
            if (AppUtils.isNetworkPresent(context)) {
                cpTextView.setVisibility(View.VISIBLE);
                cpImageView.setVisibility(View.VISIBLE);
                promoButton.setVisibility(View.VISIBLE);
            }
            if (promoApp.getUrl().contains("http"))
                promoButton.setText("Buy Now!!!");

            if (promoApp.getTitle().length() > 0) {
                cpTextView.setText(promoApp.getTitle());
            }
            if (promoApp.getButtonText().length() > 0) {
                promoButton.setText(promoApp.getButtonText());
            }

            // The null and length checks on the icon URL mean an empty URL leaves the image view
            // with its layout default instead of starting a load.
            if (promoApp.getIconUrl() != null && promoApp.getIconUrl().length() > 0) {
                // Caches the icon in memory and on disk. RGB_565 stores 2 bytes per pixel instead
                // of 4 for ARGB_8888, and RoundedBitmapDisplayer(20) rounds the corners with a
                // 20-pixel radius. The listener's callbacks are all empty.
                ImageLoader.getInstance().displayImage(promoApp.getIconUrl(), cpImageView, new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisc(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(20)).build(),
                        new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }

            // Tapping the icon and tapping the promo button behave the same: dismiss, report ""
            // with no extras, then open the promo URL.
            cpImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentDialog.dismiss();
                    if (callback != null) callback.accept("", new String[]{});
                    // The callback fires before the URL is parsed and started, so the caller is
                    // told the dialog closed even if starting the activity then throws.
                    Uri uri = Uri.parse(promoApp.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets a non-Activity context start the viewer, and CLEAR_TASK clears
                    // any existing task the viewer would join.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            });

            // Same steps as the icon listener above, so both entry points into the promo report
            // the same result.
            promoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentDialog.dismiss();
                    if (callback != null) callback.accept("", new String[]{});
                    Uri uri = Uri.parse(promoApp.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            });
        }

        // The phone field is optional, but if it is filled it must pass validation; the e-mail
        // field is always required.
        final EditText phoneEditText = mContainer.findViewById(R.id.mUserphone);
        final AutoCompleteTextView emailEditText = mContainer.findViewById(R.id.mUseremail);
        TextView submit = mContainer.findViewById(R.id.submitnow_btn);
        // Checks the phone first and the e-mail second, so at most one error toast appears per
        // tap.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty phone is rejected when AppUtils.isPhoneNumberValid fails or when it
                // has 10 characters or fewer. For example, "5551234567" (10 chars) is rejected,
                // while an 11-character valid number passes. An empty phone skips this check.
                if (phoneEditText.getText().toString().length() > 0 &&
                        (!AppUtils.isPhoneNumberValid(phoneEditText.getText().toString()) ||
                                phoneEditText.getText().toString().length() <= 10)) {
                    AppUtils.showToastMessage(context,
                            context.getString(R.string.notvalidphone_bntext),
                            Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
                } else if (emailEditText.getText().toString().length() > 0 &&
                        AppUtils.isEmailValid(emailEditText.getText().toString())) {
                    // The phone goes out as the single extra, which is "" when the field was left
                    // empty.
                    if (callback != null)
                        callback.accept(emailEditText.getText().toString(),
                                new String[]{phoneEditText.getText().toString()});
                    // Dismissal comes after the callback here, the reverse of the promo listeners;
                    // an invalid entry leaves the dialog open for correction.
                    currentDialog.dismiss();
                } else {
                    // Reached when the phone passed or was empty but the e-mail is empty or fails
                    // AppUtils.isEmailValid.
                    AppUtils.showToastMessage(context,
                            context.getString(R.string.notvalidemail_bntext),
                            Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
                }
            }
        });

        TextView cancelTextView = mContainer.findViewById(R.id.cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null first argument tells this outcome apart from the promo path's "" and from
                // a real address.
                if (callback != null) callback.accept(null, new String[]{});
                currentDialog.dismiss();
            }
        });

        currentDialog.setContentView(mContainer);
        currentDialog.show();
    }

    /**
     * Shows every entry of AppConstants.appList in a list. In exit mode, Exit reports "yes" and
     * Cancel reports nothing. In reward mode (isRewardCppList), there is no Exit button, a tapped
     * app reports its URL, and Cancel reports "no".
     */
    public static void showExitCrossPromoListDialog(final Context context,
                                                    final VarargCallback<String> callback,
                                                    final boolean isRewardCppList) {
        currentDialog = new Dialog(context);
        currentDialogName = "showExitCrossPromoListDialog";
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only through a list tap, Exit or Cancel.
        currentDialog.setCancelable(false);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null parent; any layout params from the root of the XML are dropped,
        // which does not matter here because setContentView supplies its own.
        final LinearLayout mContainer = (LinearLayout) layoutInflater.inflate(R.layout.crosspromolist_exit, null);
        TextView exit = mContainer.findViewById(R.id.btn_exit);
        TextView cancel = mContainer.findViewById(R.id.btn_cancel);
        ListView cpListView = mContainer.findViewById(R.id.promo_list);
        // The title text and the presence of the Exit button are the only layout differences
        // between the two modes.
        if (isRewardCppList) {
            TextView dialogTitle = mContainer.findViewById(R.id.title);
            dialogTitle.setText(context.getString(R.string.install_reward_txt));
            // GONE rather than INVISIBLE removes the Exit button's space, so Cancel is laid out
            // alone.
            exit.setVisibility(View.GONE);
        } else {
            TextView dialogTitle = mContainer.findViewById(R.id.title);
            dialogTitle.setText(context.getString(R.string.exittxt));
        }

        // The adapter reads the shared AppConstants.appList; if that list is empty, only the title
        // and buttons are shown.
        final CrossPromoListAdapter cpAdapter = new CrossPromoListAdapter(context, AppConstants.appList);
        cpListView.setAdapter(cpAdapter);

        // The adapter's own item-click hook and the ListView listener below run the same logic, so
        // a tap reaches the same result whichever one the adapter triggers.
        cpAdapter.setItemClickListener(new CrossPromoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Dismissed before the try block, so the dialog closes even when opening the app
                // throws and the exception is swallowed.
                currentDialog.dismiss();
                try {
                    // Any ClassCastException or failure while opening is caught below, in which
                    // case the callback is not reached.
                    CrossPromoApp app = (CrossPromoApp) cpAdapter.getItem(position);
                    // A plain ACTION_VIEW of the URL is the fallback when
                    // onOpenGooglePlayWithoutChooser returns false.
                    if (!AppUtils.onOpenGooglePlayWithoutChooser(context, app.getUrl())) {
                        Uri uri = Uri.parse(app.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }

                    // In exit mode a tapped app opens its URL but the callback is not invoked. The
                    // "" + prefix turns a null URL into the text "null".
                    if (callback != null && isRewardCppList) {
                        callback.accept("" + app.getUrl(), new String[]{});
                    }
                } catch (Exception ex) {
                }
            }
        });

        // Covers the case where taps reach the ListView rather than the adapter's hook; the item
        // comes from the ListView's attached adapter, which is cpAdapter.
        cpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentDialog.dismiss();
                try {
                    // Uses the ListView's adapter, so this returns the same CrossPromoApp that
                    // cpAdapter would give for this position.
                    CrossPromoApp app = (CrossPromoApp) parent.getAdapter().getItem(position);
                    if (!AppUtils.onOpenGooglePlayWithoutChooser(context, app.getUrl())) {
                        Uri uri = Uri.parse(app.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }

                    // Same rule as the adapter listener: the URL is reported only in reward mode.
                    if (callback != null && isRewardCppList) {
                        callback.accept("" + app.getUrl(), new String[]{});
                    }
                } catch (Exception ex) {
                }
            }
        });

        // The Exit button is only visible in exit mode, so in practice "yes" is reported only
        // there.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
                if (callback != null) callback.accept("yes", new String[]{});
            }
        });
        // Cancel always dismisses; it reports "no" only in reward mode, so exit-mode callers
        // receive no call when the user backs out.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
                if (callback != null && isRewardCppList) callback.accept("no", new String[]{});
            }
        });

        // setContentView comes after all listeners are attached and after the requestWindowFeature
        // call above, which Android requires before content is added.
        currentDialog.setContentView(mContainer);
        currentDialog.show();
    }

    /**
     * Shows a single promoted app with its icon, title, description and download button, plus Exit
     * and Cancel. Any tap on the app's content opens its URL and reports "". Exit reports "yes"
     * and Cancel reports "no". Unlike the list dialog, it can be cancelled with back-press, which
     * gives no callback.
     */
    public static void showExitCrossPromoDialog(final Context context,
                                                final CrossPromoApp crossPromoApp,
                                                final VarargCallback<String> callback) {
        currentDialog = new Dialog(context);
        currentDialogName = "showExitCrossPromoDialog";
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so back-press or an outside tap closes it without calling the callback.
        currentDialog.setCancelable(true);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final LinearLayout mContainer = (LinearLayout) layoutInflater.inflate(R.layout.exit_white, null);

        ImageView iconImageView = mContainer.findViewById(R.id.app_icon);
        TextView titleTextView = mContainer.findViewById(R.id.app_name);
        TextView downloadButton = mContainer.findViewById(R.id.download);
        TextView descriptionTextView = mContainer.findViewById(R.id.description);
        final ProgressBar progressBar = mContainer.findViewById(R.id.progress_bar);
        TextView exit = mContainer.findViewById(R.id.btn_exit);
        TextView cancel = mContainer.findViewById(R.id.btn_cancel);

        LinearLayout promoteLayout = mContainer.findViewById(R.id.promote_layout);
        TextView promoteDescription = mContainer.findViewById(R.id.btn_promote);

        // Any exception in setting up the promo, for example a null field on crossPromoApp, skips
        // the rest of this block, including the Cancel and open-app listeners. The layout's own
        // text then stays in place.
        try {
            if (crossPromoApp.getTitle().length() > 0) {
                titleTextView.setText(crossPromoApp.getTitle());
            }

            if (crossPromoApp.getDescription().length() > 0) {
                descriptionTextView.setText(crossPromoApp.getDescription());
            }

            if (crossPromoApp.getDownloadText().length() > 0) {
                downloadButton.setText(crossPromoApp.getDownloadText());
            }

            // Unlike the subscribe dialog, this path does not check for null, so a null icon URL
            // throws and the catch below takes over.
            if (crossPromoApp.getIconUrl().length() > 0) {
                // Shown before the load is requested so the spinner is visible from the start. The
                // listener hides it on failure, on completion and on cancellation.
                progressBar.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(crossPromoApp.getIconUrl(), iconImageView, new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisc(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(20)).build(),
                        new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The null check never fails, because the ProgressBar was captured from
                        // the layout above. Hiding the spinner here stops it from running forever
                        // when the icon fails to load.
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }

            // Changes only the promote label. The download button keeps its own text from
            // getDownloadText or from the layout.
            if (crossPromoApp.getUrl().contains("http")) {
                promoteDescription.setText("BUY NOW!!!");
            }

            // One listener is shared by five views so that every part of the promo card opens the
            // app in the same way: dismiss, report "", then start ACTION_VIEW with
            // NEW_TASK|CLEAR_TASK.
            View.OnClickListener openAppListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentDialog.dismiss();
                    // The callback runs before the URL is parsed, so the caller learns of the tap
                    // even if the viewer fails to start.
                    if (callback != null) callback.accept("", new String[]{});
                    Uri uri = Uri.parse(crossPromoApp.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            };
            // Inside the try block, so if setup fails earlier, Cancel has no listener. Back-press
            // still closes the dialog because it is cancelable.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentDialog.dismiss();
                    if (callback != null) {
                        callback.accept("no", new String[]{});
                    }
                }
            });
            // The icon, title, download button, description and promote row all share
            // openAppListener.
            iconImageView.setOnClickListener(openAppListener);
            titleTextView.setOnClickListener(openAppListener);
            downloadButton.setOnClickListener(openAppListener);
            descriptionTextView.setOnClickListener(openAppListener);
            promoteLayout.setOnClickListener(openAppListener);
        } catch (Exception ex) {
        }

        // Attached outside the try block so that Exit still works when promo setup throws partway
        // through.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
                if (callback != null) callback.accept("yes", new String[]{});
            }
        });

        currentDialog.setContentView(mContainer);
        currentDialog.show();
    }

    /**
     * Offers two ways to share: the APK of the installed app as a file stream, or shareText as
     * plain text after copying it to the clipboard. Neither path reports back to the caller, and
     * each closes the dialog.
     */
    @SuppressLint("NewApi")
    public static void showShareAppDialog(final Context context, final String shareText) {
        currentDialog = new Dialog(context);
        currentDialogName = "showShareAppDialog";
        // The window animation is set on the dialog's window attributes before any content exists,
        // so the style applies on the first show.
        currentDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setCancelable(false);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final LinearLayout mContainer = (LinearLayout) layoutInflater.inflate(R.layout.shareapp_dialog, null);
        TextView shareApk = mContainer.findViewById(R.id.shareApkBtn);
        // Looks up this app's own PackageInfo to find the path of its installed APK on the device.
        shareApk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the application context for the package lookup; the result does not
                    // depend on which activity is calling.
                    PackageManager pm = context.getApplicationContext().getPackageManager();
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = pm.getPackageInfo(context.getApplicationContext().getPackageName(),
                                PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // If the lookup above failed, packageInfo is still null and this throws. The
                    // outer catch swallows it, so nothing is shared but the dialog is still
                    // dismissed.
                    Uri fileUri = Uri.fromFile(new File(packageInfo.applicationInfo.sourceDir));
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "" + context.getString(R.string.app_name));
                    intent.setType("*/*");
                    context.startActivity(Intent.createChooser(intent, "Share Apk To"));
                } catch (Exception ex) {
                }
                // Outside the try block, so the dialog closes whether or not the share started.
                currentDialog.dismiss();

            }
        });
        TextView shareWithButton = mContainer.findViewById(R.id.shareAppBtn);
        // When shareText is non-empty, it is copied first and a custom toast tells the user so;
        // the send chooser is then opened even when shareText is null or empty.
        shareWithButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareText != null && shareText.length() > 0) {
                    ClipboardHelper.getInstance().copyToClipboard(context, shareText);

                    // Casting to Activity means this path needs an Activity context; any other
                    // Context throws a ClassCastException here.
                    LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
                    // Reuses the chapter_item layout as the toast's view and writes the message
                    // into its song_title text view.
                    View toastView = layoutInflater.inflate(R.layout.chapter_item, null);
                    ((TextView) toastView.findViewById(R.id.song_title))
                            .setText(context.getResources().getString(R.string.copyandshare_text));

                    // The toast is built on the application context, so it does not depend on the
                    // dialog or the activity staying alive.
                    Toast toast = new Toast(context.getApplicationContext());
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(toastView);
                    toast.show();
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // EXTRA_TEXT gets shareText as is, so when shareText is null the chooser opens
                // with no text.
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_text)));

                // Dismissed after the chooser starts; if startActivity throws, the dialog stays
                // open.
                currentDialog.dismiss();
            }
        });

        // Cancel closes the dialog only; the method has no callback to report to.
        TextView cancelButton = mContainer.findViewById(R.id.cancelShareApp);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });

        currentDialog.setContentView(mContainer);
        currentDialog.show();
    }

    /**
     * Prompts the user to rate the app, with the message and an optional image taken from
     * PreferenceStore. The callback receives true only if the rate row was tapped before the
     * bottom button, which is detected by that button's label changing to the ok string.
     */
    @SuppressLint("NewApi")
    public static void showRTUSDialog(final Context context, final ResultCallback<Boolean> callback) {
        currentDialog = new Dialog(context);
        currentDialogName = "showRTUSDialog";
        currentDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the bottom button can close it and trigger the callback.
        currentDialog.setCancelable(false);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final LinearLayout mContainer = (LinearLayout) layoutInflater.inflate(R.layout.textimgdialog, null);
        final TextView cancelfb = mContainer.findViewById(R.id.cancelfb);
        final LinearLayout rateLayout = mContainer.findViewById(R.id.rate_layout);

        TextView messageText = mContainer.findViewById(R.id.txtmessage);

        // Falls back to the howmuchrating string when "RTUS_STRING" has not been stored.
        String rateMessage = PreferenceStore.getInstance(context).
                getStringOrDefault("RTUS_STRING", context.getString(R.string.howmuchrating));
        messageText.setText(rateMessage);

        ImageView appImage = mContainer.findViewById(R.id.app_image);
        // The image view stays in its layout state unless "RTUS_IMG_STRING" holds a non-empty URL.
        String imgurl = PreferenceStore.getInstance(context).getString("RTUS_IMG_STRING");
        if (imgurl.length() > 0) {
            appImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imgurl, appImage, AppUtils.imageOptions);
        }
        // The rate row does not dismiss; it relabels the bottom button and opens the store, so the
        // user comes back to the dialog and confirms with that button.
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label doubles as state: once it reads the ok string, the bottom
                // button reports true.
                cancelfb.setText(context.getString(R.string.ok));
                final String appPackageName = context.getApplicationContext().getPackageName();
                // Tries the market: scheme first, which is handled by an installed store app.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    // Without a store app, the market: URI raises ActivityNotFoundException, and
                    // the same listing opens on the web instead.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        cancelfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the label with the ok string, ignoring case. For example, with no rate
                // tap the label keeps its layout text and the result is false.
                if (cancelfb.getText().toString().equalsIgnoreCase(context.getString(R.string.ok))) {
                    currentDialog.dismiss();
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    currentDialog.dismiss();
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        });

        currentDialog.setContentView(mContainer);
        currentDialog.show();
    }

    /**
     * Shows a Facebook prompt whose text and action depend on type: "FB_LIKE_BONUS",
     * "FB_SHARE_BONUS", "FB_SHARE" or "FB_SHARE_HELP". If a valid access token already exists the
     * action runs at once; otherwise it runs after the login button succeeds. callbackManager must
     * be the one the activity forwards its results to for the login to report back.
     */
    @SuppressLint("NewApi")
    public static void showFBDialog(final Context context,
                                    final String type,
                                    final File imagePath,
                                    CallbackManager callbackManager,
                                    final ResultCallback<Boolean> callback) {
        currentDialog = new Dialog(context);
        currentDialogName = "showFBDialog";
        currentDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the result reaches the caller only through the bottom button or a
        // like error.
        currentDialog.setCancelable(false);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final LinearLayout mContainer = (LinearLayout) layoutInflater.inflate(R.layout.fbdialog, null);

        final TextView cancelfb = mContainer.findViewById(R.id.cancelfb);


        final TextView messageText = mContainer.findViewById(R.id.fbmessage);
        // A first message is chosen before the login state is known; the logged-in branches below
        // may replace it with a message specific to the type.
        if (type.equalsIgnoreCase("FB_SHARE")) {
            messageText.setText(context.getString(R.string.fbshare_dialog_message));
        } else {
            messageText.setText(context.getString(R.string.fb_login_message));
        }

        // The page id comes from PreferenceStore under "FB_PAGE_ID", falling back to the fb_pageid
        // string, and is appended to the fbweb_pagelink string to form the page link.
        String fbPageId = PreferenceStore.getInstance(context).getStringOrDefault("FB_PAGE_ID",
                context.getString(R.string.fb_pageid));

        String fbPageLink = context.getString(R.string.fbweb_pagelink) + fbPageId;

        final LoginButton loginButton = mContainer.findViewById(R.id.fb_login_button);

        // The LikeView points at the page link but stays in its layout visibility until an
        // "FB_LIKE_BONUS" session turns it on.
        final LikeView mLikeView = mContainer.findViewById(R.id.like_view);
        mLikeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
        mLikeView.setObjectIdAndType(fbPageLink, LikeView.ObjectType.PAGE);
        // A like error closes the dialog and reports false.
        mLikeView.setOnErrorListener(new LikeView.OnErrorListener() {

            @Override
            public void onError(FacebookException error) {
                currentDialog.dismiss();
                if (callback != null)
                    callback.onResult(false);
            }
        });

        // Null when no user is logged in to Facebook; an expired token is treated the same way as
        // no token.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // With a valid token, the login step is skipped and the action for the type is set up
        // immediately.
        if (accessToken != null && !accessToken.isExpired()) {
            if (type.equalsIgnoreCase("FB_LIKE_BONUS"))
                messageText.setText(context.getString(R.string.fblike_dialog_message));
            else if (type.equalsIgnoreCase("FB_SHARE_BONUS"))
                messageText.setText(context.getString(R.string.fbsharebonus_dialog_message));
            else if (type.equalsIgnoreCase("FB_SHARE"))
                messageText.setText(context.getString(R.string.fbshare_dialog_message));
            else if (type.equalsIgnoreCase("FB_SHARE_HELP"))
                messageText.setText(context.getString(R.string.fbhelp_dialog_message));

            // Each branch sets the bottom button to the ok string, which is what later lets the
            // button report true. An unrecognised type leaves the button's label unchanged, so it
            // reports false.
            if (type.equalsIgnoreCase("FB_LIKE_BONUS")) {
                mLikeView.setScaleX(1.5f);
                mLikeView.setScaleY(1.5f);
                mLikeView.setVisibility(View.VISIBLE);
                cancelfb.setText(context.getString(R.string.ok));
            } else if (type.equalsIgnoreCase("FB_SHARE_BONUS")) {
                cancelfb.setText(context.getString(R.string.ok));
                // Starting the share casts the Context to AppActivity, so these types need that
                // activity. "FB_SHARE_HELP" passes imagePath; the other share types pass null.
                AppUtils.onFBShare((AppActivity) context, null);
            } else if (type.equalsIgnoreCase("FB_SHARE")) {
                cancelfb.setText(context.getString(R.string.ok));
                AppUtils.onFBShare((AppActivity) context, null);
            } else if (type.equalsIgnoreCase("FB_SHARE_HELP")) {
                cancelfb.setText(context.getString(R.string.ok));
                AppUtils.onFBShare((AppActivity) context, imagePath);
            }
        }

        // Repeats the logged-in setup after a successful login. Cancelling or failing the login
        // leaves the dialog as it is.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e("fb_login_button", "onSuccess");
                // Same message and action per type as the block above, so a fresh login leads to
                // the same state as an existing token.
                if (type.equalsIgnoreCase("FB_LIKE_BONUS"))
                    messageText.setText(context.getString(R.string.fblike_dialog_message));
                else if (type.equalsIgnoreCase("FB_SHARE_BONUS"))
                    messageText.setText(context.getString(R.string.fbsharebonus_dialog_message));
                else if (type.equalsIgnoreCase("FB_SHARE"))
                    messageText.setText(context.getString(R.string.fbshare_dialog_message));
                else if (type.equalsIgnoreCase("FB_SHARE_HELP"))
                    messageText.setText(context.getString(R.string.fbhelp_dialog_message));

                if (type.equalsIgnoreCase("FB_LIKE_BONUS")) {
                    mLikeView.setScaleX(1.5f);
                    mLikeView.setScaleY(1.5f);
                    mLikeView.setVisibility(View.VISIBLE);
                    cancelfb.setText(context.getString(R.string.ok));
                } else if (type.equalsIgnoreCase("FB_SHARE_BONUS")) {
                    cancelfb.setText(context.getString(R.string.ok));
                    AppUtils.onFBShare((AppActivity) context, null);
                } else if (type.equalsIgnoreCase("FB_SHARE")) {
                    cancelfb.setText(context.getString(R.string.ok));
                    AppUtils.onFBShare((AppActivity) context, null);
                } else if (type.equalsIgnoreCase("FB_SHARE_HELP")) {
                    cancelfb.setText(context.getString(R.string.ok));
                    AppUtils.onFBShare((AppActivity) context, imagePath);
                }
            }

            // A cancelled login leaves the dialog open; the user can retry or press the bottom
            // button, which then reports false.
            @Override
            public void onCancel() {
            }

            // Login errors are not reported here; the bottom button still closes the dialog and
            // reports false.
            @Override
            public void onError(FacebookException error) {
            }
        });


        // Reports true only when the type is one of the four handled ones and the button reads the
        // ok string; every other case reports false. For example, "FB_SHARE" without login keeps
        // the layout label, so false is reported.
        cancelfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strText = cancelfb.getText().toString();
                // The four conditions differ only in the type they test, and all four take the
                // same action.
                if (type.equalsIgnoreCase("FB_SHARE_BONUS") && strText.equalsIgnoreCase(context.getString(R.string.ok))) {
                    currentDialog.dismiss();
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else if (type.equalsIgnoreCase("FB_SHARE_HELP") && strText.equalsIgnoreCase(context.getString(R.string.ok))) {
                    currentDialog.dismiss();
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else if (type.equalsIgnoreCase("FB_SHARE") && strText.equalsIgnoreCase(context.getString(R.string.ok))) {
                    currentDialog.dismiss();
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else if (type.equalsIgnoreCase("FB_LIKE_BONUS") && strText.equalsIgnoreCase(context.getString(R.string.ok))) {
                    currentDialog.dismiss();
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    // Reached for an unrecognised type, or for any type before its action was set
                    // up.
                    currentDialog.dismiss();
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        });

        currentDialog.setContentView(mContainer);
        currentDialog.show();
    }

    /**
     * Shared with the login callback below; showTwitterDialog recomputes it on every call.
     */
    private static boolean twitterAppInstalled = false;
    /**
     * Recomputed on entry and again inside the login callback, which reads it after the method has
     * returned.
     */
    private static boolean twitterLoggedIn = false;

    /**
     * Either hands off to AppActivity or shows a tweet composer. When a Twitter session exists,
     * "TWT_SHARE_BONUS" uses the app-card share if the Twitter app is installed and
     * "TWITTER_APP_CARD" is true, and "TWT_FOLLOW_BONUS" uses follow. Otherwise a dialog lets the
     * user log in and then post shareText with imageFile.
     */
    @SuppressLint("NewApi")
    public static void showTwitterDialog(final Context context,
                                         final String type,
                                         final String shareText,
                                         final File imageFile,
                                         final ResultCallback<Boolean> callback) {
        twitterAppInstalled = false;
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is how
            // the app's presence is detected.
            pm.getPackageInfo("com.twitter.android", 0);
            twitterAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            twitterAppInstalled = false;
        }

        // An active session in TwitterCore's session manager counts as logged in.
        twitterLoggedIn = TwitterCore.getInstance().getSessionManager().getActiveSession() != null;

        if (twitterLoggedIn) {
            // All three conditions must hold: an installed app, a true "TWITTER_APP_CARD"
            // preference (default false), and the share-bonus type. If any fails, the flow falls
            // through to the composer dialog.
            if (twitterAppInstalled && PreferenceStore.getInstance(context).getBooleanOrDefault("TWITTER_APP_CARD", false) &&
                    type.equalsIgnoreCase("TWT_SHARE_BONUS")) {
                ((AppActivity) context).doTwitterRewardShareAppCard();
                // Returns without creating a dialog, so currentDialog keeps its previous value and
                // the callback is not called here.
                return;
            } else if (type.equalsIgnoreCase("TWT_FOLLOW_BONUS")) {
                ((AppActivity) context).doTwitterFollow();
                return;
            }
        }
        // Reached when there is no session, or when the type needs no handoff, such as a share
        // bonus without the app card.
        currentDialog = new Dialog(context);
        currentDialogName = "showTwitterDialog";
        currentDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setCancelable(false);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final LinearLayout mContainer = (LinearLayout) layoutInflater.inflate(R.layout.twtdialog_composer, null);

        final EditText twitMessagePost = mContainer.findViewById(R.id.twit__edit_tweet);
        final Button twitPostButton = mContainer.findViewById(R.id.twit__post_tweet);
        final ImageView mIconImage = mContainer.findViewById(R.id.mIconImage);
        final TwitterLoginButton loginButton = mContainer.findViewById(R.id.login_button);
        // The close button is disabled while a post is in progress, together with the post button.
        final ImageButton closeButton = mContainer.findViewById(R.id.twit__composer_close);
        ((AppActivity) context).setTwitterLoginButton(loginButton);

        // An empty message is ignored. Otherwise both buttons are disabled until
        // doTwitterRewardShareWith4J calls back, which blocks double posts and closing mid-post.
        twitPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String twitMessagePostText = twitMessagePost.getText().toString();
                if (twitMessagePostText.length() > 0) {
                    twitPostButton.setEnabled(false);
                    closeButton.setEnabled(false);
                    ((AppActivity) context).doTwitterRewardShareWith4J(imageFile, twitMessagePostText,
                            new ResultCallback<Boolean>() {
                                @Override
                                public void onResult(Boolean ok) {
                                    // The buttons are re-enabled on either result; the dialog
                                    // stays open and the callback passed to showTwitterDialog is
                                    // not called from here.
                                    twitPostButton.setEnabled(true);
                                    closeButton.setEnabled(true);
                                }
                            });
                }
            }
        });

        // With a session, the composer is shown at once; without one, only the login button is
        // shown, and its success handler builds the same composer.
        if (twitterLoggedIn) {
            loginButton.setVisibility(View.INVISIBLE);
            // Shows imageFile if given; otherwise it shows the app icon file from AppUtils, fitted
            // to the view.
            if (imageFile != null) {
                mIconImage.setVisibility(View.VISIBLE);
                mIconImage.setImageURI(Uri.fromFile(imageFile));
            } else {
                mIconImage.setVisibility(View.VISIBLE);
                mIconImage.setImageURI(Uri.fromFile(AppUtils.getIconFile((AppActivity) context)));
                mIconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            twitMessagePost.setVisibility(View.VISIBLE);
            twitPostButton.setVisibility(View.VISIBLE);

            // shareText is used as an editable draft, so the user can change it before posting.
            twitMessagePost.setText(shareText);
            twitMessagePost.setFocusable(true);
            twitMessagePost.setFocusableInTouchMode(true);
            twitMessagePost.requestFocus();
        } else {
            loginButton.setVisibility(View.VISIBLE);
            // The activity received this button through setTwitterLoginButton above, presumably so
            // it can pass the login result back to it.
            loginButton.setCallback(new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    // Hidden as soon as login succeeds; it is set to GONE below only if the
                    // composer is built.
                    loginButton.setVisibility(View.INVISIBLE);
                    // Re-reads the session rather than trusting the result, and updates the shared
                    // flag.
                    twitterLoggedIn = TwitterCore.getInstance().getSessionManager().getActiveSession() != null;
                    if (twitterLoggedIn) {
                        // Same handoff rule as before the dialog was built; on handoff it returns
                        // before the composer is filled, and this handler does not dismiss the
                        // dialog.
                        if (twitterAppInstalled && PreferenceStore.getInstance(context).getBooleanOrDefault("TWITTER_APP_CARD", false) &&
                                type.equalsIgnoreCase("TWT_SHARE_BONUS")) {
                            ((AppActivity) context).doTwitterRewardShareAppCard();
                            return;
                        } else if (type.equalsIgnoreCase("TWT_FOLLOW_BONUS")) {
                            ((AppActivity) context).doTwitterFollow();
                            return;
                        }
                    }
                    // From here the composer is set up exactly as in the logged-in branch above.
                    loginButton.setVisibility(View.GONE);
                    if (imageFile != null) {
                        mIconImage.setVisibility(View.VISIBLE);
                        mIconImage.setImageURI(Uri.fromFile(imageFile));
                    } else {
                        mIconImage.setVisibility(View.VISIBLE);
                        mIconImage.setImageURI(Uri.fromFile(AppUtils.getIconFile((AppActivity) context)));
                        mIconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    twitMessagePost.setVisibility(View.VISIBLE);
                    twitPostButton.setVisibility(View.VISIBLE);
                    twitMessagePost.setText(shareText);
                    twitMessagePost.setFocusable(true);
                    twitMessagePost.setFocusableInTouchMode(true);
                    twitMessagePost.requestFocus();
                }

                @Override
                public void failure(TwitterException exception) {
                    // A failed login closes the dialog and reports false.
                    currentDialog.dismiss();
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            });
        }

        // Closing always reports false, even after a successful post, because the post result only
        // re-enables the buttons.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });

        currentDialog.setContentView(mContainer);
        currentDialog.show();
    }

    /**
     * Asks for a star rating and passes it to the callback as an int when the OK button is
     * pressed; back-press closes without a callback.
     */
    public static void showRateDialog(final Context context,
                                      final ResultCallback<Integer> callback) {
        currentDialog = new Dialog(context);
        currentDialogName = "showRateDialog";
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setCancelable(true);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final LinearLayout mContainer = (LinearLayout) layoutInflater.inflate(R.layout.rate_dialog, null);

        final RatingBar mRatingBar = mContainer.findViewById(R.id.mRating_bar);
        TextView btnOK = mContainer.findViewById(R.id.btn_exit);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
                // The cast truncates the float rating toward zero, so 3.5 stars is reported as 3
                // and an untouched bar as 0.
                if (callback != null) callback.onResult((int) mRatingBar.getRating());
            }
        });

        currentDialog.setContentView(mContainer);
        currentDialog.show();
    }

    /**
     * A plain exit prompt reporting "rate", "no" or "yes". Unlike the other methods, it keeps its
     * dialog in a local variable, so getCurrentDialog and getCurrentDialogName still describe the
     * previous dialog.
     */
    public static void showExitDialog(final Context context,
                                      final VarargCallback<String> callback) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final LinearLayout mContainer = (LinearLayout) layoutInflater.inflate(R.layout.appexit_dialog, null);
        final LinearLayout rateLayout = mContainer.findViewById(R.id.rate_layout);
        // The rate row is shown only when AppUtils reports a network, because rating needs the
        // store.
        if (AppUtils.isNetworkPresent(context))
            rateLayout.setVisibility(View.VISIBLE);
        else
            rateLayout.setVisibility(View.GONE);

        // Reports "rate" so the caller can open the store; this method does not open it.
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null)
                    callback.accept("rate", new String[]{});
            }
        });

        // Back-press also closes this cancelable dialog, but without the "no" that Cancel reports.
        TextView btnCancel = mContainer.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null)
                    callback.accept("no", new String[]{});
            }
        });

        // The btn_exit view is the confirm action here and reports "yes".
        TextView btnOK = mContainer.findViewById(R.id.btn_exit);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) callback.accept("yes", new String[]{});
            }
        });

        dialog.setContentView(mContainer);
        dialog.show();
    }


    /**
     * Shows msg with up to two buttons. txt1 labels the button that reports true and txt2 the one
     * that reports false. A null or empty label hides its button, so passing both empty leaves
     * back-press as the only way out, and that reports nothing.
     */
    public static void showMDialog(final Context context, final String msg,
                                   final ResultCallback<Boolean> callback,
                                   final String txt1,
                                   final String txt2) {
        currentDialog = new Dialog(context);
        currentDialogName = "showMDialog";
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so back-press closes the dialog without calling the callback.
        currentDialog.setCancelable(true);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final LinearLayout mContainer = (LinearLayout) layoutInflater.inflate(R.layout.normal_dialog, null);
        TextView mTitle = mContainer.findViewById(R.id.title_text);
        mTitle.setText(msg);
        TextView btnOne = mContainer.findViewById(R.id.btn_one);
        TextView btnTwo = mContainer.findViewById(R.id.btn_two);
        // For example, txt1 "OK" with txt2 null shows one button that reports true.
        if (txt1 != null && txt1.length() > 0)
            btnOne.setText(txt1);
        else
            btnOne.setVisibility(View.GONE);
        if (txt2 != null && txt2.length() > 0)
            btnTwo.setText(txt2);
        else
            btnTwo.setVisibility(View.GONE);

        // The first button reports true after dismissing.
        btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
                if (callback != null) callback.onResult(true);
            }
        });

        // The second button reports false after dismissing.
        btnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
                if (callback != null) callback.onResult(false);
            }
        });
        currentDialog.setContentView(mContainer);
        currentDialog.show();
    }

    /**
     * Asks the user to turn on internet for mApp and, on confirm, reports true and opens the
     * system settings screen. It reuses the exit dialog layout with the rate row hidden.
     */
    public static void showAskForInternetActivationDialog(
            final Context context,
            final CrossPromoApp mApp,
            final ResultCallback<Boolean> callback) {
        // Casting to Activity requires an Activity context. Returning while the activity is
        // finishing avoids showing a dialog on a window that is closing.
        if (((Activity) context).isFinishing()) return;
        currentDialog = new Dialog(context);
        currentDialogName = "showAskForInternetActivationDialog";
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setCancelable(true);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Same layout as showExitDialog; the title, image and buttons are repurposed below.
        final LinearLayout mContainer = (LinearLayout) layoutInflater.inflate(R.layout.appexit_dialog, null);

        LinearLayout rateLayout = mContainer.findViewById(R.id.rate_layout);
        rateLayout.setVisibility(View.GONE);

        ImageView appImage = mContainer.findViewById(R.id.app_image);
        // Unlike the promo dialogs, the icon URL is passed as is, without an empty check.
        ImageLoader.getInstance().displayImage(mApp.getIconUrl(), appImage, AppUtils.imageOptions);

        TextView mTitle = mContainer.findViewById(R.id.title_text);
        mTitle.setText(context.getString(R.string.need_internet_forapp_txt));

        TextView btnCancel = mContainer.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        });

        TextView btnOK = mContainer.findViewById(R.id.btn_exit);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback fires before dismissal and before settings open, so the caller is
                // told before the app leaves for the settings screen.
                if (callback != null) callback.onResult(true);
                currentDialog.dismiss();
                // ACTION_SETTINGS opens the main settings screen, not a specific network page;
                // Cancel above only dismisses and reports nothing.
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        currentDialog.setContentView(mContainer);
        currentDialog.show();
    }
}
