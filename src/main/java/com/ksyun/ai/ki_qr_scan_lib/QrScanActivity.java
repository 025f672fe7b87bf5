/*
 * Runs one QR scan with the ZXing embedded scanner. onCreate reads an optional title and message
 * from the intent, wires the back, flash and torch views, and starts a single decode whose
 * callback gets this activity. CaptureManager receives each lifecycle and permission event so it
 * can drive the camera. The result passes through the public token field, which setToken fills,
 * and each call to finish hands that token, null if never set, to QrScanPlugin.replyScanResult.
 */
package com.ksyun.ai.ki_qr_scan_lib;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.qr.scan.CancelClickListener;
import app.qr.scan.FlashClickListener;
import app.qr.scan.QrScanPlugin;
import app.qr.scan.ScanCallback;

public class QrScanActivity extends Activity implements DecoratedBarcodeView.TorchListener {

    /**
     * Created in onCreate; the lifecycle overrides use it without null checks, so they rely on
     * onCreate having completed.
     */
    public CaptureManager scanner;
    public DecoratedBarcodeView barcodeView;
    public String message;
    public String title;
    public String token;
    public ImageView lightView;

    /**
     * Static accessors let helper classes such as the scan and click listeners read or write this
     * activity's fields.
     */
    public static DecoratedBarcodeView getBarcodeView(QrScanActivity activity) {
        return activity.barcodeView;
    }

    /**
     * Stores the scan result that finish later replies with, and returns the same value.
     */
    public static String setToken(QrScanActivity activity, String token) {
        activity.token = token;
        return token;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        ActionBar actionBar = getActionBar();
        if(null != actionBar){
            actionBar.hide();
        }
        Intent intent = getIntent();
        message = intent.getStringExtra("arg_message");
        title = intent.getStringExtra("arg_title");
        barcodeView = findViewById(R.id.zxing_barcode_scanner);
        // Clears the default status text shown under the viewfinder.
        barcodeView.setStatusText(null);
        barcodeView.setTorchListener(this);
        findViewById(R.id.iv_back).setOnClickListener(new CancelClickListener(QrScanActivity.this));
        TextView titleView = findViewById(R.id.tv_title);
        TextView messageView = findViewById(R.id.tv_message);
        if(null != title){
            titleView.setText(title);
        }
        if(null != message){
            messageView.setText(message);
        }
        lightView = findViewById(R.id.iv_light);
        lightView.setOnClickListener(new FlashClickListener(QrScanActivity.this));
        // The icon starts as off; onTorchOn and onTorchOff keep the icon and tag in step with the
        // torch afterwards.
        lightView.setImageResource(R.drawable.light_off);
        // Devices without a camera flash get no toggle at all.
        if(!hasFlash()){
            lightView.setVisibility(View.GONE);
        }
        // initializeFromIntent reads the scan options from the same intent and from the saved
        // state, so it needs the barcode view found above.
        scanner = new CaptureManager(this, barcodeView);
        scanner.initializeFromIntent(getIntent(), savedInstanceState);
        // decodeSingle stops after the first result, so one scan produces one callback.
        barcodeView.decodeSingle(new ScanCallback(QrScanActivity.this));
    }

    public final boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanner.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view handles the key first; only keys it does not handle fall through to the
        // default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Replies after super.finish with whatever token is set at that moment, null included.
        QrScanPlugin.replyScanResult(token);
    }

    @Override
    public void onPause() {
        super.onPause();
        scanner.onPause();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
       // Permission results go only to the capture manager, which needs them to open the camera.
       scanner.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }


    @Override
    public void onResume() {
        super.onResume();
        scanner.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        scanner.onSaveInstanceState(outState);
    }

    @Override
    public void onTorchOff() {
        lightView.setImageResource(R.drawable.light_off);
        // The tag holds the current torch state as a Boolean, so other code can read it from the
        // view.
        lightView.setTag(false);
    }

    @Override
    public void onTorchOn() {
        lightView.setImageResource(R.drawable.light_on);
        lightView.setTag(true);
    }
}
