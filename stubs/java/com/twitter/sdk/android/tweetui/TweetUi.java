// Stand-in for the TweetUi kit: handed to Fabric, nothing else is called on it.
package com.twitter.sdk.android.tweetui;

import io.fabric.sdk.android.Kit;

public class TweetUi extends Kit {
}
