/*
 * Holds one lock user record and decodes it from the raw bytes a lock sends. fromBytes uses isExt
 * to pick one of two fixed layouts. It reads each field only when the array is long enough to hold
 * it and stores it through the setters. Fields past the end of a short array keep their defaults
 * of 0, false or null. The role byte is resolved through LockUserRole. In the extended layout the
 * user type, through LockUserType, decides whether the trailing password bytes are read.
 */
package com.brabevex.sdk.bean;

import app.util.ByteUtils;
import app.util.HexUtils;

import java.io.Serializable;
import java.sql.Timestamp;

public class LockUser implements Serializable {
    public String id;
    public String username;

    /**
     * @see #getUserId()
     */
    public int userId;

    /**
     * @see #getUsertype()
     */
    public int usertype;

    /**
     * Only the extended layout of fromBytes stores this role byte; the other layout derives
     * ismanager from its role byte without keeping it.
     */
    public int userattribute;

    /** password, as hex of the raw password bytes */
    public String password;

    /** temporary password, as text of the raw password bytes */
    public String temporaryPassword;

    /**
     * Is manager or not.
     */
    public boolean ismanager;

    public Timestamp createtime;

    public Timestamp usetime;

    public int activeminute;

    public String lockId;

    public boolean enable;

    public int status;

    /**
     * Start time, read as Unix seconds.
     */
    public Timestamp starttime;

    /**
     * End time, read as Unix seconds.
     */
    public Timestamp endtime;

    /**
     * 使用次数
     */
    public int usetimes;

    /**
     * 用户使用时间信息
     */
    public int userdateinfo;


    public String credentialsId;


    public int getUserId() {
        return userId;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public void setUserattribute(int userattribute) {
        this.userattribute = userattribute;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTemporaryPassword(String temporaryPassword) {
        this.temporaryPassword = temporaryPassword;
    }

    public void setIsmanager(boolean ismanager) {
        this.ismanager = ismanager;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setStarttime(Timestamp starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(Timestamp endtime) {
        this.endtime = endtime;
    }

    public void setUsetimes(int usetimes) {
        this.usetimes = usetimes;
    }

    public void setUserdateinfo(int userdateinfo) {
        this.userdateinfo = userdateinfo;
    }

    @Override
    public String toString() {
        return "LockUser{id='" + id + "', username='" + username + "', usertype=" + usertype + ", userId=" + userId
                + ", temporaryPassword='" + temporaryPassword + "', password='" + password + "', ismanager=" + ismanager
                + ", createtime=" + createtime + ", usetime=" + usetime + ", activeminute=" + activeminute
                + ", lockId='" + lockId + "', enable=" + enable + ", status=" + status + ", usetimes=" + usetimes
                + ", userattribute=" + userattribute + ", userdateinfo=" + userdateinfo + ", credentialsId='"
                + credentialsId + "', starttime=" + starttime + ", endtime=" + endtime + "}";
    }

    /**
     * Decodes a user from bytes, with isExt selecting the layout. Extended layout: 0-1 user id, 2
     * enable, 3 type, 4 role, 5-8 start, 9-12 end, 13 date info, 14-21 password. Standard layout:
     * 0-1 user id, 2 enable bit and type, 3 role, 4-7 start, 8-11 end, 12-13 use count, 14-15 date
     * info. An array shorter than 2 yields a user with every field at its default.
     */
    public static LockUser fromBytes(byte[] bytes, boolean isExt) {
        LockUser user = new LockUser();
        int len = bytes.length;
        if (len >= 2) { // userid
            user.setUserId(ByteUtils.twoBytesToInt(bytes, 0));
        }

        if (isExt) {
            if (len >= 3) {
                // Only a value of exactly 1 enables the user, so 0 or 2 leave it disabled; the
                // mask reads the signed byte as 0-255.
                boolean enabled = ((bytes[2] & 0x000000ff) == 1);
                user.setEnable(enabled);
            }

            if (len >= 4) {
                int usertype = bytes[3] & 0x000000ff;
                user.setUsertype(usertype);
            }

            if (len >= 5) {
                int userattribute = bytes[4] & 0x000000ff;
                user.setUserattribute(userattribute);
                // Any role value other than 1 gives a non-manager, because fromValue falls back to
                // NomalUser for unknown values.
                LockUserRole lockUserRole = LockUserRole.fromValue(userattribute);
                if (lockUserRole == LockUserRole.Manager) {
                    user.setIsmanager(true);
                }
                else {
                    user.setIsmanager(false);
                }
            }

            if (len >= 9) {
                // Wire times are Unix seconds; multiplying by 1000L gives milliseconds in long
                // arithmetic, e.g. 1,600,000,000 becomes 1,600,000,000,000, which an int could not
                // hold.
                user.setStarttime(new Timestamp(ByteUtils.fourBytesToInt(bytes, 5) * 1000L));
            }

            if (len >= 13) {
                user.setEndtime(new Timestamp(ByteUtils.fourBytesToInt(bytes, 9) * 1000L));
            }

            if (len >= 14) {
                int value = bytes[13] & 0x000000ff;
                user.setUserdateinfo(value);
            }

            if (len >= 22) {
                LockUserType lockUserType = LockUserType.fromValue(user.getUsertype());
                // The eight password bytes are read only for the password type; other types leave
                // both password fields null. The same bytes are kept twice, hex-encoded and as a
                // String built from them.
                if (lockUserType == LockUserType.Passowrd) {
                    byte[] pwdBytes = new byte[8];
                    System.arraycopy(bytes, 14, pwdBytes, 0, 8);

                    user.setPassword(HexUtils.toHex(pwdBytes));
                    user.setTemporaryPassword(new String(pwdBytes));
                }
            }
        }
        else {

            if (len >= 3) { // enabled bit | type
                // The low 7 bits give the type and a clear top bit means enabled: 0x03 is type 3
                // enabled, 0x83 is type 3 disabled.
                int usertype = bytes[2] & 0x0000007f;
                user.setUsertype(usertype);
                boolean enabled = (((bytes[2] & 0x000000ff) >> 7) == 0);
                user.setEnable(enabled);
            }

            if (len >= 4) { // is manager
                int userattribute = (bytes[3] & 0x000000ff);
                LockUserRole lockUserRole = LockUserRole.fromValue(userattribute);
                if (lockUserRole == LockUserRole.Manager) {
                    user.setIsmanager(true);
                }
                else {
                    user.setIsmanager(false);
                }
            }

            if (len >= 8) { // start time
                user.setStarttime(new Timestamp(ByteUtils.fourBytesToInt(bytes, 4) * 1000L));
            }

            if (len >= 12) { // end time
                user.setEndtime(new Timestamp(ByteUtils.fourBytesToInt(bytes, 8) * 1000L));
            }

            if (len >= 14) { // use times
                // Use count exists only in this layout, and date info takes two bytes here against
                // one byte in the extended layout.
                user.setUsetimes(ByteUtils.twoBytesToInt(bytes, 12));
            }

            if (len >= 16) { // use time information.
                user.setUserdateinfo(ByteUtils.twoBytesToInt(bytes, 14));
            }
        }

        return user;
    }
}
