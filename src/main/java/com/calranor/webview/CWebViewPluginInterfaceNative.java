/*
 * Forwards string events from the web view's JavaScript side to native code through three
 * separately stored native callback addresses. Native code sets or clears each address with its
 * set/remove pair. call(method, param) picks the address by method name and hands it, with the
 * parameter, to callNativeCallback. Each address has its own lock, so a callback cannot be cleared
 * while it is running, and an address of zero means no callback is set.
 */
package com.calranor.webview;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class CWebViewPluginInterfaceNative implements CWebViewPluginInterface
{
    public CWebViewPluginInterfaceNative(Activity _activity) {
        mActivity = _activity;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public String getInterfaceName() {
        return "WebViewPluginNative";
    }

    /**
     * Implemented in native code; addr is one of the registered callback addresses, passed back
     * unchanged.
     */
    public static native void callNativeCallback(long addr, String param);

    @Override
    public void call(String method, String param)
    {
        if (method.equals("CallOnHooked"))
        {
            synchronized(mCallbackLock)
            {
                // Zero is both the default before setNativeCallback runs and the value
                // removeNativeCallback writes; only this branch warns when unset.
                if (mNativeCallbackAddress == 0)
                {
                    Log.w(TAG, "[WARNING] Web View callback is not set!");
                    return;
                }

                // Runs while holding the lock, so a concurrent removeNativeCallback waits until
                // this call returns.
                callNativeCallback(mNativeCallbackAddress, param);
            }
        }
        else if (method.equals("CallOnStarted"))
        {
            synchronized (mOnStartedCallbackLock)
            {
                // Unlike the hooked callback, a missing started callback returns without logging.
                if (mNativeOnStartedCallbackAddress == 0)
                    return;

                callNativeCallback(mNativeOnStartedCallbackAddress, param);
            }
        }
        else if (method.equals("CallOnBackButtonPressed"))
        {
             synchronized (mOnBackButtonPressedCallbackLock) {

                if (mNativeOnBackButtonPressedCallbackAddress == 0)
                    return;

                callNativeCallback(mNativeOnBackButtonPressedCallbackAddress, param);
             }
        }
        else
            Log.i(TAG, "Callback ignored for [" + method + "] " + param);
    }

    @Override
    @JavascriptInterface
    public void call(String param){
        call("CallFromJS", param);
    }

    @SuppressWarnings("unused")
    @Override
    public void SetKeyboardVisible(boolean visible){}

    /**
     * Reads under the same lock as the setters, so the answer reflects the latest set or remove
     * call.
     */
    @Override
    public boolean isGoBackCallbackSet() {
        synchronized (mOnBackButtonPressedCallbackLock)
        {
            return mNativeOnBackButtonPressedCallbackAddress != 0;
        }
    }

    public void setNativeCallback(long nativeAddr) {
        synchronized(mCallbackLock)
        {
            mNativeCallbackAddress = nativeAddr;
        }
    }

    public void removeNativeCallback() {
        synchronized(mCallbackLock)
        {
            mNativeCallbackAddress = 0;
        }
    }

    public void setNativeOnBackButtonPressedCallback(long nativeAddr) {
        synchronized(mOnBackButtonPressedCallbackLock)
        {
            mNativeOnBackButtonPressedCallbackAddress = nativeAddr;
        }
    }

    public void removeNativeOnBackButtonPressedCallback() {
        synchronized(mOnBackButtonPressedCallbackLock)
        {
            mNativeOnBackButtonPressedCallbackAddress = 0;
        }
    }

    public void setNativeOnStartedCallback(long nativeAddr) {
        synchronized(mOnStartedCallbackLock)
        {
            mNativeOnStartedCallbackAddress = nativeAddr;
        }
    }

    public void removeNativeOnStartedCallback() {
        synchronized(mOnStartedCallbackLock)
        {
            mNativeOnStartedCallbackAddress = 0;
        }
    }

    /**
     * Each address is read and written only under the lock declared after it.
     */
    private long mNativeCallbackAddress;
    private final Object mCallbackLock = new Object();

    private long mNativeOnStartedCallbackAddress;
    private final Object mOnStartedCallbackLock = new Object();

    private long mNativeOnBackButtonPressedCallbackAddress;
    private final Object mOnBackButtonPressedCallbackLock = new Object();

    private Activity mActivity;
    private static final String TAG = "UbiWebview";
}
