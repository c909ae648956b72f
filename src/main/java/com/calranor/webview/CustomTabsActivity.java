/*
 * Hosts a custom tab from the androidx browser library. An intent with OPEN_ACTION launches the
 * URL extra in a custom tab, and CLOSE_ACTION finishes the activity. Any other intent counts as a
 * return: its data URI, if it has the completion scheme, is stored in
 * CWebViewPlugin.mCustomTabsCompletionUrl. A component named after the package plus
 * ".CustomTabsIntentFilter" is enabled in onCreate and disabled in onDestroy. The
 * mCustomTabsWasLaunched flag, saved across recreation, makes the activity finish once the user
 * comes back from a launched tab.
 */
package com.calranor.webview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Activity used to start the custom tabs.
 */
public class CustomTabsActivity extends Activity {
    public static final String URL_EXTRA = "url";
    public static final String CLOSE_ACTION = "CustomTabsActivity.action_close";
    public static final String OPEN_ACTION = "CustomTabsActivity.action_open";
    private boolean mCustomTabsWasLaunched;
    private static final String CUSTOM_TABS_WAS_LAUNCHED_KEY = "com.calranor.webview.CUSTOM_TABS_WAS_LAUNCHED_KEY";
    private static final String TAG = "UbiOverlay";


    /**
     * DONT_KILL_APP keeps the running process alive while the component state changes.
     */
    private void setIntentFilterEnabled(Context context, boolean enabled) {
        final int enableFlag = enabled
                ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        final ComponentName componentName = new ComponentName(getPackageName(),
                getPackageName() + ".CustomTabsIntentFilter");
        context.getPackageManager()
                .setComponentEnabledSetting(componentName, enableFlag, PackageManager.DONT_KILL_APP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start, or a recreation before any tab was launched, handles the launch intent. A
        // recreation after a launch finishes at once, so returning from the tab does not open it
        // again.
        if (savedInstanceState == null || !savedInstanceState.getBoolean(CUSTOM_TABS_WAS_LAUNCHED_KEY)) {
            setIntentFilterEnabled(this, true);
            onIntent(getIntent());
        } else {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setIntentFilterEnabled(this, false);
    }

    void onIntent(Intent intent) {
        String action = intent.getAction();

        if(OPEN_ACTION.equals(action)){
            final String url = intent.getStringExtra(URL_EXTRA);
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            try {
                // Uri.parse throws NullPointerException for a null string, so a missing URL extra
                // lands in the catch below and mCustomTabsWasLaunched stays false.
                customTabsIntent.launchUrl(this, Uri.parse(url));
                mCustomTabsWasLaunched = true;
            }
            catch (NullPointerException e)
            {
                Log.e(TAG, "[Error] Null URL string");
            }
        }
        else if(CLOSE_ACTION.equals(action)){
            finish();
        }
        else {
            Uri uri = intent.getData();
            String completionScheme = getString(R.string.custom_tabs_completion_scheme);
            // equals is called on completionScheme, so a URI with a null scheme simply fails the
            // check.
            if (uri != null && completionScheme.equals(uri.getScheme())) {
                CWebViewPlugin.mCustomTabsCompletionUrl = uri.toString();
            }
            else
            {
                StringBuilder err = new StringBuilder(150);
                err.append("[Error] Invalid intent received.\n");

                if (intent.getComponent() != null)
                    err.append(" Component Class: ").append(intent.getComponent().getClassName()).append("\n");

                err.append(" Action: ").append(intent.getAction()).append("\n");
                err.append(" Categories: ").append(String.valueOf(intent.getCategories()));

                Log.e(TAG, err.toString());
            }

            // Both a stored completion URL and an invalid intent end the activity.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is set only after a successful launch, so coming back from the tab closes this
        // activity. Before a launch, a restart leaves it open.
        if (mCustomTabsWasLaunched) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to decide between handling the intent and finishing.
        outState.putBoolean(CUSTOM_TABS_WAS_LAUNCHED_KEY, mCustomTabsWasLaunched);
    }
}
