/*
 * Captures the current player frame to a JPEG in a cache directory on the calling thread. It then
 * posts a SaveSnapshotTask to the main-thread handler, which registers the image and reports to
 * the script.
 */
package app.oblatix.player;

import android.content.Context;

import com.ksyun.aiiot.app.uniapp.compenents.OblatixPlayerComponent;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;

public class CapturePictureTask implements Runnable {
    public final OblatixPlayerComponent component;
    public final JSCallback callback;

    public CapturePictureTask(OblatixPlayerComponent component, JSCallback callback) {
        this.component = component;
        this.callback = callback;
    }

    @Override
    public void run() {
        // 耗时操作在工作线程完成
        Context context = component.getContext();
        // With no context there is no directory to use, so the callback gets code 2 immediately
        // from this thread instead of the main one.
        if (context == null) {
            component.doCallback(callback, 2, "获取状态出错", null);
            return;
        }

        File path = context.getExternalCacheDir();
        if (path == null || !path.exists()) {
            // 作为备选，使用应用内部缓存目录
            path = context.getCacheDir();
        }

        // The file is named by the current time in milliseconds, so two captures in the same
        // millisecond would share a name.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(path, fileName);
        String pathName = file.getPath();
        int result = component.player.capturePicture(pathName);
        component.mMainThreadHandler.post(new SaveSnapshotTask(this, file, context, result, pathName));
    }
}
