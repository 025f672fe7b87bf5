/*
 * Maps a lock user's role byte to a named role; each constant keeps its wire value, and fromValue
 * switches on that value.
 */
package com.brabevex.sdk.bean;

/**
 * Lock user roles.
 *
 */
public enum LockUserRole {

    /**
     * 管理员.
     */
    Manager(0x01),

    /**
     * 普通用户.
     */
    NomalUser(0x02),

    /**
     * 强制用户.
     */
    ForcedUser(0x03),

    /**
     * 时效性用户.
     */
    TimeBasedUser(0x04);

    public int value;

    LockUserRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Values outside 1-4, such as 0 or 5, fall back to NomalUser, so this never returns null.
     */
    public static LockUserRole fromValue(int v) {
        switch (v) {
            case 0x01: {
                return Manager;
            }

            case 0x02: {
                return NomalUser;
            }

            case 0x03: {
                return ForcedUser;
            }

            case 0x04: {
                return TimeBasedUser;
            }

            default: {
                return NomalUser;
            }
        }
    }
}
