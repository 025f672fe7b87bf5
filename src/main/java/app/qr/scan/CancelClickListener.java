/*
 * Click handler that closes the scan screen with RESULT_CANCELED, so a caller waiting for a result
 * sees a cancellation.
 */
package app.qr.scan;

import android.app.Activity;
import android.view.View;

import com.ksyun.ai.ki_qr_scan_lib.QrScanActivity;

public class CancelClickListener implements View.OnClickListener {
    public final QrScanActivity activity;

    public CancelClickListener(QrScanActivity qrScanActivity) {
        this.activity = qrScanActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}
