/*
 * Fills a layout's adHolder FrameLayout with a banner from AdMob, Facebook or StartApp. The first
 * network is chosen from the stored DEFAULT_BANNER value, and the manager switches networks when
 * one fails. The failover runs on static retry counters in AppConstants that every instance
 * shares. AdMob failures retry the same view until admobBannerRetries runs out, then hand off to
 * Facebook. Facebook failures go to StartApp once both counters are spent, and back to AdMob
 * otherwise. StartApp failures return to the default network. Without a network, each loader shows
 * a cross-promotion list instead.
 */
package com.talnodex.games.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.guesstrivia.quizyoutuber.R;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;

public class BannerAdManager {

    /**
     * Holds the AdMob view currently in the holder, or null. It is replaced on each
     * loadAdmobBanner call and is the view that loadAdmobRequest loads into.
     */
    private AdView admobView;
    /**
     * Holds the Facebook view currently in the holder, or null. It is destroyed and recreated on
     * each loadFacebookBanner call.
     */
    private com.facebook.ads.AdView facebookAdView;
    private  Context context;

    public BannerAdManager(Context context){
        this.context = context;
    }

    /**
     * Clears listeners before destroying each view, so a destroyed view sends no further callbacks
     * into the shared retry chain. It then nulls the fields; any exception is swallowed.
     */
    public void destroyAds(){
        try{
            if(admobView != null) {
                admobView.setAdListener(null);
                admobView.destroy();
                admobView = null;
            }

            if(facebookAdView != null) {
                facebookAdView.setAdListener(null);
                facebookAdView.destroy();
                facebookAdView = null;
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Only the AdMob view is resumed or paused here; the Facebook and StartApp banners receive no
     * lifecycle calls from this class.
     */
    public void resumeAds(){
        try{
            if(admobView != null)
                admobView.resume();
        } catch (Exception ex){
        }
    }

    public void pauseAds(){
        try{
            if(admobView != null)
                admobView.pause();
        } catch (Exception ex){
        }
    }

    /**
     * Clears the holder and destroys any previous Facebook view. It then builds a 50dp-high banner
     * whose placement ID comes from FB_BANNER_ID, falling back to the fb_banner_id string
     * resource.
     */
    private void loadFacebookBanner(final View view) {
        try {
            FrameLayout adContainer = view.findViewById(R.id.adHolder);
            try {
                adContainer.removeAllViews();
            } catch (Exception ex) {
            }


            if (AppUtils.isNetworkPresent(context)) {
                if (facebookAdView != null) {
                    facebookAdView.destroy();
                }
                facebookAdView = new com.facebook.ads.AdView(context,PreferenceStore.getInstance(context).getStringOrDefault("FB_BANNER_ID",context.getString(R.string.fb_banner_id)), AdSize.BANNER_HEIGHT_50);

                facebookAdView.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Worked example with facebookBannerRetries at 2 and admobBannerRetries at
                        // 0. The first error drops the Facebook count to 1 and reloads AdMob.
                        // AdMob's failure takes its count to -1 and hands straight back to
                        // Facebook. The second Facebook error reaches 0, and with both counters
                        // spent it resets Facebook to 2 and tries StartApp.
                        AppConstants.facebookBannerRetries--;
                        if ( AppConstants.facebookBannerRetries <= 0 && AppConstants.admobBannerRetries <= 0) {
                            AppConstants.facebookBannerRetries = 2;
                            loadStartAppBanner(view);
                        } else {
                            loadAdmobBanner(view);
                        }

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Resetting the counter on success gives the next run of failures a full
                        // budget of two.
                        AppConstants.facebookBannerRetries = 2;
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }
                });
                // Add the ad view to your activity layout
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
                        );
                adContainer.addView(facebookAdView, params);
                // Request an ad
                facebookAdView.loadAd();
            } else {
                // Offline path: shows the cross-promo list. Passing View.GONE hides the holder
                // when the promo list is empty.
                showCrossPromo(adContainer,R.layout.smallpromo_itemlayout,View.GONE,false);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * When enableStartAppKey is false this method does nothing, not even clearing the holder. The
     * previous content stays and no further network is tried.
     */
    private void loadStartAppBanner(final View view) {

            boolean startAppEnabled = PreferenceStore.getInstance(context).getBoolean(AppConstants.enableStartAppKey);

        try {
            if (startAppEnabled) {
                FrameLayout adContainer = view.findViewById(R.id.adHolder);
                try {
                    adContainer.removeAllViews();
                } catch (Exception ex) {
                }

                if (AppUtils.isNetworkPresent(context)) {
                    Banner startAppAd = new Banner(context, new BannerListener() {
                        @Override
                        public void onReceiveAd(View banner) {

                            AppConstants.startAppBannerRetries = 2;
                        }

                        @Override
                        public void onFailedToReceiveAd(View banner) {
                            // On failure, returns to the default network. An unset value or
                            // "admob" loads AdMob; any other value loads Facebook, including
                            // "startapp".
                            if (PreferenceStore.getInstance(context).getStringOrDefault("DEFAULT_BANNER", "admob").equalsIgnoreCase("admob")) {
                                loadAdmobBanner(view);
                            } else {
                                loadFacebookBanner(view);
                            }
                        }

                        @Override
                        public void onClick(View banner) {

                        }
                    });

                    FrameLayout.LayoutParams params =
                            new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    adContainer.addView(startAppAd, params);
                } else {
                    showCrossPromo(adContainer, R.layout.smallpromo_itemlayout, View.GONE, false);
                }
            }
        } catch(Exception ex ){
            ex.printStackTrace();
        }

    }


    /**
     * Builds a fresh AdMob view whose size comes from the AD_TYPE preference, compared without
     * regard to case. Any value that matches none of the named sizes falls back to SMART_BANNER.
     */
    private void loadAdmobBanner(final View view) {
        try {
            FrameLayout adContainer = view.findViewById(R.id.adHolder);
            try {
                adContainer.removeAllViews();

                // The listener is detached before destroy, so the old view cannot decrement the
                // shared admobBannerRetries counter after it has been replaced.
                if(admobView != null) {
                    admobView.setAdListener(null);
                    admobView.destroy();
                    admobView = null;
                }
            } catch (Exception ex) {
            }

            if(AppUtils.isNetworkPresent(context)) {
                admobView = new com.google.android.gms.ads.AdView(context);

                if (PreferenceStore.getInstance(context).getString("AD_TYPE").equalsIgnoreCase("BANNER")) {
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                } else if (PreferenceStore.getInstance(context).getString("AD_TYPE").equalsIgnoreCase("FULL_BANNER")) {
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.FULL_BANNER);
                } else if (PreferenceStore.getInstance(context).getString("AD_TYPE").equalsIgnoreCase("LARGE_BANNER")) {
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.LARGE_BANNER);
                } else if (PreferenceStore.getInstance(context).getString("AD_TYPE").equalsIgnoreCase("LEADERBOARD")) {
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.LEADERBOARD);
                } else if (PreferenceStore.getInstance(context).getString("AD_TYPE").equalsIgnoreCase("MEDIUM_RECTANGLE")) {
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
                } else if (PreferenceStore.getInstance(context).getString("AD_TYPE").equalsIgnoreCase("WIDE_SKYSCRAPER")) {
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.WIDE_SKYSCRAPER);
                } else if (PreferenceStore.getInstance(context).getString("AD_TYPE").equalsIgnoreCase("SMART_BANNER")) {
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                } else if (PreferenceStore.getInstance(context).getString("AD_TYPE").equalsIgnoreCase("FLUID")) {
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.FLUID);
                } else {
                    admobView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                }

                admobView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        AppConstants.admobBannerRetries--;
                        // Worked example from a counter of 2. The first failure leaves 1 and, for
                        // an internal, invalid-request, network or no-fill error, requests again
                        // on the same view. The second failure reaches 0 and switches to Facebook.
                        // Any other error code with retries left triggers nothing further.
                        if (AppConstants.admobBannerRetries <= 0) {
                            loadFacebookBanner(view);
                        } else {
                            if (errorCode == com.google.android.gms.ads.AdRequest.ERROR_CODE_INTERNAL_ERROR || errorCode == com.google.android.gms.ads.AdRequest.ERROR_CODE_INVALID_REQUEST || errorCode == com.google.android.gms.ads.AdRequest.ERROR_CODE_NETWORK_ERROR || errorCode == com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL) {
                                // Re-requests on the existing admobView instead of rebuilding it,
                                // so the size and ad unit chosen above stay the same.
                                loadAdmobRequest();
                            }
                        }
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                        super.onAdLeftApplication();
                    }

                    // Resets admobBannerRetries to 2, so each run of AdMob failures starts from
                    // the full budget.
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        AppConstants.admobBannerRetries = 2;
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when the ad is displayed.
                        super.onAdOpened();
                    }
                });

                // The ad unit comes from ADMOB_BANNER_ID, falling back to the admob_banner_id
                // resource. It is set before loadAdmobRequest because AdMob needs an ad unit
                // before it can load.
                admobView.setAdUnitId(PreferenceStore.getInstance(context).getStringOrDefault("ADMOB_BANNER_ID",context.getString(R.string.admob_banner_id)));
                // Add the AdView to the view hierarchy. The view will have no size
                // until the ad is loaded.
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
                        );
                adContainer.addView(admobView, params);
                adContainer.bringChildToFront(admobView);
                loadAdmobRequest();
            } else {
                showCrossPromo(adContainer,R.layout.smallpromo_itemlayout,View.GONE,false);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Public, so callers can re-request on the view built by loadAdmobBanner. If no view exists
     * yet, the resulting exception is swallowed and nothing loads. The request marks the emulator
     * as a test device.
     */
    public void loadAdmobRequest(){
        try {
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice(com.google.android.gms.ads.AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            // Start loading the ad in the background.
            admobView.loadAd(adRequest);
        } catch (Exception ex){

        }
    }

    /**
     * Chooses the first network from DEFAULT_BANNER, compared without regard to case, with "admob"
     * as the default. A value other than admob, fan or startapp loads nothing.
     */
    public void loadDefaultBanner(View view){
        if (PreferenceStore.getInstance(context).getStringOrDefault("DEFAULT_BANNER", "admob").equalsIgnoreCase("admob")) {
            loadAdmobBanner(view);
        } else if (PreferenceStore.getInstance(context).getStringOrDefault("DEFAULT_BANNER", "admob").equalsIgnoreCase("fan")) {
            loadFacebookBanner(view);
        } else if (PreferenceStore.getInstance(context).getStringOrDefault("DEFAULT_BANNER", "admob").equalsIgnoreCase("startapp")) {
            loadStartAppBanner(view);
        }

    }

    /**
     * Calls AppUtils.onLoadCrossPromotion, then reads AppConstants.appList. A non-empty list
     * replaces the holder's content with a horizontal RecyclerView whose items use layoutId. An
     * empty list logs a no_app event and applies noAdVisibility to the holder.
     */
    public void showCrossPromo(final FrameLayout holder, int layoutId,final int noAdVisibility, final boolean scrollToLast){
        AppUtils.onLoadCrossPromotion(context);

        try {
            if (AppConstants.appList.size() > 0) {
                holder.setVisibility(View.VISIBLE);
                try {
                    holder.removeAllViews();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                LinearLayout lLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.horizontal_scroll_layout,null);

                RecyclerView recyclerView = lLayout.findViewById(R.id.moreappsholder);
                recyclerView.setHasFixedSize(true);
                MyCustomLayoutManager manager = new MyCustomLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(manager);
                holder.addView(lLayout, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
                ));
                AppListAdapter adapter = new AppListAdapter(AppConstants.appList, context,layoutId);
                recyclerView.setAdapter(adapter);
                int lastIndex = adapter.getItemCount() - 1;
                // Scrolls only when asked to and when there are more than four items; for example,
                // with 6 apps it glides to index 5.
                if (adapter.getItemCount() > 4 && scrollToLast) {
                    recyclerView.smoothScrollToPosition(lastIndex);
                }

                adapter.setOnItemClickListener(new AppListAdapter.OnItemClickListener() {


                    @Override
                    public void onItemClick(View v, final int position) {
                        Bundle b = new Bundle();
                        // position indexes AppConstants.appList directly, because that is the same
                        // list the adapter was built from.
                        b.putString("user_clicked_for",AppConstants.appList.get(position).getUrl());
                        // Online: logs has_internet and opens the app's URL. Offline: logs
                        // no_internet and shows a dialog asking the user to enable internet. Both
                        // paths use AppConstants.currentActivity rather than the stored context.
                        if(AppUtils.isNetworkPresent(AppConstants.currentActivity)) {
                            try {
                                b.putString("user_clicked_status", "has_internet");
                                AppConstants.facebookLogger.logEvent("user_clicked_record", 1, b);

                            } catch (Exception ex){
                            }

                            Uri apkUrl = Uri.parse(AppConstants.appList.get(position).getUrl());
                            final Intent intent = new Intent(Intent.ACTION_VIEW, apkUrl);
                            // Starts the viewer in a new task and clears any existing task of that
                            // activity first.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            AppConstants.currentActivity.startActivity(intent);
                        } else {
                            try {
                                b.putString("user_clicked_status", "no_internet");
                                AppConstants.facebookLogger.logEvent("user_clicked_record", 1, b);
                            } catch (Exception ex){
                            }
                            DialogHelper.showAskForInternetActivationDialog(AppConstants.currentActivity,AppConstants.appList.get(position),null);
                        }
                    }
                });
            } else {
                try{
                Bundle b = new Bundle();
                b.putString("user_clicked_status", "no_app");
                AppConstants.facebookLogger.logEvent("user_clicked_record", 1, b);
                }catch(Exception ex){}

                // Returning here skips the impression logging at the end, so impressions are
                // counted only when a list was actually shown.
                holder.setVisibility(noAdVisibility);
                return;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // A failure while building the list also returns early, so no impression is logged for
            // it.
            return;
        }

        try {
            if (AppUtils.isNetworkPresent(context)) {
                AppConstants.facebookLogger.logEvent("online_impression_logcount", 1);
            } else {
                AppConstants.facebookLogger.logEvent("offline_impression_logcount", 1);
            }
        } catch (Exception ex){
        }

    }

}
