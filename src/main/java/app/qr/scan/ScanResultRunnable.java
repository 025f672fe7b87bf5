/*
 * Runs on the UI thread after a scan: it stores the decoded text on the scanning activity through
 * QrScanActivity.setToken, then finishes that activity.
 */
package app.qr.scan;

import com.ksyun.ai.ki_qr_scan_lib.QrScanActivity;

import com.journeyapps.barcodescanner.BarcodeResult;

public class ScanResultRunnable implements Runnable {
    public final ScanCallback parent;
    public final BarcodeResult result;

    public ScanResultRunnable(ScanCallback scanCallback, BarcodeResult result) {
        this.parent = scanCallback;
        this.result = result;
    }

    @Override
    public void run() {
        QrScanActivity.setToken(parent.activity, result.getText());
        parent.activity.finish();
    }
}
