package app.install;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;

import com.zaltevex.core.entity.response.SettingEntity;
import com.zaltevex.core.utils.SettingKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppHelper {

    public static final String APP_PACKAGE_NAME = "com.zaltevex.cjxxwz";

    /**
     * Linear scan over getInstalledPackages(0). A null or empty name returns false before any
     * query, and a null or empty package list also yields false. Each call fetches the whole list
     * again, so findAvailableStore, which can probe up to twelve packages, repeats the query once
     * per probe.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty())
            return false;

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfo = pm.getInstalledPackages(0);

        if (packageInfo == null || packageInfo.isEmpty()) {
            return false;
        }

        for (int i = 0; i < packageInfo.size(); i++) {
            if (packageName.equals(packageInfo.get(i).packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when at least one activity matches the intent. Callers use it to avoid starting an
     * intent with no handler, because startActivity throws ActivityNotFoundException in that case.
     * When a class name is set explicitly, only that component can match.
     */
    @SuppressLint("WrongConstant")
    public static boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> activities = manager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return activities.size() > 0;
    }

    public static void launchApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Launches only after the install check; a package with no launcher activity yields a
        // null intent and gets the same toast as a missing one.
        Intent launchIntent = isAppInstalled(context, packageName) ? packageManager.getLaunchIntentForPackage(packageName) : null;
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        } else {
            Toast.makeText(context, "启动失败，请手动打开", Toast.LENGTH_SHORT).show();
        }
    }

    public static class MarketLauncher {

        /**
         * Mutable holder pairing a store's package name with the activity to target in it.
         */
        public static class StoreInfo {
            private String packageName;
            private String activityName;

            public StoreInfo(String packageName, String activityName) {
                this.packageName = packageName;
                this.activityName = activityName;
            }

            public String getActivityName() {
                return activityName;
            }

            public String getPackageName() {
                return packageName;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }
        }

        // 小米
        public static final String XIAOMI_PACKAGE = "com.xiaomi.market";
        public static final String XIAOMI_ACTIVITY = "com.xiaomi.market.ui.AppDetailActivity";
        // 魅族
        public static final String MEIZU_PACKAGE = "com.meizu.mstore";
        public static final String MEIZU_ACTIVITY = "com.meizu.flyme.appcenter.activitys.AppMainActivity";
        // vivo
        public static final String BBK_PACKAGE = "com.bbk.appstore";
        public static final String BBK_ACTIVITY = "com.bbk.appstore.ui.AppStoreTabActivity";
        // oppo
        public static final String OPPO_PACKAGE = "com.oppo.market";
        public static final String OPPO_ACTIVITY = "a.a.a.aoz";
        // 华为
        public static final String HUAWEI_PACKAGE = "com.huawei.appmarket";
        public static final String HUAWEI_ACTIVITY = "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity";
        // 中兴
        public static final String ZTE_PACKAGE = "zte.com.market";
        public static final String ZTE_ACTIVITY = "zte.com.market.view.zte.drain.ZtDrainTrafficActivity";
        // 360
        public static final String QIHOO_PACKAGE = "com.qihoo.appstore";
        public static final String QIHOO_ACTIVITY = "com.qihoo.appstore.distribute.SearchDistributionActivity";
        // 酷安
        public static final String COOLAPK_PACKAGE = "com.coolapk.market";
        public static final String COOLAPK_ACTIVITY = "com.coolapk.market.activity.AppViewActivity";
        // 腾讯
        public static final String TENCENT_PACKAGE = "com.tencent.android.qqdownloader";
        public static final String TENCENT_ACTIVITY = "com.tencent.pangu.link.LinkProxyActivity";
        // pp
        public static final String PP_PACKAGE = "com.pp.assistant";
        public static final String PP_ACTIVITY = "com.pp.assistant.activity.MainActivity";
        // 豌豆荚
        public static final String WANDOUJIA_PACKAGE = "com.wandoujia.phoenix2";
        public static final String PP_MAIN_ACTIVITY = "com.pp.assistant.activity.PPMainActivity";
        // UC
        public static final String UC_PACKAGE = "com.UCMobile";
        public static final String UC_MAIN_ACTIVITY = "com.pp.assistant.activity.PPMainActivity";

        /**
         * Package-to-activity map that the static block fills with the XIAOMI pair only;
         * findAvailableStore uses its own if-chain instead of this map.
         */
        public static HashMap<String, String> storeActivities = new HashMap<>();

        static {
            storeActivities.put(XIAOMI_PACKAGE, XIAOMI_ACTIVITY);
        }

        /**
         * Returns {package, activity} for the first installed store in the order the chain tests
         * them, from XIAOMI_PACKAGE first to UC_PACKAGE last, or null if none is installed. For
         * example, a device with both HUAWEI_PACKAGE and TENCENT_PACKAGE gets the HUAWEI pair,
         * because that package is tested earlier.
         */
        private static String[] findAvailableStore(Context context) {
            String[] infos = new String[2];
            if (isAppInstalled(context, XIAOMI_PACKAGE)) {
                infos[0] = XIAOMI_PACKAGE;
                infos[1] = XIAOMI_ACTIVITY;
            } else if (isAppInstalled(context, BBK_PACKAGE)) {
                infos[0] = BBK_PACKAGE;
                infos[1] = BBK_ACTIVITY;
            } else if (isAppInstalled(context, OPPO_PACKAGE)) {
                infos[0] = OPPO_PACKAGE;
                infos[1] = OPPO_ACTIVITY;
            } else if (isAppInstalled(context, HUAWEI_PACKAGE)) {
                infos[0] = HUAWEI_PACKAGE;
                infos[1] = HUAWEI_ACTIVITY;
            } else if (isAppInstalled(context, ZTE_PACKAGE)) {
                infos[0] = ZTE_PACKAGE;
                infos[1] = ZTE_ACTIVITY;
            } else if (isAppInstalled(context, COOLAPK_PACKAGE)) {
                infos[0] = COOLAPK_PACKAGE;
                infos[1] = COOLAPK_ACTIVITY;
            } else if (isAppInstalled(context, QIHOO_PACKAGE)) {
                infos[0] = QIHOO_PACKAGE;
                infos[1] = QIHOO_ACTIVITY;
            } else if (isAppInstalled(context, MEIZU_PACKAGE)) {
                infos[0] = MEIZU_PACKAGE;
                infos[1] = MEIZU_ACTIVITY;
            } else if (isAppInstalled(context, TENCENT_PACKAGE)) {
                infos[0] = TENCENT_PACKAGE;
                infos[1] = TENCENT_ACTIVITY;
            } else if (isAppInstalled(context, PP_PACKAGE)) {
                infos[0] = PP_PACKAGE;
                infos[1] = PP_ACTIVITY;
            } else if (isAppInstalled(context, WANDOUJIA_PACKAGE)) {
                infos[0] = WANDOUJIA_PACKAGE;
                infos[1] = PP_MAIN_ACTIVITY;
            } else if (isAppInstalled(context, UC_PACKAGE)) {
                infos[0] = UC_PACKAGE;
                infos[1] = UC_MAIN_ACTIVITY;
            }
            // infos[0] stays null when no branch matched. TextUtils.isEmpty treats null as empty,
            // so callers get null rather than an array of two nulls.
            if (TextUtils.isEmpty(infos[0])) {
                return null;
            }

            return infos;
        }

        /**
         * Maps an app package name to the ordered store package list from the remote setting;
         * loadRemoteStores only ever fills it for APP_PACKAGE_NAME.
         */
        public static HashMap<String, List<String>> storePackages = new HashMap<>();

        /**
         * Collects the package of each remote app_stores entry, keeping the remote order. When the
         * setting is null or the list is empty, it returns before clearing, so earlier contents
         * survive. Otherwise the map is cleared, and it is refilled only when the running app's
         * package equals APP_PACKAGE_NAME; any other package leaves it empty.
         */
        private static void loadRemoteStores() {
            SettingEntity setting = SettingKt.getRemoteSetting();
            if (setting == null || setting.getApp_stores() == null || setting.getApp_stores().size() <= 0)
                return;
            List<String> remotePackages = new ArrayList<>();
            for (int i = 0; i < setting.getApp_stores().size(); i++) {
                remotePackages.add(setting.getApp_stores().get(i).getPackage());
            }
            storePackages.clear();
            String currentPackage = AppUtils.getAppPackageName();
            if (currentPackage.equals(APP_PACKAGE_NAME)) {
                storePackages.put(APP_PACKAGE_NAME, remotePackages);
            }
        }

        public static void openMarketDetail(Context context, String packageName) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            String[] storeInfo = findAvailableStore(context);
            if (storeInfo != null) {
                intent.setClassName(storeInfo[0], storeInfo[1]);
            }
            if (isIntentResolvable(context, intent)) {
                context.startActivity(intent);
            }
        }

        public static boolean openDetailInPackage(Context context, String url, String packageName) {
            try {
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(packageName))
                    return false;
                Uri uri = Uri.parse("market://details?id=" + url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Targets an explicit component and checks that it resolves first, so a missing store or
         * activity returns false instead of throwing.
         */
        public static boolean openDetailInActivity(Context context, String url, String packageName, String activityName) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + url));
            intent.setClassName(packageName, activityName);
            if (isIntentResolvable(context, intent)) {
                context.startActivity(intent);
                return true;
            } else {
                return false;
            }
        }

        /**
         * Refreshes storePackages, then opens the running app's own package id in the first
         * installed store from its list, in remote order. Only that first installed store is
         * tried; its result is returned even if it is false. Returns false when no list exists for
         * this package or no listed store is installed.
         */
        public static boolean openDetailInInstalledStore(Context context) {
            loadRemoteStores();
            HashMap<String, List<String>> storePackages = MarketLauncher.storePackages;
            if (storePackages != null) {
                List<String> packages = storePackages.get(AppUtils.getAppPackageName());
                if (packages != null) {
                    for (String packageName : packages) {
                        if (isAppInstalled(context, packageName)) {
                            return openDetailInPackage(context, AppUtils.getAppPackageName(), packageName);
                        }
                    }
                }
            }
            return false;
        }
    }
}
