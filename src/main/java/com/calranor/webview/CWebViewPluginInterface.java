/*
 * Declares the host activity, an interface name, string-parameter calls, a keyboard-visibility
 * setter and a go-back-callback query.
 */
package com.calranor.webview;

import android.app.Activity;

/**
 * What a web view plug-in hands its events to.
 */
public interface CWebViewPluginInterface {
    Activity getActivity();

    String getInterfaceName();

    void call(String method, String param);

    void call(String param);

    void SetKeyboardVisible(boolean visible);

    boolean isGoBackCallbackSet();
}
