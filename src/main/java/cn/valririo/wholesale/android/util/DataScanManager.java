/*
 * Forwards each barcode-scanner broadcast's scanned string to one listener. Callers set the
 * listener, register with a Context, and later unregister with that same Context.
 */
package cn.valririo.wholesale.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class DataScanManager extends BroadcastReceiver {
    private OnScanListener onScanListener;

    public interface OnScanListener {
        void onScan(String data);
    }

    public void setOnScanListener(OnScanListener listener) {
        this.onScanListener = listener;
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter("com.android.server.scannerservice.broadcast"));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getStringExtra returns null when the broadcast lacks the scannerdata extra, so the
        // listener may receive null.
        onScanListener.onScan(intent.getStringExtra("scannerdata"));
    }
}
