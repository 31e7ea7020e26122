// Stand-in for the Aliyun VOD short-video upload SDK (com.aliyun.video.android:upload, not served): reads the video and cover files and hands back, on a worker thread as the SDK does, a video id made from the video's bytes and the address at which the VOD service (the stand-in server at the system property app.baseUrl, route vod/upload) serves the cover; like the VOD library, it keeps each uploaded video's title by id.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {
    /** Uploaded videos: id to title. */
    public static final Map<String, String> uploaded = new ConcurrentHashMap<>();

    public VODSVideoUploadClientImpl(Context context) {
    }

    @Override
    public void init() {
    }

    @Override
    public void uploadWithVideoAndImg(VodSessionCreateInfo info, VODSVideoUploadCallback callback) {
        new Thread(() -> {
            try {
                byte[] video = Files.readAllBytes(new File(info.getVideoPath()).toPath());
                File cover = new File(info.getImagePath());
                String coverUrl = uploadCover(cover);
                callback.onUploadProgress(video.length, video.length);
                String id = new BigInteger(1, MessageDigest.getInstance("MD5").digest(video)).toString(16);
                uploaded.put("vod-" + id, info.getSvideoInfo().getTitle());
                callback.onUploadSucceed("vod-" + id, coverUrl);
            } catch (Exception e) {
                // Every failure, including a failed cover request, is reported with the code
                // FileNotExist, whereas the SDK reports each kind of error with its own code.
                callback.onUploadFailed("FileNotExist", String.valueOf(e.getMessage()));
            }
        }).start();
    }

    /** Sends the cover to the VOD service and returns the address it serves it at. */
    private static String uploadCover(File cover) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("cover", cover.getName(), RequestBody.create(MediaType.parse("image/png"), cover)).build();
        Request request = new Request.Builder().url(System.getProperty("app.baseUrl") + "vod/upload").post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data").getString("cover_url");
        }
    }

    @Override
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expriedTime) {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void release() {
    }
}
