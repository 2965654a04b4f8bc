// Stand-in for the TweetComposer kit: handed to Fabric, nothing else is called on it.
package com.twitter.sdk.android.tweetcomposer;

import io.fabric.sdk.android.Kit;

public class TweetComposer extends Kit {
}
