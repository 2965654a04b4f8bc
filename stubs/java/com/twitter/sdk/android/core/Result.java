// Stand-in for Twitter Kit's success result: never produced, as no sign-in succeeds.
package com.twitter.sdk.android.core;

public class Result<T> {
}
