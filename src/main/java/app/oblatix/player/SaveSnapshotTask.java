/*
 * Main-thread follow-up to CapturePictureTask. It adds the captured file to the gallery if one was
 * written, then reports the capture result code and path to the script callback.
 */
package app.oblatix.player;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ksyun.aiiot.app.uniapp.compenents.OblatixPlayerComponent;

import java.io.File;

public class SaveSnapshotTask implements Runnable {

    public final CapturePictureTask task;
    public final File file;
    public final Context context;
    public final int resultCode;
    public final String path;

    public SaveSnapshotTask(CapturePictureTask task, File file, Context context, int resultCode, String path) {
        this.task = task;
        this.file = file;
        this.context = context;
        this.resultCode = resultCode;
        this.path = path;
    }

    @Override
    public void run() {
        // 通知系统更新图库
        if (file.exists()) {
            // This is skipped when the capture wrote no file, but the callback below still runs.
            OblatixPlayerComponent.insertImage(context, file);
        }

        JSONObject result = new JSONObject();
        result.put("result", resultCode);
        result.put("path", path);

        // The callback always reports success, so the capture outcome is carried only in the
        // "result" field.
        task.component.callbackSucceed(task.callback, result);
    }
}
