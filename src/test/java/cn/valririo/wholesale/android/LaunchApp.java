/*
 * Runs the launcher activity under Robolectric and prints results without asserting anything. It
 * shows the loaded URL and the overlay state before and after the page finishes, the JavaScript
 * evaluated for each scanned code, and where Back leads.
 */
package cn.valririo.wholesale.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewCached(R.id.webview);
        ShadowWebView page = shadowOf(webView);
        View overlay = activity.findViewCached(R.id.Rl_loading);
        System.out.println("loaded " + page.getLastLoadedUrl() + "; overlay shown: " + overlay.isShown());
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        System.out.println("page finished; overlay shown: " + overlay.isShown());
        // Codes come from the comma-separated scan system property. With it unset, split returns
        // one empty string, so one broadcast still goes out.
        for (String code : System.getProperty("scan", "").split(",")) {
            activity.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", code));
            // Idling the main looper delivers the queued broadcast before the evaluated script is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("scanned " + code + ": " + page.getLastEvaluatedJavascript());
        }
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A null next intent means Back started no activity.
        Intent home = shadowOf(activity).getNextStartedActivity();
        System.out.println("Back: " + (home == null ? "the page went back" : "started " + home));
    }
}
