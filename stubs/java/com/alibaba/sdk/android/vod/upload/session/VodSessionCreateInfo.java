// Stand-in for the Aliyun VOD short-video upload SDK (com.aliyun.video.android:upload, not served): what to upload and with which credentials.
package com.alibaba.sdk.android.vod.upload.session;

import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;

public class VodSessionCreateInfo {
    private String videoPath;
    private String imagePath;
    private SvideoInfo svideoInfo;

    public String getVideoPath() { return videoPath; }
    public String getImagePath() { return imagePath; }
    public SvideoInfo getSvideoInfo() { return svideoInfo; }

    public static class Builder {
        private final VodSessionCreateInfo info = new VodSessionCreateInfo();

        public Builder setVideoPath(String videoPath) { info.videoPath = videoPath; return this; }
        public Builder setImagePath(String imagePath) { info.imagePath = imagePath; return this; }
        /**
         * The credential, expiry and network settings are dropped here, while the SDK keeps them
         * in the session info for the upload.
         */
        public Builder setAccessKeyId(String accessKeyId) { return this; }
        public Builder setAccessKeySecret(String accessKeySecret) { return this; }
        public Builder setSecurityToken(String securityToken) { return this; }
        public Builder setExpriedTime(String expriedTime) { return this; }
        public Builder setSvideoInfo(SvideoInfo svideoInfo) { info.svideoInfo = svideoInfo; return this; }
        public Builder setVodHttpClientConfig(VodHttpClientConfig config) { return this; }

        public VodSessionCreateInfo build() {
            return info;
        }
    }
}
