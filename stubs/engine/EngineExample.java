/*
 * Drives the plug-in under Robolectric: registers three callback addresses, calls the bridge
 * before and after removing its callback, then opens two custom-tab activities and prints the
 * started intent, the stored URL after a completion-scheme redirect, and finishing state.
 */
package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calranor.webview.CWebViewPlugin;
import com.calranor.webview.CWebViewPluginInterfaceNative;
import com.calranor.webview.CustomTabsActivity;
import com.calranor.webview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Stand-in for the Unity engine's part: it drives the plug-in as the engine's scripts would and
 * prints what comes back. Not part of the test run: mvn test -Dtest=EngineExample
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CWebViewPluginInterfaceNative bridge = new CWebViewPluginInterfaceNative(activity);
        bridge.setNativeCallback(101);
        bridge.setNativeOnStartedCallback(102);
        bridge.setNativeOnBackButtonPressedCallback(103);
        bridge.call("CallOnStarted", "https://example.org/");
        bridge.call("CallOnHooked", "hooked");
        bridge.call("CallOnBackButtonPressed", "back");
        bridge.call("from JavaScript");
        bridge.removeNativeCallback();
        bridge.call("CallOnHooked", "after remove");

        ActivityController<CustomTabsActivity> tab = Robolectric.buildActivity(CustomTabsActivity.class,
                new Intent(CustomTabsActivity.OPEN_ACTION).putExtra(CustomTabsActivity.URL_EXTRA, "https://example.org/login")).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("started: " + started.getAction() + " " + started.getData());
        String scheme = activity.getString(R.string.custom_tabs_completion_scheme);
        tab.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://done?code=42")));
        System.out.println("completion URL: " + CWebViewPlugin.mCustomTabsCompletionUrl + ", finishing: " + tab.get().isFinishing());
        tab.destroy();

        tab = Robolectric.buildActivity(CustomTabsActivity.class,
                new Intent(CustomTabsActivity.OPEN_ACTION).putExtra(CustomTabsActivity.URL_EXTRA, "https://example.org/other")).setup();
        tab.newIntent(new Intent(CustomTabsActivity.CLOSE_ACTION));
        System.out.println("after close, finishing: " + tab.get().isFinishing());
    }
}
