// Stand-in for Umeng SMS verification (com.umeng.sms, not served): no SMS service here, so no code is sent and no code passes the check.
package com.umeng.sms;

import android.content.Context;

import com.umeng.sms.listener.UMSMSCheckListener;
import com.umeng.sms.listener.UMSMSCodeListener;

public class UMSMS {
    private static final int ERROR_NO_SERVICE = -1;

    public static void setSMSSDKInfo(Context context, String secret) {
    }

    public static void getVerificationCode(String phone, String templateId, UMSMSCodeListener listener) {
        listener.getCodeFailed(ERROR_NO_SERVICE, "SMS service not available");
    }

    public static void commitVerificationCode(String phone, String code, UMSMSCheckListener listener) {
        listener.checkCodeFailed(ERROR_NO_SERVICE, "SMS service not available");
    }
}
