// Stand-in for Umeng one-click login's result model (com.umeng.umsdk:uverify, not served): reads code, token and msg from the JSON text.
package com.umeng.umverify.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UMTokenRet {
    private String code;
    private String token;
    private String msg;

    public static UMTokenRet fromJson(String json) {
        UMTokenRet ret = new UMTokenRet();
        try {
            JSONObject object = new JSONObject(json);
            ret.code = object.optString("code", null);
            ret.token = object.optString("token", null);
            ret.msg = object.optString("msg", null);
        } catch (JSONException | NullPointerException e) {
            // left empty: an unreadable result has no code
        }
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getMsg() {
        return msg;
    }
}
