// Stand-in for Umeng SMS verification (com.umeng.sms, not served): "sends" a random 6-digit code for the phone by writing it
// to the log (tag UMSMS), and accepts only that code; the check's token is the verified phone, which auth/login resolves.
package com.umeng.sms;

import android.content.Context;
import android.util.Log;

import com.umeng.sms.listener.UMSMSCheckListener;
import com.umeng.sms.listener.UMSMSCodeListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class UMSMS {
    private static final Map<String, String> codes = new HashMap<>();

    public static void setSMSSDKInfo(Context context, String secret) {
    }

    /**
     * Never reports getCodeFailed here; a new request for the phone replaces its code.
     */
    public static void getVerificationCode(String phone, String templateId, UMSMSCodeListener listener) {
        String code = String.format("%06d", new Random().nextInt(1_000_000));
        codes.put(phone, code);
        Log.i("UMSMS", "code for " + phone + ": " + code);
        listener.getCodeSuccess("{\"success\":true}");
    }

    public static void commitVerificationCode(String phone, String code, UMSMSCheckListener listener) {
        if (code.equals(codes.get(phone))) {
            codes.remove(phone);
            listener.checkCodeSuccess("{\"success\":true,\"data\":{\"verifyStatus\":true,\"token\":\"" + phone + "\"}}");
        } else {
            listener.checkCodeFailed(1002, "Wrong verification code");
        }
    }
}
