package e.n.a.ble;

import android.util.SparseArray;

/**
 * Reads a BLE advertisement: a run of structures, each a length byte, a type byte and (length - 1) bytes of data.
 * Type 0xFF is manufacturer data, whose first two bytes are the company id, low byte first.
 */
public class AdvertisementParser {
    public final SparseArray<byte[]> manufacturerData = new SparseArray<>();

    public static AdvertisementParser parse(byte[] scanRecord) {
        AdvertisementParser record = new AdvertisementParser();
        int i = 0;
        // A zero length byte ends the structures, and parsing stops there.
        while (i + 1 < scanRecord.length && scanRecord[i] != 0) {
            int length = scanRecord[i] & 0xFF;
            // The structure ends at index i + length, so that index must lie inside the record.
            // length >= 3 ensures both company id bytes exist.
            if (i + length < scanRecord.length && length >= 3 && (scanRecord[i + 1] & 0xFF) == 0xFF) {
                byte[] data = new byte[length - 3];
                System.arraycopy(scanRecord, i + 4, data, 0, data.length);
                // Low byte first: 0x4C then 0x00 gives 76. A repeated company id keeps the later
                // data.
                record.manufacturerData.put((scanRecord[i + 2] & 0xFF) | (scanRecord[i + 3] & 0xFF) << 8, data);
            }
            // Skips the length byte plus the length bytes that follow it.
            i += length + 1;
        }
        return record;
    }

    public byte[] getManufacturerData(int companyId) {
        return manufacturerData.get(companyId);
    }

    /**
     * Category 433 (0x01B1): a lock with a 433 MHz link, as the name reads; only a log line asks.
     */
    public static boolean isLock433(int category) {
        return category == 433;
    }
}
