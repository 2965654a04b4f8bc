// Stand-in for StartApp's rewarded-video listener: kept by the ad, never called.
package com.startapp.android.publish.video;

public interface VideoListener {

    void onVideoCompleted();
}
