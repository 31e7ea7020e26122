// Stand-in for Umeng one-click login's custom-layout registration (com.umeng.umsdk:uverify, not served).
package com.umeng.umverify.view;

public class UMAuthRegisterXmlConfig {
    public static class Builder {
        public Builder setLayout(int layoutId, UMAbstractPnsViewDelegate delegate) {
            return this;
        }

        public UMAuthRegisterXmlConfig build() {
            return new UMAuthRegisterXmlConfig();
        }
    }
}
