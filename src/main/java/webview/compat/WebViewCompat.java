/*
 * Static helpers around WebView internals. One reads the package info of the loaded WebView
 * implementation through reflection on a hidden platform class. Another creates a provider for a
 * given WebView through the shared glue factory and wraps it in an adapter. The class also
 * declares a callback interface for post-message events.
 */
package webview.compat;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebMessagePortCompat;
import androidx.webkit.internal.WebViewGlueCommunicator;
import androidx.webkit.internal.WebViewProviderAdapter;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class WebViewCompat {

    public static final int ZERO = 0;

    static {
        // Parses two fixed URI strings once, when the class loads; the results are discarded.
        Uri.parse("*");
        Uri.parse("");
    }

    @SuppressLint("PrivateApi")
    public static PackageInfo getLoadedPackageInfo() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // WebViewFactory is not public API, so it is looked up by name; if the class or the method
        // is absent, the reflection exceptions propagate to the caller.
        Class<?> clazz = Class.forName("android.webkit.WebViewFactory");
        Method method = clazz.getMethod("getLoadedPackageInfo");
        // The method is static, so invoke gets a null receiver.
        return (PackageInfo) method.invoke(null);
    }

    public static WebViewProviderAdapter createWebViewProvider(WebView webView) {
        // Let the shared factory create the provider for this WebView and wrap it.
        WebViewProviderBoundaryInterface provider = WebViewGlueCommunicator.getFactory().createWebView(webView);
        // The wrapper holds whatever the factory returned.
        WebViewProviderAdapter wrapper = new WebViewProviderAdapter(provider);
        return wrapper;
    }

    public interface PostMessageListener {
        void onPostMessage(WebView webView, WebMessageCompat webMessage,
                           Uri uri, boolean sent, WebMessagePortCompat messagePort);
    }

}
