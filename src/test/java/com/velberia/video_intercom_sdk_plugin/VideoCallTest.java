package com.velberia.video_intercom_sdk_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.hikvision.cloud.sdk.sim.DoorStation;
import com.ksyun.ai.community.Dart;
import com.velberia.video_intercom_sdk_plugin.domain.VideoArgs;
import com.velberia.video_intercom_sdk_plugin.ui.ParamsActivity;
import com.velberia.video_intercom_sdk_plugin.ui.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCallTest {
    private static final String CHANNEL = "video_intercom_sdk_plugin";
    private Dart dart;

    @Before
    public void freshProcess() throws Exception {
        // current is static, so the screen from the previous test is cleared first.
        VideoActivity.current = null;
        // Permissions and the camera folder are set up before the app starts.
        Intercom.allowAll();
        // D1 rings with tok-1, the token call() sends, so registration succeeds. One test swaps it
        // for tok-2.
        DoorStation.ring("D1", "tok-1");
        dart = Dart.start();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> call(String cmdType, String room, String more) {
        // more must start with a comma, e.g. ", \"talkTime\": \"3\"". room is used for both room
        // fields.
        return (Map<String, Object>) Dart.parse("{\"cmdType\": \"" + cmdType + "\", \"deviceSerial\": \"D1\", "
                + "\"hikAccessToken\": \"tok-1\", \"communityName\": \"Garden\", \"periodNumber\": \"1\", "
                + "\"buildingNumber\": \"2\", \"unitNumber\": \"3\", \"floorNumber\": \"8\", \"roomNumber\": \"" + room
                + "\", \"realRoomNumber\": \"" + room + "\", \"unitType\": \"wall\"" + more + "}");
    }

    private Dart.Reply ring(String more) {
        Dart.Reply reply = dart.call(CHANNEL, "startRealPlay", call("request", "802", more));
        assertTrue(dart.top() instanceof VideoActivity);
        return reply;
    }

    private TextView view(int id) {
        return dart.top().findViewById(id);
    }

    @Test
    public void platformVersionAndTheUnwrittenInit() {
        assertTrue(dart.call(CHANNEL, "getPlatformVersion", null).value.toString().startsWith("Android "));
        assertTrue(dart.call(CHANNEL, "initIntercomSDK", null).notImplemented);
        assertEquals(true, dart.call(CHANNEL, "isAnswer", call("request", "802", "")).value);
    }

    @Test
    public void answeringTalksToTheStationAndRepliesToTheRequestOnce() {
        Dart.Reply reply = ring("");
        // The startRealPlay reply stays open until the call is answered. Its value is then the
        // request itself, sent once only.
        assertFalse(reply.done);
        assertEquals("ringing video", DoorStation.state("D1"));
        assertTrue(view(R.id.btn_answer).isEnabled());

        dart.click("btn_answer");
        assertEquals(call("request", "802", ""), reply.value);
        assertEquals("talking video voice", DoorStation.state("D1"));
        assertEquals("接听成功", Intercom.toast());
        assertEquals(View.GONE, view(R.id.btn_answer).getVisibility());
        assertEquals("00:00", view(R.id.tv_time).getText().toString());

        // the cloud's own "answer" for this call leaves the answered screen open
        dart.call(CHANNEL, "startRealPlay", call("answer", "802", ""));
        assertTrue(dart.top() instanceof VideoActivity);
        assertEquals(1, reply.replies);
    }

    @Test
    public void unlockAsksDartThenCountsDownOrRestoresTheButton() {
        ring("");
        dart.click("btn_answer");
        TextView unlock = view(R.id.btn_unlock);

        // A refused unlock leaves the button enabled.
        dart.answer("unlock_door", new Dart.Refusal("busy", "no"));
        dart.click("btn_unlock");
        assertEquals("开锁失败", Intercom.toast());
        assertTrue(unlock.isEnabled());

        dart.answer("unlock_door", true);
        dart.click("btn_unlock");
        // Both unlock attempts reached Dart.
        assertEquals(2, dart.receivedOf("unlock_door").size());
        assertEquals("开锁成功", Intercom.toast());
        // After a successful unlock the button stays disabled for 5 s, then its text and state
        // come back.
        assertEquals("5s重置", unlock.getText().toString());
        assertFalse(unlock.isEnabled());
        dart.waitFor(5000);
        assertEquals("开锁", unlock.getText().toString());
        assertTrue(unlock.isEnabled());
    }

    @Test
    public void hangingUpEndsTheCallAtTheStationAndClosesTheScreen() {
        ring("");
        dart.click("btn_answer");
        dart.click("btn_hang_up");
        assertEquals("挂断成功", Intercom.toast());
        assertEquals("idle", DoorStation.state("D1"));
        assertFalse(dart.top() instanceof VideoActivity);
        assertNull(VideoActivity.current);
    }

    @Test
    public void anUnansweredCallClosesWhenThePreviewTimeIsOver() {
        // previewTime is sent as a string of seconds. The screen closes between 4500 and 5100 ms,
        // and the pending reply is never sent.
        Dart.Reply reply = ring(", \"previewTime\": \"5\"");
        dart.waitFor(4500);
        assertTrue(dart.top() instanceof VideoActivity);
        dart.waitFor(600);
        assertFalse(dart.top() instanceof VideoActivity);
        assertEquals("未接听", Intercom.toast());
        assertFalse(reply.done);
    }

    @Test
    public void theTalkTimeLimitHangsUp() {
        // talkTime 3 hangs up between 2900 and 3100 ms after answering.
        ring(", \"talkTime\": \"3\"");
        dart.click("btn_answer");
        dart.waitFor(2900);
        assertTrue(dart.top() instanceof VideoActivity);
        dart.waitFor(200);
        assertEquals("通话时长已达上限", Intercom.toast());
        assertEquals("idle", DoorStation.state("D1"));
        assertFalse(dart.top() instanceof VideoActivity);
    }

    @Test
    public void aSnapshotOfTheVideoIsSavedToTheGallery() {
        ring("");
        dart.click("btn_capture");
        assertEquals("已保存在相册", Intercom.toast());
        assertEquals(1, Intercom.pictures());
    }

    @Test
    public void anUnknownTokenFailsRegistrationAndNothingPlays() {
        // The station now expects tok-2, so the call's tok-1 fails registration and the station
        // stays ringing without video.
        DoorStation.ring("D1", "tok-2");
        ring("");
        assertEquals("注册失败", Intercom.toast());
        assertEquals("初始化配置信息失败！", view(R.id.tv_time).getText().toString());
        assertFalse(view(R.id.btn_answer).isEnabled());
        assertEquals("ringing", DoorStation.state("D1"));
    }

    @Test
    public void followUpCommandsAndIsAnswerConcernOnlyTheSameCall() {
        ring("");
        // A different room is another call: isAnswer is false for it, and its cancel leaves this
        // screen open.
        assertEquals(false, dart.call(CHANNEL, "isAnswer", call("request", "803", "")).value);
        assertEquals(true, dart.call(CHANNEL, "isAnswer", call("request", "802", "")).value);
        Dart.Reply other = dart.call(CHANNEL, "startRealPlay", call("cancel", "803", ""));
        assertTrue(dart.top() instanceof VideoActivity);
        assertFalse(other.done);

        // The cloud's answer for an unanswered call means it was taken on another device, which
        // closes the screen.
        dart.call(CHANNEL, "startRealPlay", call("answer", "802", ""));
        assertEquals("已在其他设备接听", Intercom.toast());
        assertFalse(dart.top() instanceof VideoActivity);
    }

    @Test
    public void theManualFormChecksItsFieldsAndOpensTheCall() {
        Intercom.openParams();
        dart.settle();
        ParamsActivity form = (ParamsActivity) dart.top();
        // With an empty room the form shows a prompt and stays open.
        form.roomInput.setText("");
        dart.click("btn_confirm");
        assertEquals("请输入房间号", Intercom.toast());
        assertSame(form, dart.top());

        form.roomInput.setText("803");
        form.floorInput.setText("9");
        dart.click("btn_confirm");
        VideoArgs args = VideoActivity.getArgs((VideoActivity) dart.top());
        assertEquals("803", args.realRoomNumber);
        assertEquals("9", args.floorNumber);
        // The form's defaults: a 40 s talk time and the placeholder token.
        assertEquals(40, args.talkTime);
        assertEquals("YOUR_APP_KEY", args.hikAccessToken);
    }

    @Test
    public void thePreviewWindowCountsFromTheReceiveTime() {
        VideoArgs args = new VideoArgs();
        // 40 s of preview is 40000 ms while the receive time is unset.
        args.previewTime = 40;
        assertEquals(40000, args.getRemainingPreviewMillis());
        // An offset like +08:00 goes with the time. 15 s ago leaves about 25000 ms; the range
        // allows up to 2 s for the test itself.
        args.receiveTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - 15000));
        long remaining = args.getRemainingPreviewMillis();
        assertTrue(String.valueOf(remaining), remaining > 23000 && remaining <= 25000);
        // An unparsable time gives the full window again.
        args.receiveTime = "yesterday";
        assertEquals(40000, args.getRemainingPreviewMillis());
    }
}
