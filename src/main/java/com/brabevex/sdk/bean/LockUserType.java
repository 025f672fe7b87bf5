package com.brabevex.sdk.bean;

/**
 * Kinds of lock user credentials.
 */
public enum LockUserType {

    /**
     * 密码.
     */
    Passowrd(0x01);

    public int value;

    LockUserType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null for a code that is not listed.
     */
    public static LockUserType fromValue(int v) {
        // Linear search over values(). An unlisted code such as 0x02 returns null, so callers must
        // check for it.
        for (LockUserType type : values()) {
            if (type.value == v) {
                return type;
            }
        }
        return null;
    }
}
