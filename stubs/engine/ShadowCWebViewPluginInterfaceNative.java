package engine;

import com.calranor.webview.CWebViewPluginInterfaceNative;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the Unity engine's native side of callNativeCallback (in the app it calls the
 * engine's function at addr). This Robolectric shadow keeps each call as "addr param" and prints it.
 */
@Implements(CWebViewPluginInterfaceNative.class)
public class ShadowCWebViewPluginInterfaceNative {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void callNativeCallback(long addr, String param) {
        calls.add(addr + " " + param);
        System.out.println("native callback " + addr + " " + param);
    }
}
