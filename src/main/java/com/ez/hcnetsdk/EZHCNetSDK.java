/*
 * Wraps an HCNetSDK instance in a lazily created shared object and turns device login into a user
 * id plus a filled DevInfo. getInstance builds the wrapper under sLock, but only once
 * HCNetSDK.getInstance yields a non-null SDK. lonIn returns the id that logout later takes.
 * release clears the SDK reference under the same lock, while the shared wrapper is kept. After
 * that, logout returns false and lonIn returns -1.
 */
package com.ez.hcnetsdk;

import com.neutral.netsdk.HCNetSDK;
import com.neutral.netsdk.NET_DVR_DEVICEINFO_V30;

/**
 * Wrapper around HCNetSDK.
 */
public class EZHCNetSDK {

    public HCNetSDK		mHCNetSDK;

    public static EZHCNetSDK sEZHCNetSDK;
    /**
     * Guards both the lazy creation in getInstance and the clearing in release.
     */
    public static Object sLock = new Object();

    public EZHCNetSDK(HCNetSDK hcNetSdk) {
        mHCNetSDK = hcNetSdk;
    }

    /**
     * When the SDK is null, it returns null without caching anything, so a later call tries again.
     */
    public static EZHCNetSDK getInstance() {
        synchronized (sLock) {
            if (sEZHCNetSDK == null) {
                HCNetSDK hCNetSDK = HCNetSDK.getInstance();
                if(hCNetSDK == null) {
                    return null;
                }
                sEZHCNetSDK = new EZHCNetSDK(hCNetSDK);
            }
        }
        return sEZHCNetSDK;
    }

    public HCNetSDK getHCNetSDK() {
        return mHCNetSDK;
    }

    /**
     * Logs out of a device.
     * @return true on success, false otherwise
     */
    public boolean logout(int lUserID) {
        // -1 is the id lonIn returns on failure, so there is no session to end.
        if(mHCNetSDK == null || lUserID == -1) {
            return false;
        }
        return mHCNetSDK.NET_DVR_Logout_V30(lUserID);
    }

    /**
     * Logs in to a device through HCNetSDK.
     * @param ip
     * @param port
     * @param username
     * @param password
     * @param devInfo
     * @return the user id, or -1 on failure
     */
    public int lonIn(String ip, int port,String username,String password, DevInfo devInfo) {

        // port < 1 rejects 0 and negative ports. Username and password are not checked and are
        // passed on as given.
        if(mHCNetSDK == null|| ip == null || port < 1 || devInfo == null) {
            return -1;
        }

        // Stays 0 when login succeeds, so it also serves as the success test below.
        int lErrorCode = 0;
        NET_DVR_DEVICEINFO_V30 deviceInfo = new NET_DVR_DEVICEINFO_V30();
        int lUserID = mHCNetSDK.NET_DVR_Login_V30(ip, port, username, password, deviceInfo);
        if (lUserID == -1) {
            lErrorCode = mHCNetSDK.NET_DVR_GetLastError();
        }
        // Written on both success and failure. For example, SDK error 7 becomes result 50007.
        devInfo.result = getResult(lErrorCode);
        // Device fields are copied only on success. On failure, devInfo keeps whatever values it
        // already held.
        if (lErrorCode == 0) {
            devInfo.iAlarmInPortNum = deviceInfo.byAlarmInPortNum;
            devInfo.iAlarmOutPortNum = deviceInfo.byAlarmOutPortNum;
            devInfo.iDiskNum = deviceInfo.byDiskNum;
            devInfo.iDVRType = deviceInfo.byDVRType;
            devInfo.iChanNum = deviceInfo.byChanNum;
            devInfo.iStartChan = deviceInfo.byStartChan;
            devInfo.iAudioChanNum = deviceInfo.byAudioChanNum;
            devInfo.iIPChanNum = deviceInfo.byIPChanNum;
            devInfo.iZeroChanNum = deviceInfo.byZeroChanNum;
            // Gets the same byDVRType value as iDVRType.
            devInfo.ievType = deviceInfo.byDVRType;
            devInfo.iStartDChan = deviceInfo.byStartDChan;
            devInfo.iStartDTalkChan = deviceInfo.byStartDTalkChan;
            devInfo.iHighDChanNum = deviceInfo.byHighDChanNum;
        }
        return lUserID;
    }

    /**
     * Releases HCNetSDK.
     */
    public void release() {
        synchronized (sLock) {
            // sEZHCNetSDK still points at this wrapper, so getInstance keeps returning it with a
            // null SDK.
            mHCNetSDK = null;
        }
    }
    /**
     * Maps an SDK error code to a result code; 0 stays 0.
     */
    public int getResult(int lErrorCode) {
        if (lErrorCode == 0) {
            return 0;
        } else {
            // Offsets any non-zero SDK code, for example 3 becomes 50003.
            return 50000 + lErrorCode;
        }
    }

    /**
     * Device information filled in on login.
     */
    public static class DevInfo {
        public int iAlarmInPortNum = 0;
        public int iAlarmOutPortNum = 0;
        public int iDiskNum = 0;
        public int iDVRType = 0;
        public int iChanNum = 0;
        public int iStartChan = 0;
        public int iAudioChanNum = 0;
        public int iIPChanNum = 0;
        public int iZeroChanNum = 0;
        public int ievType = 0;
        public int iStartDChan = 0;
        public int iStartDTalkChan = 0;
        public int iHighDChanNum = 0;
        /**
         * 0 after a successful login, otherwise 50000 plus the SDK error code.
         */
        public int result = 0;
    }
}
