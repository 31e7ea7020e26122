/*
 * Sets up push messaging and manages the device's push alias, with all state in static fields.
 * preInitPush configures the long-connection client and pre-initializes the SDK. initPush then
 * initializes it, registers the device and installs a custom-message handler, and in the main
 * process it also registers four device-vendor channels. A successful registration sets ready,
 * which gates setAlias2 and removeAlias. A removal requested before then is held in pendingAlias
 * and replayed on success when no user profile exists, and custom payloads go through
 * handlePayload to the application's red-dot notice.
 */
package app.push;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solvevo.architecture_core.logger.LoggerExtKt;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.zaltevex.core.MyApplication;
import com.zaltevex.core.entity.response.PassthroughMessageEntity;
import com.zaltevex.core.toplevel.UserHelperKt;
import com.zaltevex.core.utils.ManifestUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.JsonSyntaxException;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushHelper {

    private static final String TAG = "i";

    /**
     * In this class only onSuccess calls setReady, always with true, so once registration succeeds
     * the flag stays set.
     */
    private static boolean ready = false;

    /**
     * Holds the alias from the latest removeAlias call made before ready; each such call
     * overwrites it, so only one removal is replayed, and empty means none is pending.
     */
    private static String pendingAlias = "";

    /**
     * Returns the value just stored.
     */
    public static boolean setReady(boolean ready) {
        PushHelper.ready = ready;
        return ready;
    }

    public static String getPendingAlias() {
        return pendingAlias;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Public entry for custom payloads; the message handler below calls it on the main thread for
     * each custom message.
     */
    public static void dispatchCustomMessage(Context context, String customMessage) {
        handlePayload(context, customMessage);
    }

    private static void handlePayload(Context context, String payload) {
        LoggerExtKt.log(() -> "custom message payload: " + payload);
        // The payload is parsed as a PassthroughMessageEntity; only type "reddot" with a non-null
        // reddot reaches the application, and every other type, a missing one, an empty payload
        // or one that is not JSON is ignored.
        PassthroughMessageEntity customMessage;
        try {
            customMessage = GsonUtils.fromJson(payload, PassthroughMessageEntity.class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON is dropped silently; only JsonSyntaxException is caught, so any other
            // exception from parsing still propagates.
            return;
        }
        if (customMessage != null && "reddot".equals(customMessage.getType())) {
            if (customMessage.getReddot() != null)
                MyApplication.INSTANCE.noticeGlobalReddotMessage(customMessage.getReddot());
        }
    }

    //移除透传别名
    public static void removeAlias(Context context, String alias) {
        // Before registration succeeds the request is parked, not sent; the success callback
        // replays it only if no user profile is present at that moment.
        if (!ready) {
            pendingAlias = alias;
            return;
        }
        // Uses alias type "sl", the same type setAlias2 binds, so a removal matches the earlier
        // set; the result is only logged, never retried.
        PushAgent.getInstance(context).deleteAlias(alias, "sl", (isSuccess, message) -> {
            LoggerExtKt.log(() -> "删除透传别名" + "isSuccess：" + isSuccess + " message: " + message);
        });
    }

    public static void initPush(Context context) {
        LoggerExtKt.log(() -> {
            return "UMConfigure.init";
        });
        // The app key and channel come from ManifestUtils, the same values preInitPush passes to
        // preInit.
        UMConfigure.init(context,
                ManifestUtils.INSTANCE.getUMengAppKey(context),
                ManifestUtils.INSTANCE.getUMengChannelName(context),
                UMConfigure.DEVICE_TYPE_PHONE,
                ManifestUtils.INSTANCE.getUMMessageSecret());
        //获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // The resource package is fixed to "com.zaltevex.core" and is not read from the context.
        mPushAgent.setResourcePackageName("com.zaltevex.core");
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            // Runs after a successful register call; it marks the helper ready, then either binds
            // the signed-in user's id as alias or replays a parked removal, never both.
            @Override
            public void onSuccess(String deviceToken) {
                LoggerExtKt.logE(() -> "deviceToken --> " + deviceToken);
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                setReady(true);
                // Example: a profile with id "42" leads to setAlias2(context, "42"); no profile
                // and pendingAlias "42" leads to deleting alias "42", now accepted because ready
                // is true.
                if (UserHelperKt.getUserProfile() != null) {
                    setAlias2(context, UserHelperKt.getUserProfile().getId());
                } else if (!StringUtils.isEmpty(getPendingAlias())) {
                    removeAlias(context, getPendingAlias());
                }
            }

            @Override
            public void onFailure(String code, String desc) {
                // A failed registration is logged and leaves ready false, so every later
                // setAlias2 call does nothing.
                getTag();
                LoggerExtKt.logE(() -> "register failure：--> code:" + code + ",desc:" + desc);
            }
        });
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                super.dealWithCustomMessage(context, msg);
                // Moves dispatch and the click report onto the main thread, so
                // noticeGlobalReddotMessage runs there whichever thread delivers the message.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchCustomMessage(context, msg.custom);
                        // Tracked after dispatch in the same task, so the click is reported even
                        // when the payload is ignored.
                        UTrack.getInstance(context).trackMsgClick(msg);
                    }
                });
            }
        });
        // Other processes that call initPush still get the SDK init, registration and message
        // handler, but no vendor channels.
        if (isMainProcess(context)) {
            registerVendorChannels(context);
        }
    }

    public static boolean isMainProcess(Context context) {
        return UMUtils.isMainProgress(context);
    }

    public static void preInitPush(Context context) {
        // A failure while configuring the long-connection client is printed and swallowed, so
        // preInit below still runs.
        try {
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();

            // The app key is prefixed: a key "abc" becomes "umeng:abc".
            builder.setAppKey("umeng:" + ManifestUtils.INSTANCE.getUMengAppKey(context));
            builder.setAppSecret(ManifestUtils.INSTANCE.getUMMessageSecret());
            builder.setTag(AccsClientConfig.DEFAULT_CONFIGTAG);
            ACCSClient.init(context, builder.build());
            // Points registration at the same default config tag the client was just built with.
            TaobaoRegister.setAccsConfigTag(context, AccsClientConfig.DEFAULT_CONFIGTAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UMConfigure.preInit(context, ManifestUtils.INSTANCE.getUMengAppKey(context), ManifestUtils.INSTANCE.getUMengChannelName(context));
    }

    private static void registerVendorChannels(Context context) {
        // 小米通道注册
        MiPushRegistar.register(context, ManifestUtils.INSTANCE.getUMPushMIAppId(), ManifestUtils.INSTANCE.getUMPushMIKey());
        //华为通道注册
        HuaWeiRegister.register((Application) context.getApplicationContext());
        //OPPO通道注册
        OppoRegister.register(context,
                ManifestUtils.INSTANCE.getUMPushOPPOKey(),
                ManifestUtils.INSTANCE.getUMPushOPPOSecret());
        //vivo推送通道注册
        VivoRegister.register(context);
        LoggerExtKt.log(() -> {
            return "初始化厂商通道";
        });
    }

    //设置透传信息
    public static void setAlias2(Context context, String alias) {
        // Unlike removeAlias, a call made before ready is dropped, not queued; the registration
        // callback sets the alias for a user already signed in at that time.
        if (!ready)
            return;
        PushAgent.getInstance(context).setAlias(alias, "sl", (isSuccess, message) -> {
            LoggerExtKt.log(() -> "设置透传别名" + "isSuccess：" + isSuccess + " message: " + message);
        });
    }
}
