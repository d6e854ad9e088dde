/*
 * Replaces Robolectric's TabHost shadows with empty ones, so the real TabHost and TabSpec code
 * runs and the main screen's tabs behave as on a device.
 */
package cn.raldelor.mwboss;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code, as on a device: Robolectric's default ShadowTabHost adds each tab's indicator to the host
 * itself instead of its TabWidget and never shows the tab content (its TabSpec shadow keeps the indicator to itself). Named in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * It holds no methods, so every TabSpec call reaches the real class.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
