// Stand-in for Umeng one-click login's page styling (com.umeng.umsdk:uverify, not served): the builder accepts the settings and keeps none.
package com.umeng.umverify.view;

/**
 * Each setter returns the same builder unchanged, and create() gives a new config that holds none
 * of the settings.
 */
public class UMAuthUIConfig {
    public static class Builder {
        public Builder setStatusBarColor(int color) { return this; }
        public Builder setLightColor(boolean light) { return this; }
        public Builder setNavHidden(boolean hidden) { return this; }
        public Builder setSwitchAccHidden(boolean hidden) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        public Builder setNumFieldOffsetY_B(int offset) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setLogBtnOffsetY_B(int offset) { return this; }
        public Builder setLogBtnBackgroundPath(String path) { return this; }
        public Builder setUncheckedImgPath(String path) { return this; }
        public Builder setCheckedImgPath(String path) { return this; }
        public Builder setLogBtnText(String text) { return this; }
        public Builder setPrivacyTextSize(int size) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int color) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig();
        }
    }
}
