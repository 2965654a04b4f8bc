// Stand-in for the Chartboost SDK's delegate: kept by Chartboost, never called.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {

    public abstract void didCompleteRewardedVideo(String location, int reward);
}
