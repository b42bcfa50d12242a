/*
 * Hosts a WebView that opens a fixed landing page and forwards barcode scans into it. A
 * DataScanManager is registered in onCreate and unregistered in onDestroy, and its listener passes
 * each scanned code to showProductPop. That method wraps the code in WebIntentData, serializes it
 * to JSON and calls the page's showBillProductPop function. The Back key walks the web history
 * first and otherwise sends the user to the home screen. Every view lookup goes through
 * findViewCached.
 */
package cn.valririo.wholesale.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.valririo.wholesale.android.util.DataScanManager;
import cn.valririo.wholesale.android.util.WebDataSerializer;
import cn.valririo.wholesale.android.vo.WebIntentData;

import java.util.HashMap;

public final class MainActivity extends AppCompatActivity {
    private DataScanManager dataScanManager;
    /**
     * Maps a view id to its View and is created lazily on the first lookup.
     */
    private HashMap viewCache;
    private final String landingPageUrl;

    public MainActivity() {
        landingPageUrl = "https://app.example/crm/landingpage/?industry=pifa#/";
    }

    /**
     * Static entry point for the anonymous scan listener, which reaches the private showProductPop
     * through it.
     */
    public static final void dispatchScanData(MainActivity activity, String code) {
        activity.showProductPop(code);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because findViewCached resolves the WebView and overlay from
        // the inflated layout.
        initWebView();
        this.dataScanManager = new DataScanManager();
        this.dataScanManager.register(getApplicationContext());
        // Forward every scanned code to the web page
        this.dataScanManager.setOnScanListener(new DataScanManager.OnScanListener() {
            @Override
            public void onScan(String data) {
                MainActivity.dispatchScanData(MainActivity.this, data);
            }
        });
    }

    private final void initWebView() {
        WebView webView = (WebView) findViewCached(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(false);
        settings.setBlockNetworkImage(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Hide the loading overlay once the page has finished or failed
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Both the error and finish callbacks hide the overlay, so a failed load does not
                // leave the spinner covering the page.
                RelativeLayout layout = (RelativeLayout) MainActivity.this.findViewCached(R.id.Rl_loading);
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                RelativeLayout layout = (RelativeLayout) MainActivity.this.findViewCached(R.id.Rl_loading);
                layout.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(this.landingPageUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than Back get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back first steps through the WebView's own history.
        if (((WebView) findViewCached(R.id.webview)).canGoBack()) {
            ((WebView) findViewCached(R.id.webview)).goBack();
        } else {
            // Nothing left to go back to: send the app to the home screen
            Intent intent = new Intent("android.intent.action.MAIN");
            // Starting the launcher leaves this activity alive in its task instead of finishing
            // it, so the page keeps its state.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory("android.intent.category.HOME");
            startActivity(intent);
        }
        // Back is consumed in both branches, so the default finish-on-back never runs.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters with the same application context that was used in register.
        this.dataScanManager.unregister(getApplicationContext());
    }

    private final void showProductPop(String code) {
        WebIntentData webIntentData = new WebIntentData();
        webIntentData.setCode(code);
        WebView webView = (WebView) findViewCached(R.id.webview);
        StringBuilder sb = new StringBuilder();
        // For a scanned code, the script becomes showBillProductPop(json), with the serialized
        // WebIntentData inserted directly as a JavaScript object literal.
        sb.append("javascript:showBillProductPop(");
        sb.append(WebDataSerializer.getInstance().toJson(webIntentData));
        sb.append(')');
        // Any return value from the page script is ignored.
        webView.evaluateJavascript(sb.toString(), EmptyValueCallback.INSTANCE);
    }

    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        // A first lookup of an id calls findViewById and stores the result; later lookups reuse
        // it. A stored null is looked up again on the next call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
