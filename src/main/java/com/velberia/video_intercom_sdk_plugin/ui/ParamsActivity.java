/*
 * Provides a manual form for starting an intercom call without Flutter. onCreate fills the inputs
 * with placeholders and the current time. onConfirmClick validates them, builds a "request"
 * VideoArgs with fixed address values and opens VideoActivity the same way the plugin does. It
 * then schedules a ParamsActivityRunnable five seconds later.
 */
package com.velberia.video_intercom_sdk_plugin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.velberia.video_intercom_sdk_plugin.R;
import com.velberia.video_intercom_sdk_plugin.domain.VideoArgs;

import app.priretro.callback.ParamsActivityRunnable;
import app.capture.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ParamsActivity extends AppCompatActivity {
    public EditText titleInput;
    public EditText roomInput;
    public EditText appKeyInput;
    public EditText appSecretInput;
    public EditText floorInput;
    public EditText deviceIdInput;
    public EditText timeInput;

    /**
     * Checks the six inputs in order (key, title, room, device, floor, time) and stops at the
     * first empty one with a toast, so only one problem is reported per tap.
     */
    public void onConfirmClick(View view) {
        String appKey = appKeyInput.getText().toString();
        if (TextUtils.isEmpty(appKey)) {
            ToastUtils.showToast(this, "请输入应用key");
            return;
        }

        String title = titleInput.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast(this, "请输入标题");
            return;
        }
        String room = roomInput.getText().toString();
        if (TextUtils.isEmpty(room)) {
            ToastUtils.showToast(this, "请输入房间号");
            return;
        }
        String deviceId = deviceIdInput.getText().toString();
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.showToast(this, "请输入设备id");
            return;
        }
        String floor = floorInput.getText().toString();
        if (TextUtils.isEmpty(floor)) {
            ToastUtils.showToast(this, "请输入楼层");
            return;
        }
        String time = timeInput.getText().toString();
        if (TextUtils.isEmpty(time)) {
            ToastUtils.showToast(this, "请输入时间");
            return;
        }
        VideoArgs args = new VideoArgs();
        args.deviceSerial = deviceId;
        // Fields without an input get fixed values. The app key input fills hikAccessToken, and
        // the single room entry serves as both roomNumber and realRoomNumber.
        args.buildingNumber = "1";
        args.hikAccessToken = appKey;
        args.roomNumber = room;
        args.realRoomNumber = room;
        args.communityName = title;
        args.cmdType = "request";
        args.dateTime = time;
        // The typed time also becomes receiveTime, so getRemainingPreviewMillis counts the 40 s
        // preview from it.
        args.receiveTime = time;
        args.floorNumber = floor;
        args.periodNumber = "1";
        args.unitNumber = "1";
        args.devIndex = "1";
        args.unitType = "wall";
        args.previewTime = 40;
        args.talkTime = 40;
        args.logArgs();
        Intent intent = VideoActivity.getIntent(this, args);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // The Handler is bound to this thread's looper, the main thread here, and runs the
        // runnable 5000 ms after the launch.
        Handler handler = new Handler();
        handler.postDelayed(new ParamsActivityRunnable(this), 5000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_params);
        appSecretInput = findViewById(R.id.et_app_sec);
        // The secret input is hidden and never read by onConfirmClick.
        appSecretInput.setVisibility(View.GONE);
        appKeyInput = findViewById(R.id.et_app_key);
        titleInput = findViewById(R.id.et_title);
        deviceIdInput = findViewById(R.id.et_device_key);
        roomInput = findViewById(R.id.et_room);
        floorInput = findViewById(R.id.et_floor);
        timeInput = findViewById(R.id.et_time);
        appKeyInput.setText("YOUR_APP_KEY");
        deviceIdInput.setText("YOUR_DEVICE_SERIAL");
        roomInput.setText("802");
        titleInput.setText("某小区");
        floorInput.setText("1");
        Date date = new Date();
        // Prefills the time with the current moment in ISO-8601 with an offset, the same pattern
        // VideoArgs uses when logging the current time.
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());
        String receiveTime = simpleDateFormat.format(date);
        timeInput.setText(receiveTime);
    }
}
