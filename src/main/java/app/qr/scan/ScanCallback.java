package app.qr.scan;

import com.ksyun.ai.ki_qr_scan_lib.QrScanActivity;

import e.f.b.i_2;
import e.h.a.a_2;
import e.h.a.b_2;

import java.util.List;

/**
 * Scan callback: on a result it calls b() on the barcode view, then moves the finish to the UI
 * thread.
 */
public class ScanCallback implements a_2 {
    public final QrScanActivity activity;

    public ScanCallback(QrScanActivity qrScanActivity) {
        this.activity = qrScanActivity;
    }

    @Override
    public void a(b_2 result) {
        QrScanActivity.getBarcodeView(activity).b();
        // finish() belongs on the UI thread, since this callback may arrive on another thread.
        activity.runOnUiThread(new ScanResultRunnable(this, result));
    }

    @Override
    public void a(List<i_2> resultPoints) {
    }


}
