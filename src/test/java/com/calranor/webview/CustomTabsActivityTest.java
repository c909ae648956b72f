/*
 * Checks CustomTabsActivity through Robolectric lifecycles: an open intent with a URL launches a
 * Custom Tab and enables the CustomTabsIntentFilter alias, a close intent or a completion-scheme
 * redirect finishes it, and destroy disables the alias again. A valid redirect lands whole in the
 * static CWebViewPlugin.mCustomTabsCompletionUrl, which setUp resets because it outlives each
 * test.
 */
package com.calranor.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsActivityTest {
    private Application app;
    private PackageManager pm;
    private ComponentName alias;
    private String redirect;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pm = app.getPackageManager();
        // Alias component named from the package name; its enabled state is what the tests read.
        alias = new ComponentName(app, app.getPackageName() + ".CustomTabsIntentFilter");
        redirect = app.getString(R.string.custom_tabs_completion_scheme) + "://done?code=7";
        CWebViewPlugin.mCustomTabsCompletionUrl = null;
    }

    private ActivityController<CustomTabsActivity> start(Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so whatever the activity
        // launches or finishes in those steps is done when this returns.
        return Robolectric.buildActivity(CustomTabsActivity.class, intent).setup();
    }

    private ActivityController<CustomTabsActivity> open() {
        return start(new Intent(CustomTabsActivity.OPEN_ACTION).putExtra(CustomTabsActivity.URL_EXTRA, "https://example.org/a"));
    }

    private boolean aliasResolves() {
        // The tests assume nothing else handles the scheme, so resolving a browsable VIEW of the
        // redirect follows the alias's enabled state.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)).addCategory(Intent.CATEGORY_BROWSABLE);
        return pm.resolveActivity(view, 0) != null;
    }

    @Test
    public void openStartsCustomTabAndEnablesAlias() {
        CustomTabsActivity activity = open().get();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.org/a"), started.getData());
        assertTrue(started.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void openWithoutUrlLogsAndStaysOpen() {
        CustomTabsActivity activity = start(new Intent(CustomTabsActivity.OPEN_ACTION)).get();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[Error] Null URL string", ShadowLog.getLogsForTag("UbiOverlay").get(0).msg);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closeFinishesAndDestroyDisablesAlias() {
        ActivityController<CustomTabsActivity> tab = open();
        // Delivers CLOSE_ACTION to the running instance through onNewIntent rather than through a
        // fresh create.
        tab.newIntent(new Intent(CustomTabsActivity.CLOSE_ACTION));
        assertTrue(tab.get().isFinishing());
        tab.destroy();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias));
    }

    @Test
    public void redirectIsStoredAndAliasRoutesItOnlyWhileAlive() {
        assertFalse(aliasResolves());
        ActivityController<CustomTabsActivity> tab = open();
        assertTrue(aliasResolves());
        tab.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)));
        // The whole URI is kept, query included, e.g. ending in "done?code=7".
        assertEquals(redirect, CWebViewPlugin.mCustomTabsCompletionUrl);
        assertTrue(tab.get().isFinishing());
        tab.destroy();
        assertFalse(aliasResolves());
    }

    @Test
    public void otherSchemeOrNoDataIsLoggedAndNotStored() {
        // A VIEW with another scheme is refused: nothing is stored, yet the activity still
        // finishes.
        CustomTabsActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/b"))).get();
        assertNull(CWebViewPlugin.mCustomTabsCompletionUrl);
        assertTrue(activity.isFinishing());
        String log = ShadowLog.getLogsForTag("UbiOverlay").get(0).msg;
        // Only the prefix is matched, since the message goes on past the action.
        assertTrue(log, log.startsWith("[Error] Invalid intent received.\n Component Class: com.calranor.webview.CustomTabsActivity\n Action: android.intent.action.VIEW"));
        // An intent with no action and no data also finishes without storing anything.
        assertTrue(start(new Intent()).get().isFinishing());
        assertNull(CWebViewPlugin.mCustomTabsCompletionUrl);
    }

    @Test
    public void restartAfterLaunchFinishes() {
        ActivityController<CustomTabsActivity> tab = open();
        // Pause, stop and restart model coming back to the activity after the tab was shown; a
        // restart after launching must finish it.
        tab.pause().stop().restart();
        assertTrue(tab.get().isFinishing());
    }

    @Test
    public void recreationAfterLaunchFinishesWithoutReopening() {
        ActivityController<CustomTabsActivity> tab = open();
        // Consumes the launch intent so the later null check sees only what recreation starts.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // recreate() destroys and rebuilds the activity from its saved state, so the new instance
        // must know a tab was already launched and finish instead of starting another.
        tab.recreate();
        assertTrue(tab.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
