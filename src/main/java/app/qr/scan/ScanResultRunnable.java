package app.qr.scan;

import com.ksyun.ai.ki_qr_scan_lib.QrScanActivity;

import e.h.a.b_2;

/**
 * Runs on the UI thread to store the scanned token on the activity and close it.
 */
public class ScanResultRunnable implements Runnable {
    public final ScanCallback parent;
    public final b_2 result;

    public ScanResultRunnable(ScanCallback scanCallback, b_2 result) {
        this.parent = scanCallback;
        this.result = result;
    }

    @Override
    public void run() {
        QrScanActivity.setToken(parent.activity, result.e());
        parent.activity.finish();
    }
}
