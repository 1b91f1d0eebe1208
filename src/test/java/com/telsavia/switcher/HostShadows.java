package com.telsavia.switcher;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric's own shadows of the tab classes record tabs but never start a
 * tab's activity. These implement nothing, so the framework's code runs. Registered in
 * robolectric.properties.
 */
public final class HostShadows {
    /**
     * No method here is replaced, so the framework's ActivityGroup code runs with only the
     * activity shadow's bookkeeping under it.
     */
    @Implements(ActivityGroup.class)
    public static class PassThroughActivityGroup extends ShadowActivity {
    }

    /**
     * Extends the group's pass-through because TabActivity is an ActivityGroup; the real tab code
     * then starts each tab's activity.
     */
    @Implements(TabActivity.class)
    public static class PassThroughTabActivity extends PassThroughActivityGroup {
    }

    @Implements(TabHost.class)
    public static class PassThroughTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PassThroughTabSpec {
    }

    /**
     * The host's widget manager also takes updates by provider, as the home screen does.
     */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Sends the update to every widget id bound to this provider, so the tests can read
            // each widget's view.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Every intent counts as an ordinary activity intent, so activity starts take the
            // normal path.
            return false;
        }
    }
}
