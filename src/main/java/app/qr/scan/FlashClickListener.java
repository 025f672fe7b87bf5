package app.qr.scan;

import android.view.View;

import com.ksyun.ai.ki_qr_scan_lib.QrScanActivity;

public class FlashClickListener implements View.OnClickListener {
    public final QrScanActivity activity;

    public FlashClickListener(QrScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The view tag holds the flash state; only Boolean.TRUE turns the torch off, anything
        // else, null included, turns it on.
        Object tag = view.getTag();
        if (Boolean.TRUE.equals(tag)) {
            QrScanActivity.getBarcodeView(activity).setTorchOff();
        } else {
            QrScanActivity.getBarcodeView(activity).setTorchOn();
        }
    }
}
