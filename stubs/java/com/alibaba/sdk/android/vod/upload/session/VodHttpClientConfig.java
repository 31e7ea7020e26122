// Stand-in for the Aliyun VOD short-video upload SDK (com.aliyun.video.android:upload, not served): network settings for the upload.
package com.alibaba.sdk.android.vod.upload.session;

public class VodHttpClientConfig {
    public static class Builder {
        private final VodHttpClientConfig config = new VodHttpClientConfig();

        /**
         * All three network settings are dropped here; the SDK's builder keeps them.
         */
        public Builder setMaxRetryCount(int maxRetryCount) {
            return this;
        }

        public Builder setConnectionTimeout(int connectionTimeout) {
            return this;
        }

        public Builder setSocketTimeout(int socketTimeout) {
            return this;
        }

        public VodHttpClientConfig build() {
            return config;
        }
    }
}
