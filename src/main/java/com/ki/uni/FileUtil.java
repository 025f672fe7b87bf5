package com.ki.uni;

/**
 * Keeps the device shown on the splash of the mini program being opened: startUniApp stores it before the
 * SDK asks the splash provider for its view.
 */
public final class FileUtil {
    /**
     * Starts as a DeviceInfo with null fields, so a read before the first setDeviceInfo still gets
     * an object.
     */
    private static DeviceInfo deviceInfo = new DeviceInfo(null, null);

    private FileUtil() {
    }

    /**
     * Replaces the previous device, since only one is kept at a time.
     */
    public static void setDeviceInfo(DeviceInfo info) {
        deviceInfo = info;
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static final class DeviceInfo {
        public final String name;
        public final String pictureUrl;

        public DeviceInfo(String name, String pictureUrl) {
            this.name = name;
            this.pictureUrl = pictureUrl;
        }

        @Override
        public String toString() {
            return "DeviceInfo{name=" + name + ", pictureUrl=" + pictureUrl + "}";
        }
    }
}
