/*
 * Holds one intercom call's parameters: the room address, device serial, access token, command
 * type and timing values. It is filled either from Flutter method-call arguments or by hand, and
 * travels between components as a Parcelable. Its methods compare calls by device or by room,
 * report the first missing required field, work out how much preview time is left since the server
 * received the call, and build the SDK's TalkCallInfo. toString masks the token so that logArgs
 * can print the rest.
 */
package com.velberia.video_intercom_sdk_plugin.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hikvision.cloud.sdk.core.TalkCallInfo;

import app.priretro.lock.VideoArgsCreator;
import app.capture.DateParser;
import app.capture.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoArgs implements Parcelable {
    public static final String TAG = "VideoArgs";
    public String devIndex;
    public String unitNumber;
    public String devicePath;
    public String periodNumber;
    public String floorNumber;
    public String roomNumber;
    public String hikAccessToken;
    public String deviceSerial;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String communityName;
    public String buildingNumber;
    public String dateTime;
    public String unitType;
    public String cmdType;
    public String receiveTime;
    public String callId;
    /**
     * Seconds; getRemainingPreviewMillis multiplies by 1000.
     */
    public int previewTime;
    public int talkTime;
    public String realRoomNumber;// 房间号
    public String msgForAnswer;

    public VideoArgs() {
    }

    public static final Creator<VideoArgs> CREATOR = new VideoArgsCreator();

    /**
     * Matches on deviceSerial alone; TextUtils.equals treats two null serials as equal, so two
     * instances without a serial count as the same device.
     */
    public boolean isSameDevice(VideoArgs videoArgs) {
        if (videoArgs == null) {
            return false;
        }
        return TextUtils.equals(this.deviceSerial, videoArgs.deviceSerial);
    }

    /**
     * Checks twelve fields in a fixed order and returns a message naming the first one that is
     * null or empty, or null when all are set; devIndex, devicePath, dateTime, callId and
     * msgForAnswer are not required. For example, with unitNumber set but periodNumber empty, the
     * periodNumber message is returned even if later fields are also missing.
     */
    public String getMissingParamMessage() {
        if (TextUtils.isEmpty(unitNumber)) {
            return "缺少参数：unitNumber";
        }
        if (TextUtils.isEmpty(periodNumber)) {
            return "缺少参数：periodNumber";
        }
        if (TextUtils.isEmpty(floorNumber)) {
            return "缺少参数：floorNumber";
        }
        if (TextUtils.isEmpty(roomNumber)) {
            return "缺少参数：roomNumber";
        }
        if (TextUtils.isEmpty(hikAccessToken)) {
            return "缺少参数：hikAccessToken";
        }
        if (TextUtils.isEmpty(deviceSerial)) {
            return "缺少参数：deviceSerial";
        }
        if (TextUtils.isEmpty(communityName)) {
            return "缺少参数：communityName";
        }
        if (TextUtils.isEmpty(buildingNumber)) {
            return "缺少参数：buildingNumber";
        }
        if (TextUtils.isEmpty(unitType)) {
            return "缺少参数：unitType";
        }
        if (TextUtils.isEmpty(cmdType)) {
            return "缺少参数：cmdType";
        }
        if (TextUtils.isEmpty(receiveTime)) {
            return "缺少参数：receiveTime";
        }
        if (TextUtils.isEmpty(realRoomNumber)) {
            return "缺少参数：realRoomNumber";
        }
        return null;
    }

    /**
     * Same room means all seven address fields are equal, from community down to realRoomNumber;
     * device, token and command are ignored, and null equals null.
     */
    public boolean isSameRoom(VideoArgs params) {
        if (params == null) {
            return false;
        }
        return TextUtils.equals(communityName, params.communityName) &&
                TextUtils.equals(periodNumber, params.periodNumber) &&
                TextUtils.equals(buildingNumber, params.buildingNumber) &&
                TextUtils.equals(unitNumber, params.unitNumber) &&
                TextUtils.equals(floorNumber, params.floorNumber) &&
                TextUtils.equals(roomNumber, params.roomNumber) &&
                TextUtils.equals(realRoomNumber, params.realRoomNumber);
    }

    // 获取剩余预览时间（毫秒）
    public long getRemainingPreviewMillis() {
        // Starts from the full preview window. It is returned unchanged when receiveTime is empty,
        // when DateParser gives 0, or when an exception is thrown.
        long remainingPreviewMillis = previewTime * 1000;
        if (!TextUtils.isEmpty(receiveTime)) {
            try {
                // The formatter only renders the current time for the log line; the calculation
                // uses currentDate.getTime() directly.
                SimpleDateFormat simpleDateFormat =
                        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());
                Date currentDate = new Date();
                LogUtils.logVerbose(TAG, "服务器时间：" + receiveTime);
                String date = simpleDateFormat.format(currentDate);
                LogUtils.logVerbose(TAG, "当前时间：" + date);
                long receivedAt = DateParser.parseTime(receiveTime);
                if (receivedAt == 0) {
                    return remainingPreviewMillis;
                }
                long timeSpan = currentDate.getTime() - receivedAt;
                LogUtils.logVerbose("时间差：", timeSpan + "");
                // Example: previewTime 40 with a receive time 15 s ago gives 40000 - 15000 = 25000
                // ms; the result goes negative once more than 40 s have passed.
                remainingPreviewMillis = previewTime * 1000 - timeSpan;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return remainingPreviewMillis;
    }

    public void logArgs() {
        LogUtils.logVerbose(TAG, "参数：" + toString());
    }

    @Override
    public String toString() {
        return "VideoArgs{" +
                "devIndex='" + devIndex + '\'' +
                ", unitNumber='" + unitNumber + '\'' +
                ", devicePath='" + devicePath + '\'' +
                ", periodNumber='" + periodNumber + '\'' +
                ", floorNumber='" + floorNumber + '\'' +
                ", roomNumber='" + roomNumber + '\'' +
                // the access token is masked so that it does not end up in logs
                ", hikAccessToken='" + (TextUtils.isEmpty(hikAccessToken) ? hikAccessToken : "***") + '\'' +
                ", deviceSerial='" + deviceSerial + '\'' +
                ", communityName='" + communityName + '\'' +
                ", buildingNumber='" + buildingNumber + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", unitType='" + unitType + '\'' +
                ", cmdType='" + cmdType + '\'' +
                ", receiveTime='" + receiveTime + '\'' +
                ", callId='" + callId + '\'' +
                ", previewTime=" + previewTime +
                ", talkTime=" + talkTime +
                ", realRoomNumber='" + realRoomNumber + '\'' +
                ", msgForAnswer='" + msgForAnswer + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly, including
     * where the two ints sit, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(devIndex);
        parcel.writeString(unitNumber);
        parcel.writeString(devicePath);
        parcel.writeString(periodNumber);
        parcel.writeString(floorNumber);
        parcel.writeString(roomNumber);
        parcel.writeString(hikAccessToken);
        parcel.writeString(deviceSerial);
        parcel.writeString(communityName);
        parcel.writeString(buildingNumber);
        parcel.writeString(dateTime);
        parcel.writeString(unitType);
        parcel.writeString(cmdType);
        parcel.writeString(receiveTime);
        parcel.writeString(callId);
        parcel.writeInt(previewTime);
        parcel.writeInt(talkTime);
        parcel.writeString(realRoomNumber);
        parcel.writeString(msgForAnswer);
    }

    /**
     * Rebuilds an instance in writeToParcel's order; a new field has to be added at the same
     * position in both.
     */
    public VideoArgs(Parcel source) {
        devIndex = source.readString();
        unitNumber = source.readString();
        devicePath = source.readString();
        periodNumber = source.readString();
        floorNumber = source.readString();
        roomNumber = source.readString();
        hikAccessToken = source.readString();
        deviceSerial = source.readString();
        communityName = source.readString();
        buildingNumber = source.readString();
        dateTime = source.readString();
        unitType = source.readString();
        cmdType = source.readString();
        receiveTime = source.readString();
        callId = source.readString();
        previewTime = source.readInt();
        talkTime = source.readInt();
        realRoomNumber = source.readString();
        msgForAnswer = source.readString();
    }

    /**
     * Copies the device serial and address into the SDK's call info. The SDK room number comes
     * from realRoomNumber, not roomNumber, and communityName, the token and the timing values are
     * not passed.
     */
    public TalkCallInfo toTalkCallInfo() {
        TalkCallInfo talkCallInfo = new TalkCallInfo();
        talkCallInfo.setDeviceSerial(deviceSerial);
        talkCallInfo.setRoomNum(realRoomNumber);
        talkCallInfo.setPeriodNumber(periodNumber);
        talkCallInfo.setBuildingNumber(buildingNumber);
        talkCallInfo.setUnitNumber(unitNumber);
        talkCallInfo.setFloorNumber(floorNumber);
        talkCallInfo.setUnitType(unitType);
        return talkCallInfo;
    }
}
