package io.fabric.sdk.android;

// Stand-in for the Fabric kit base class (crash reporting); no members are called.
public abstract class Kit {
}
