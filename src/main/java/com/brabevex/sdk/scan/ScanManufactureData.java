/*
 * Decodes the manufacturer bytes of a scan record into a device address, category, bind state and
 * version. parse logs the raw bytes, then reads fixed offsets only when the array is long enough.
 * A short payload therefore leaves mac null and category 0. Where the bind flag sits depends on
 * the record length, and the flag byte is mapped onto the nested BindStatus enum.
 */
package com.brabevex.sdk.scan;

import app.util.HexUtils;
import app.util.LogUtil;

public class ScanManufactureData {
    public String mac;
    public int category;
    public BindStatus bindStatus;
    public String version;

    public String getMac() {
        return mac;
    }

    public int getCategory() {
        return category;
    }

    public BindStatus getBindStatus() {
        return bindStatus;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "ScanManufactureData{mac='" + mac + "', category=" + category + ", state=" + bindStatus
                + ", version='" + version + "'}";
    }

    public enum BindStatus {
        NotBind(0),
        Binded(1),
        Binding(2);

        public int code;

        BindStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Returns null for an empty array. The first 12 bytes become the mac text, and bytes 12-13
     * form a big-endian category, e.g. 0x01 0x02 gives 258.
     */
    public static ScanManufactureData parse(byte[] bytes) {
        int mlen = bytes.length;
        if (mlen <= 0) {
            return null;
        }
        LogUtil.debug("LockBluetoothService", "================================== len == " + mlen);
        LogUtil.debug("LockBluetoothService", "scan leCallback ManufactureData: " + HexUtils.toHex(bytes));
        ScanManufactureData record = new ScanManufactureData();
        if (mlen >= 12) {
            byte[] devBytes = new byte[12];
            System.arraycopy(bytes, 0, devBytes, 0, 12);
            String mac = new String(devBytes);
            record.mac = mac;
        }
        if (mlen >= 14) {
            byte[] catBytes = new byte[2];
            System.arraycopy(bytes, 12, catBytes, 0, 2);
            int category = ((catBytes[0] & 0xFF) << 8) + ((catBytes[1] & 0xFF));
            record.category = category;
        }
        // Records under 18 bytes use their last byte as the flag and keep an empty version; e.g. a
        // 14-byte record reads its flag from index 13.
        int index = mlen - 1;
        byte flag = bytes[index];
        String version = "";
        // Longer records carry a version, and the bind flag sits 4 bytes before the end
        if (mlen >= 18) {
            byte[] verBytes = new byte[3];
            index = mlen - 4;
            flag = bytes[index];
            System.arraycopy(bytes, 15, verBytes, 0, 3);
            version = new String(verBytes);
        }

        // Any flag byte other than 0, 1 or 2, including negative bytes, maps to NotBind.
        switch (flag) {
            case 0:
                record.bindStatus = BindStatus.NotBind;
                break;

            case 1:
                record.bindStatus = BindStatus.Binded;
                break;

            case 2:
                record.bindStatus = BindStatus.Binding;
                break;

            default:
                record.bindStatus = BindStatus.NotBind;
        }

        record.version = version;
        return record;
    }
}
