/*
 * Bridges a Flutter method channel to the native capture screens. registerWith creates the channel
 * and installs one handler bound to the host activity. onMethodCall answers a version query,
 * launches a capture activity, or reports the method as not implemented. A capture request is not
 * answered at once: its Result is kept in pendingResult and completed later by replyResult with
 * the saved file path, so replyResult must only follow a jumpToTakePicture call.
 */
package face.rec.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.ralviria.flutter_plugin_face_rec.activity.AiJuCameraActivity;
import com.ralviria.flutter_plugin_face_rec.activity.CameraActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class FaceRecPlugin implements MethodChannel.MethodCallHandler {

    /**
     * Static so that code outside this plugin can answer it after the launched activity has saved
     * a picture; it holds only the most recent capture request.
     */
    public static MethodChannel.Result pendingResult;
    public Activity activity;

    public FaceRecPlugin(Activity activity){
        this.activity = activity ;
    }

    @SuppressWarnings("deprecation")
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_plugin_face_rec");
        final FaceRecPlugin instance = new FaceRecPlugin(registrar.activity());
        channel.setMethodCallHandler(instance);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        }
        else if(call.method.equals("jumpToTakePicture")){
            // Stored before launching because this branch sends no reply itself; replyResult
            // answers it later.
            pendingResult = result;

            Object appId = call.argument("appId");
            Log.d("plugin", "onMethodCall: appId = " +appId);
            if(null == appId){
                Intent intent = new Intent(activity, CameraActivity.class);
                activity.startActivity(intent);
            }else {
                // A missing appId or 0 opens CameraActivity, 1 opens AiJuCameraActivity, and any
                // other integer starts no activity.
                int appIdValue = (Integer) appId;
                if(0 == appIdValue) {
                    Intent intent = new Intent(activity, CameraActivity.class);
                    activity.startActivity(intent);
                }
                if(1 == appIdValue) {
                    Intent intent = new Intent(activity, AiJuCameraActivity.class);
                    activity.startActivity(intent);
                }
            }
        }
        else {
            result.notImplemented();
        }
    }

    public static void replyResult(String filePath){
        pendingResult.success(filePath);
    }
}
