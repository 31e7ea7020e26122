// Stand-in for Umeng one-click login's token callback (com.umeng.umsdk:uverify, not served).
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
