// Stand-in for the Answers analytics kit: handed to Fabric, no events are called on it.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
