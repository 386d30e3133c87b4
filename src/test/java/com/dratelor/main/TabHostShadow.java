package com.dratelor.main;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run under Robolectric: its default shadow adds each tab's indicator to
 * the TabHost frame itself (stacked, not in the TabWidget row) and wires no taps, so JVMainActivity's
 * bottom tabs showed on top of each other. Registered in robolectric.properties:
 * shadows=com.dratelor.main.TabHostShadow,com.dratelor.main.TabHostShadow$Spec
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {

    /** Its tab specs likewise run as the framework has them. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
