// Stand-in for Umeng SMS's code-check callback (com.umeng.sms, not served).
package com.umeng.sms.listener;

public interface UMSMSCheckListener {
    void checkCodeSuccess(String ret);

    void checkCodeFailed(int errCode, String errMsg);
}
