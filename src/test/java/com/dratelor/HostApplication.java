package com.dratelor;

import com.dratelor.base.MainApplication;
import com.facebook.soloader.SoLoader;

/**
 * The Robolectric host's Application (robolectric.properties): the JVM has no .so files for Fresco's native
 * loader, so SoLoader is put in test mode first; then MainApplication starts as it does on a phone.
 */
public class HostApplication extends MainApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
