/*
 * Checks the launcher activity's WebView behaviour under Robolectric. It covers the start page and
 * settings, the loading overlay hiding on page finish or error, and scans becoming page JavaScript
 * until the activity is destroyed. It also covers Back moving through page history before going
 * home. Field initializers give each test a freshly set-up activity, and two helpers send a key
 * press or a scan broadcast.
 */
package cn.valririo.wholesale.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own created, started and resumed
     * activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final WebView webView = (WebView) activity.findViewCached(R.id.webview);
    private final ShadowWebView page = shadowOf(webView);

    private boolean press(int keyCode) {
        return activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private String scan(String code) {
        activity.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", code));
        // Receivers run on the main looper, so it is idled before reading. The value returned is
        // the latest evaluated script, which need not come from this scan.
        shadowOf(Looper.getMainLooper()).idle();
        return page.getLastEvaluatedJavascript();
    }

    @Test
    public void launchLoadsLandingPageAndHidesOverlayOnFinishOrError() {
        assertEquals("https://app.example/crm/landingpage/?industry=pifa#/", page.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled() && webView.getSettings().getDomStorageEnabled());
        View overlay = activity.findViewCached(R.id.Rl_loading);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        assertEquals(View.GONE, overlay.getVisibility());

        MainActivity failed = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView failedView = (WebView) failed.findViewCached(R.id.webview);
        // A dynamic proxy implements WebResourceRequest and answers false to every call, so
        // onReceivedError can be invoked without a real request. The error argument is null.
        Object request = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false);
        shadowOf(failedView).getWebViewClient().onReceivedError(failedView, (WebResourceRequest) request, null);
        assertEquals(View.GONE, failed.findViewCached(R.id.Rl_loading).getVisibility());
    }

    @Test
    public void scanHandsEachCodeToThePageUntilDestroyed() {
        assertEquals("javascript:showBillProductPop({\"code\":\"690123\"})", scan("690123"));
        assertEquals("javascript:showBillProductPop({\"code\":\"A-17\"})", scan("A-17"));
        controller.destroy();
        // After destroy the broadcast changes nothing, so the last evaluated script is still the
        // A-17 one.
        assertEquals("javascript:showBillProductPop({\"code\":\"A-17\"})", scan("B-2"));
    }

    @Test
    public void backGoesBackInThePageThenHome() {
        page.setCanGoBack(true);
        assertTrue(press(KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
        assertNull(shadowOf(activity).getNextStartedActivity());

        page.setCanGoBack(false);
        assertTrue(press(KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(Intent.ACTION_MAIN.equals(home.getAction()) && home.hasCategory(Intent.CATEGORY_HOME));
        // Keys other than Back are not consumed.
        assertFalse(press(KeyEvent.KEYCODE_A));
    }
}
