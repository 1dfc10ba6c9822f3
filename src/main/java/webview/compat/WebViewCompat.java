package webview.compat;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import glue.WebViewProviderHolder;
import glue.WebViewProviderWrapper;

public final class WebViewCompat {

    public static final int ZERO = 0;

    static {
        Uri.parse("*");
        Uri.parse("");
    }

    @SuppressLint("PrivateApi")
    public static PackageInfo getLoadedPackageInfo() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // Looks up a hidden framework class by name, so a missing class or method shows up as one
        // of the declared checked exceptions.
        Class<?> clazz = Class.forName("android.webkit.WebViewFactory");
        Method method = clazz.getMethod("getLoadedPackageInfo");
        // The method is static, so the receiver is null. The result is cast without a check.
        return (PackageInfo) method.invoke(null);
    }

    public static WebViewProviderWrapper createWebViewProvider(WebView webView) {
        // Let the shared factory create the provider for this WebView and wrap it.
        WebViewProviderBoundaryInterface provider = WebViewProviderHolder.FactoryHolder.factory.createWebView(webView);
        // The wrapper is filled by assigning the field, and it holds whatever the factory
        // returned.
        WebViewProviderWrapper wrapper = new WebViewProviderWrapper();
        wrapper.provider = provider;
        return wrapper;
    }

    public interface PostMessageListener {
        void onPostMessage(WebView webView, WebMessage webMessage,
                           Uri uri, boolean sent, MessagePort messagePort);
    }

}
