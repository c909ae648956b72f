package com.calranor.webview;

/**
 * The web view plug-in's state that the engine reads.
 */
public class CWebViewPlugin {
    // The redirect URI that CustomTabsActivity took back, whole.
    public static String mCustomTabsCompletionUrl;
}
