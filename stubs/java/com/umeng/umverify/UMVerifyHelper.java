// Stand-in for Umeng one-click login (com.umeng.umsdk:uverify, not served). This device's number is the system property
// "umverify.phone": when it is set, the environment check passes and the auth page returns a token for that number
// (the token is the number itself, which the stub server's auth/login resolves); when it is not set, the check fails.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

public class UMVerifyHelper {
    private static final String UNAVAILABLE = "{\"code\":\"600008\",\"msg\":\"No SIM number on this device\"}";

    private UMTokenResultListener checkListener;
    private UMTokenResultListener authListener;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.checkListener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    private static String phone() {
        return System.getProperty("umverify.phone", "");
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void checkEnvAvailable(int type) {
        if (checkListener == null) return;
        if (phone().isEmpty()) checkListener.onTokenFailed(UNAVAILABLE);
        else checkListener.onTokenSuccess("{\"code\":\"600024\"}");
    }

    public void accelerateLoginPage(int timeout, UMPreLoginResultListener listener) {
        if (phone().isEmpty()) listener.onTokenFailed("", UNAVAILABLE);
        else listener.onTokenSuccess("stand-in");
    }

    public void setAuthListener(UMTokenResultListener listener) {
        this.authListener = listener;
    }

    /** The auth page opens (600001), then returns the token (600000), both after the caller's turn, as the SDK does. */
    public void getLoginToken(Context context, int timeout) {
        UMTokenResultListener listener = authListener;
        if (listener == null) return;
        String number = phone();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (number.isEmpty()) {
                listener.onTokenFailed(UNAVAILABLE);
                return;
            }
            listener.onTokenSuccess("{\"code\":\"600001\"}");
            listener.onTokenSuccess("{\"code\":\"600000\",\"token\":\"" + number + "\"}");
        });
    }

    public String getVerifyId(Context context) {
        return "";
    }

    public void quitLoginPage() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) {
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
    }

    public void setUIClickListener(Object listener) {
    }
}
