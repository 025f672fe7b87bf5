// Stand-in for HCNetSDK's device information (com.neutral.netsdk, not served): what a device tells at login.
package com.neutral.netsdk;

public class NET_DVR_DEVICEINFO_V30 {
    public byte byAlarmInPortNum;
    public byte byAlarmOutPortNum;
    public byte byDiskNum;
    public byte byDVRType;
    public byte byChanNum;
    public byte byStartChan;
    public byte byAudioChanNum;
    public byte byIPChanNum;
    public byte byZeroChanNum;
    public byte byStartDChan;
    public byte byStartDTalkChan;
    public byte byHighDChanNum;
}
