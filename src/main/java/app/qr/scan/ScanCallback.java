package app.qr.scan;

import com.ksyun.ai.ki_qr_scan_lib.QrScanActivity;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

/**
 * Scan callback: on a result it pauses the barcode view, then moves the finish to the UI
 * thread.
 */
public class ScanCallback implements BarcodeCallback {
    public final QrScanActivity activity;

    public ScanCallback(QrScanActivity qrScanActivity) {
        this.activity = qrScanActivity;
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        QrScanActivity.getBarcodeView(activity).pause();
        // finish() belongs on the UI thread, since this callback may arrive on another thread.
        activity.runOnUiThread(new ScanResultRunnable(this, result));
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }


}
