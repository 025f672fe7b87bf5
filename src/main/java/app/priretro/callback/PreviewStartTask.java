/*
 * Starts the live preview on the activity's player and, when a talk player exists, starts voice
 * talk too; the start time is logged first.
 */
package app.priretro.callback;

import com.velberia.video_intercom_sdk_plugin.ui.VideoActivity;

import app.capture.LogUtils;

public class PreviewStartTask implements Runnable {
    public final VideoActivity activity;

    public PreviewStartTask(VideoActivity va) {
        this.activity = va;
    }

    @Override
    public void run() {
        LogUtils.logVerbose(VideoActivity.TAG, "开启直播时间：" + System.currentTimeMillis());
        // The main player is not null-checked, so it must be set before this task runs.
        VideoActivity.getPlayer(activity).startRealPlay(); // 开启预览
        if (VideoActivity.getTalkPlayer(activity) != null) {
            VideoActivity.getTalkPlayer(activity).startVoiceTalk(); // 开启语音对讲
        }
    }
}
