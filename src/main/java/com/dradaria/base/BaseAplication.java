/*
 * Sets up process-wide state when the app starts and keeps it for the rest of the run. onCreate
 * stores the singleton first, then starts the city selector, statistics, push, HTTP client and
 * xUtils setup, reads the saved login flag, saves device details to preferences and records the
 * screen size. Activities are tracked in a list through addActivity and removeActivity, and the
 * finish and exit methods walk that list and then clear it. Other code reaches shared flags such
 * as foreground, debug mode, login state and the current activity through getInstance().
 */
package com.dradaria.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.bqs.risk.df.android.a_2;
import com.dradaria.config.AppConfig;
import com.dradaria.customview.citySelector.CitySelectorHelper;
import com.dradaria.utils.ApplicationHelper;
import com.dradaria.utils.ChannelUtils;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.ContextUtils;
import com.dradaria.utils.PreferenceStore;
import com.bravirel.app.crawler.c;
import com.tencent.mta.track.StatisticsDataAPI;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashCallback;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class BaseAplication extends Application {

    /**
     * Set at the start of onCreate, so getInstance() returns null until the Application has been
     * created.
     */
    protected static BaseAplication instance = null;
    /**
     * Only replaced by a non-empty activity, so it keeps pointing at the last accepted one until
     * another arrives.
     */
    private Activity currentActivity;
    public static PushAgent pushAgent;
    private boolean foreground;
    /**
     * Kept in addActivity order; the same activity added twice appears twice, and every finishing
     * method empties the list afterwards.
     */
    private ArrayList<Activity> activityStack = new ArrayList<Activity>();
    private boolean debugMode;
    private boolean initialized = false;
    private boolean loggedIn;
    private CitySelectorHelper citySelectorHelper;
    public static Typeface typeface;
    private String channelId;

    private final String[] productTypes = {"p2pMobile", "quickpayMobile"};

    public boolean getForeground() {
        return this.foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean getDebugMode() {
        return this.debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void removeActivity(Activity a) {
        activityStack.remove(a);
    }

    /**
     * Finishes each non-null tracked activity in list order and then empties the list, so a second
     * call finds nothing to finish.
     */
    public void finishAllActivities() {
        int s = activityStack.size();
        for (int x = 0; x < s; x++) {
            if (activityStack.get(x) != null) {
                activityStack.get(x).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * Finishes every tracked activity whose local class name is not exactly "MainActivity", but
     * still clears the whole list, so a surviving main activity is no longer tracked and later
     * finish calls will not reach it unless it is added again.
     */
    public void finishActivitiesExceptMain() {
        int activitySize = activityStack.size();
        for (int iLoop = 0; iLoop < activitySize; iLoop++) {
            // Empty branch on purpose: a matching main activity falls through here, so only the
            // else branch calls finish().
            if (activityStack.get(iLoop) != null
                    && "MainActivity"
                    .equals(activityStack.get(iLoop).getLocalClassName())) {
            } else if (activityStack.get(iLoop) != null) {
                activityStack.get(iLoop).finish();
            }
        }
        activityStack.clear();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached so classes in secondary dex files can
        // be loaded before onCreate runs.
        MultiDex.install(base);
    }

    public void addActivity(Activity a) {
        activityStack.add(a);
    }

    public boolean getLoggedIn() {
        return this.loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first because later steps read the singleton, for example initDeviceInfo passes
        // instance to ChannelUtils.getMetaData.
        instance = this;

        citySelectorHelper = new CitySelectorHelper(this);
        citySelectorHelper.init();

        StatisticsDataAPI.instance(this);
        StatService.setContext(this);

        // Called with false, so the non-debug branch turns on automatic exception reporting and
        // periodic sending.
        initTencentStat(false);

        StatService.registerActivityLifecycleCallbacks(this);

        ContextUtils.init(this);
        ApplicationHelper.getInstance().init(this.getApplicationContext(), this);

        MobclickAgent.openActivityDurationTrack(false);

        // One client with 60-second connect, read and write timeouts is handed to OkHttpUtils and
        // becomes the client its requests use.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(60L,
                TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L,
                TimeUnit.SECONDS).build();
        OkHttpUtils.initClient(okHttpClient);

        pushAgent = PushAgent.getInstance(this);
        // Both registration callbacks are empty, so the device token on success and the error
        // details on failure are dropped.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {

            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
        pushAgent.setDebugMode(false);

        org.xutils.x.Ext.init(this);
        // 允许程序是否调试状态
        org.xutils.x.Ext.setDebug(false);

        // Read before initDeviceInfo and the later steps; a missing stored value reads as not
        // logged in.
        loggedIn = readLoginState();

        initDeviceInfo();

        PreferenceStore.getInstance().getString2(
                "local_shared_file", "slideSwitch",
                "true");

        updateScreenSize();

        initBaiduStat();
        initRong360Crawler();
    }

    private void initBaiduStat() {
        // 开启调试模式： 将会打印出自己和SDK所产生的debug信息
        //设置true debug开启，设置false debug关闭
        com.baidu.mobstat.StatService.setDebugOn(true);
        // 是否开启自动统计，如果设置为true，则自动监测app的启动，退出等统计
        com.baidu.mobstat.StatService.autoTrace(this, true, true);
    }

    /**
     * 初始化融360采集网站接口
     */
    private void initRong360Crawler() {
        c.a(this);
    }

    /**
     * With false, error reporting is automatic and stats are sent every 10 minutes; with true only
     * debug output is switched on. In both cases Java and native crash capture is enabled and the
     * registered callbacks just log the crash with tag "Test".
     */
    private void initTencentStat(boolean debugMode) {
        if (debugMode) {
            StatConfig.setDebugEnable(true);

        } else {
            StatConfig.setDebugEnable(false);
            StatConfig.setAutoExceptionCaught(true);//true:表示开启错误自动上报功能
            StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);//设置发送策略为 statService.STAT_POLICY_PERIOD
            int period = 10;//设置单位为分钟
            StatConfig.setSendPeriodMinutes(period);
        }

        //开启Crash异常捕获
        StatCrashReporter crashReporter = StatCrashReporter.getStatCrashReporter(getApplicationContext());
        crashReporter.setJavaCrashHandlerStatus(true);//true:表示开启，false:表示关闭
        crashReporter.setJniNativeCrashStatus(true);

        crashReporter.addCrashCallback(new StatCrashCallback() {
            /**
             * @param nativeCrashSource: native崩溃日志字符串
             */
            @Override
            public void onJniNativeCrash(String nativeCrashSource) {
                //在发生native崩溃时，该方法会被回调
                Log.d("Test", "Native crash happened, tombstone message:" + nativeCrashSource);
            }

            /**
             * @param thread    thread：  java层发生异常崩溃的线程
             * @param throwable throwable：异常的实例；
             */
            @Override
            public void onJavaCrash(Thread thread, Throwable throwable) {
                Log.d("Test", "Java crash happened, thread: " + thread + ",Throwable:" + throwable.toString());
            }
        });
    }

    /**
     * Every call resets the resources' configuration to defaults, which includes a font scale of
     * 1.0, before returning, so a larger system font size does not resize the app's text.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    // 保存设备信息
    private void initDeviceInfo() {
        // All values go under the "local_tel_info" preference file through a new PreferenceStore.
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Stays null if the package lookup throws and is then stored as null; otherwise it is "a-"
        // followed by the manifest versionName.
        String appVersion = null;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            appVersion = "a-" + pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        PreferenceStore store = new PreferenceStore();
        // Wrapped on its own so that a failure reading the device id, such as a SecurityException
        // without phone-state permission, still lets the remaining keys be written.
        try {
            store.putString("local_tel_info", "deviceId", tm.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        store.putString("local_tel_info", "deviceType", "android");
        store.putString("local_tel_info", "deviceModel", Build.MODEL);
        // The channel comes from the manifest meta-data key UMENG_CHANNEL, read through the static
        // instance set at the start of onCreate.
        store.putString("local_tel_info", "channelID", ChannelUtils.getMetaData(instance, "UMENG_CHANNEL"));
        store.putString("local_tel_info", "appVersion", appVersion);
        store.putString("local_tel_info", "majiaPrefix", "zhangdai");


        updateScreenSize();
    }

    /**
     * Reads the default display size in pixels and stores the width in AppConfig.pendingCount and
     * the height in AppConfig.lastErrorCode; on a 1080×1920 portrait screen those become 1080 and
     * 1920.
     */
    public void updateScreenSize() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // 屏幕宽高
        AppConfig.pendingCount = point.x;
        AppConfig.lastErrorCode = point.y;
    }

    /**
     * True only when the stored "islogin" string equals "true" exactly; a missing key yields the
     * "" default and so false.
     */
    private boolean readLoginState() {
        PreferenceStore store = new PreferenceStore();
        String status = store.getString2("local_shared_file",
                "islogin", "");
        return "true".equals(status);
    }

    public static BaseAplication getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        // Null or empty objects, as CommonUtils.isEmptyObjectStrict judges them, are ignored and
        // the previous activity is kept.
        if (!CommonUtils.isEmptyObjectStrict(activity)) {
            this.currentActivity = activity;
        }
    }

    /**
     * Same rule as the Activity overload; Java picks this one when the argument's static type is
     * FragmentActivity.
     */
    public void setCurrentActivity(FragmentActivity activity) {
        if (!CommonUtils.isEmptyObjectStrict(activity)) {
            this.currentActivity = activity;
        }
    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    /**
     * Finishes each tracked activity, clears the list and then ends the process with exit code 0,
     * so nothing after this call runs.
     */
    public void exitApp() {

        for (Activity activity : activityStack) {
            activity.finish();
        }
        a_2.i();
        activityStack.clear();
        // 退出程序
        System.exit(0);
    }

    /**
     * Returns the manifest version name, or on lookup failure the exception's text rather than the
     * empty default, so an empty result never signals an error.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(),
                    0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = e.toString();
        }
        return versionName;
    }

    /**
     * Ends the process with exit code 0 once the framework's own termination handling has run.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        System.exit(0);
    }

}
