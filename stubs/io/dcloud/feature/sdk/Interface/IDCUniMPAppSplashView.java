// Stand-in for the DCloud mini-program SDK's splash provider: the SDK creates it by class (public no-argument
// constructor), shows its view while the mini-program loads and hands it the parent to take it off again.
package io.dcloud.feature.sdk.Interface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IDCUniMPAppSplashView {
    View getSplashView(Context context, String appid, String runPath, String v3Path);

    void onCloseSplash(ViewGroup parent);
}
