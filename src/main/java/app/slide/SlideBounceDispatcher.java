/*
 * State listener installed by SlideMaskView that forwards each status and offset pair to its frame
 * view as a slideBounce event, formatted as an object literal such as {status:'a',offset:'b'}.
 */
package app.slide;

import io.dcloud.common.util.StringUtil;

public class SlideBounceDispatcher implements SlideViewBase.SlideStateListener {
    public final SlideMaskView owner;

    public SlideBounceDispatcher(SlideMaskView owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChange(String status, String offset) {
        this.owner.frameView.dispatchFrameViewEvents("slideBounce", StringUtil.format("{status:'%s',offset:'%s'}", status, offset));
    }
}
