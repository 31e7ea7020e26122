// Stand-in for Umeng SMS's code-request callback (com.umeng.sms, not served).
package com.umeng.sms.listener;

public interface UMSMSCodeListener {
    void getCodeSuccess(String ret);

    void getCodeFailed(int errCode, String errMsg);
}
