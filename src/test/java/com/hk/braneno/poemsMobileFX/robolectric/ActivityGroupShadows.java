package com.hk.braneno.poemsMobileFX.robolectric;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test-side shadows, registered for every test by the shadows= line of robolectric.properties,
 * that let the app's screens run as they do on a device: each screen is a child of an
 * ActivityGroup (LocalActivityManager.startActivity) inside the tab of a TabActivity.
 * Robolectric 4.18.1 on SDK 35 stops this in three places:
 * - ActivityThread.performLaunchActivity (reached from LocalActivityManager through
 *   startActivityNow) asks SdkSandboxActivityAuthority.isSdkSandboxActivityIntent with the
 *   thread's mSystemContext, which Robolectric leaves null: a NullPointerException. No SDK sandbox
 *   runs under Robolectric, so no intent is a sandbox activity's.
 * - Its own ShadowTabActivity, ShadowActivityGroup, ShadowTabHost and ShadowTabSpec replace the
 *   real classes: getTabHost returns a new detached TabHost, addTab/setCurrentTab only record the
 *   tab and never start its intent, and getCurrentActivity returns null. The shadows below take
 *   their place and add nothing, so the real Android code runs.
 * - Its ShadowActivity answers getParent from a field of its own that nothing sets (so a child
 *   sees no parent) and makes finish only mark the activity finished (so a child never reaches
 *   its parent's finishFromChild, the app's way back). ChildAwareActivity keeps all of
 *   ShadowActivity but answers these two as Android does for a child.
 * A test takes the shadow of a TabActivity or ActivityGroup as Shadows.shadowOf((Activity) a):
 * the shadowOf(TabActivity) overload casts to the replaced ShadowTabActivity.
 */
public final class ActivityGroupShadows {

    private ActivityGroupShadows() {
    }

    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    @Implements(Activity.class)
    public static class ChildAwareActivity extends ShadowActivity {
        @Implementation
        protected Activity getParent() {
            return reflector(RealActivity.class, realActivity).getParent();
        }

        @Implementation
        protected void finish() {
            if (getParent() == null) {
                super.finish();
            } else {
                reflector(RealActivity.class, realActivity).finish();
            }
        }
    }

    @ForType(Activity.class)
    interface RealActivity {
        @Accessor("mParent")
        Activity getParent();

        @Direct
        void finish();
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ChildAwareActivity {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
