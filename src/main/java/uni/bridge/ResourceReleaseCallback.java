/*
 * Completes the Dart releaseAppResourceToRunPath call when the SDK has finished unpacking the
 * package. Status 1 counts as success and any other status as failure. Every branch replies
 * through success with isSuccess and msg.
 */
package uni.bridge;

import io.dcloud.common.DHInterface.ICallBack;
import io.flutter.plugin.common.MethodChannel;

public class ResourceReleaseCallback implements ICallBack {

    public final UniMPPlugin plugin;
    public final MethodChannel.Result result;

    public ResourceReleaseCallback(UniMPPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public Object onCallBack(int status, Object pArgs) {
        if (status == 1) {
            try {
                result.success(UniMPPlugin.buildResult(this.plugin, true, "释放成功"));
            } catch (Exception e) {
                e.printStackTrace();
                result.success(UniMPPlugin.buildResult(this.plugin, false, e.getMessage()));
            }
        } else {
            // A String argument from the SDK becomes the failure message; any other value gets a
            // fixed message.
            if (pArgs instanceof String) {
                result.success(UniMPPlugin.buildResult(this.plugin, false, (String) pArgs));
            } else {
                result.success(UniMPPlugin.buildResult(this.plugin, false, "资源释放失败"));
            }
        }
        return null;
    }
}
