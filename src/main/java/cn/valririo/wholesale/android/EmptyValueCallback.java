/*
 * Shared no-op WebView result callback: each received value is cast to String and then dropped
 * unused.
 */
package cn.valririo.wholesale.android;

import android.webkit.ValueCallback;

final class EmptyValueCallback<T> implements ValueCallback {
    public static final EmptyValueCallback INSTANCE = new EmptyValueCallback();

    public final void discardValue(String value) {
    }

    @Override
    public void onReceiveValue(Object obj) {
        discardValue((String) obj);
    }
}
