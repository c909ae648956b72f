/*
 * Checks under Robolectric how CWebViewPluginInterfaceNative routes call(method, param) to the
 * callback handles set in setUp. Forwarded calls are read from the shadow's static calls list as
 * "handle param" strings, and dropped calls from the last message logged under the UbiWebview tag.
 * The list is shared by every test, so setUp clears it first.
 */
package com.calranor.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import engine.ShadowCWebViewPluginInterfaceNative;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CWebViewPluginInterfaceNativeTest {
    private final List<String> calls = ShadowCWebViewPluginInterfaceNative.calls;
    private CWebViewPluginInterfaceNative bridge;

    @Before
    public void setUp() {
        calls.clear();
        bridge = new CWebViewPluginInterfaceNative(Robolectric.buildActivity(Activity.class).get());
        bridge.setNativeCallback(1);
        bridge.setNativeOnStartedCallback(2);
        bridge.setNativeOnBackButtonPressedCallback(3);
    }

    private String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UbiWebview");
        // Gives null when nothing was logged under the tag, so a null result means the call logged
        // nothing at all.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void eachCallReachesItsCallback() {
        bridge.call("CallOnHooked", "a");
        bridge.call("CallOnStarted", "b");
        bridge.call("CallOnBackButtonPressed", "c");
        // Handles 1, 2 and 3 from setUp prefix the entries in call order.
        assertEquals(List.of("1 a", "2 b", "3 c"), calls);
        assertEquals("WebViewPluginNative", bridge.getInterfaceName());
    }

    @Test
    public void removedCallbacksAreNotCalled() {
        bridge.removeNativeOnStartedCallback();
        bridge.removeNativeOnBackButtonPressedCallback();
        bridge.call("CallOnStarted", "b");
        bridge.call("CallOnBackButtonPressed", "c");
        // Removed started and back-button callbacks stay silent, while a removed main callback
        // logs a warning.
        assertNull(lastLog());
        bridge.removeNativeCallback();
        bridge.call("CallOnHooked", "a");
        assertEquals("[WARNING] Web View callback is not set!", lastLog());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void otherMethodsAndJavaScriptCallsAreIgnored() {
        bridge.call("CallOnOther", "x");
        assertEquals("Callback ignored for [CallOnOther] x", lastLog());
        // The one-argument call is logged as method CallFromJS and ignored like any unknown
        // method.
        bridge.call("y");
        assertEquals("Callback ignored for [CallFromJS] y", lastLog());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void goBackCallbackSetFollowsSetAndRemove() {
        // True straight after setUp, which set handle 3.
        assertTrue(bridge.isGoBackCallbackSet());
        bridge.removeNativeOnBackButtonPressedCallback();
        assertFalse(bridge.isGoBackCallbackSet());
    }
}
