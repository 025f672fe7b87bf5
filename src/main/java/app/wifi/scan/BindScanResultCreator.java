/*
 * Parcelable creator for WifiScanHelper.BindScanResult: it rebuilds one through its Parcel
 * constructor and allocates typed arrays of the requested size while unparceling.
 */
package app.wifi.scan;

import android.os.Parcel;
import android.os.Parcelable;

import com.ksyun.ai.aihouseapp.binddevicelib.utils.WifiScanHelper;

public final class BindScanResultCreator implements Parcelable.Creator<WifiScanHelper.BindScanResult> {

    @Override
    public WifiScanHelper.BindScanResult createFromParcel(Parcel in) {
        return new WifiScanHelper.BindScanResult(in);
    }

    @Override
    public WifiScanHelper.BindScanResult[] newArray(int size) {
        return new WifiScanHelper.BindScanResult[size];
    }


}
