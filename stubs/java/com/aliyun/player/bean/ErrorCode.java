// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer, not served; its player is native code): error codes.
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_UNKNOWN(0),
    ERROR_SERVER_POP_TOKEN_EXPIRED(1);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
