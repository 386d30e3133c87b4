package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

// Stand-in for the Crashlytics kit of Fabric (crash reporting); no members are called.
public class Crashlytics extends Kit {
}
