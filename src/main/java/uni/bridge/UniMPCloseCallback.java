/*
 * On close, posts a CloseNotifyTask to the plugin's handler, so the uniMPOnClose call reaches Dart
 * on that handler's thread.
 */
package uni.bridge;

import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;

public class UniMPCloseCallback implements IUniMPOnCloseCallBack {

    public final UniMPPlugin plugin;

    public UniMPCloseCallback(UniMPPlugin plugin) {
        this.plugin = plugin;
    }


    @Override
    public void onClose(String appKey) {
        this.plugin.handler.post(new CloseNotifyTask(this));
    }
}
