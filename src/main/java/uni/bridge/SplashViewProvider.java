/*
 * Builds the loading view handed to openUniMP as the splash class. It inflates splash_view and
 * fills the name and picture from the device info that UniMPPlugin.applySplashInfo stored in
 * FileUtil. It then wires the back button and starts the loading indicator. onCloseSplash later
 * stops the indicator and removes the view from its parent.
 */
package uni.bridge;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ki.uni.FileUtil;
import com.ki.uni.R;
import com.ki.uni.view.AVLoadingIndicatorView;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

public class SplashViewProvider implements IDCUniMPAppSplashView{

    /**
     * Kept so that onCloseSplash can remove the same view that getSplashView returned.
     */
    public  View splashView;
    public  AVLoadingIndicatorView loadingView;

    @Override
    public View getSplashView(Context context, String appid, String pPath, String v3Path) {
        FileUtil.DeviceInfo deviceInfo=FileUtil.getDeviceInfo();
        Log.d("tag_splash","deviceInfo = "+deviceInfo.toString());
        splashView = LayoutInflater.from(context).inflate(R.layout.splash_view, null);
        TextView textView = splashView.findViewById(R.id.tv_name);
        SimpleDraweeView imageView = splashView.findViewById(R.id.simple_view);
        textView.setText(deviceInfo.name);
        imageView.setImageURI(deviceInfo.pictureUrl);
        loadingView=splashView.findViewById(R.id.avi);
        splashView.findViewById(R.id.iv_back).setOnClickListener(new SplashBackListener(this,context));
        loadingView.show();
        return   splashView;
    }

    @Override
    public void onCloseSplash(ViewGroup parent) {
         // With a null parent the indicator keeps running and nothing is removed.
         if(parent!=null){
             loadingView.hide();
             parent.removeView(splashView);
         }
    }
}
