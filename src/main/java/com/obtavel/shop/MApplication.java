/*
 * Runs application-wide startup. When the process starts, onCreate initializes the map SDK,
 * publishes the singleton, fills the static screen and version fields, configures the shared image
 * loader, reads the device id, registers the sharing platforms and gets the vibrator. It then runs
 * a once-per-install cleanup of the saved user and cookies, guarded by a boolean in the user_info
 * preferences. The static fields are shared state that other classes read, so they only hold real
 * values after onCreate has run.
 */
package com.obtavel.shop;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.obtavel.shop.util.UserSession;
import com.obtavel.shop.common.ScreenMetrics;

import java.io.File;

/**
 * UI主工程Application
 * 
 */
public class MApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static MApplication instance;
    /**
     * Version name with its dots removed; this initial value survives only if the package lookup
     * fails.
     */
    public static String versionDigits = "124";
    public static String versionName;
    public static int versionCode;
    public static String deviceId;
    // 设备品牌
    public static String deviceBrand;
    // 用于存储用户信息的SharedPreferences文件名
    public static String userInfoPrefsName = "user_info";
    /**
     * Preference key of the one-time cleanup flag stored in the userInfoPrefsName file.
     */
    public static String clearUserInfoFlag = "clear_user_info";
    // 应用当前模式
    public int currentMode = -1;
    private boolean initialized = false;
    public Vibrator vibrator;

    /**
     * Application初始化
     */
    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(getApplicationContext()); // 百度地图
        instance = this;
        // Runs before any activity is created, so ScreenMetrics and the version fields are filled
        // by the time UI code reads them.
        initDeviceInfo();// 初始化设备信息
        initImageLoader(getApplicationContext());// 图片加载器
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();// 获取设备id
        initShare();// 初始化分享平台
        vibrator = (Vibrator) getApplicationContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
        // The flag defaults to false, so on first run the stored user and cookies are cleared and
        // then the flag is set, and later launches skip this block. The flag is written last, so
        // if a clearing call throws, the flag stays unset and the cleanup runs again on the next
        // launch.
        if(!isUserInfoCleared(this)){ 
            UserSession.saveUser(this, null); // 首次运行，清掉保存的user缓存
            UserSession.clearCookies(this); // 首次运行，清掉保存的cookie缓存
            markUserInfoCleared(this);
        }
    }

    /** 初始化分享（授权） **/
    private void initShare() {
        // Sets the analytics scenario before the sharing platform keys are registered.
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

    }

    public static MApplication getInstance() {
        return instance;
    }

    public void setCurrentMode(int mode) {
        currentMode = mode;
    }

    public void setInitialized(boolean isInitialized) {
        initialized = isInitialized;
    }

    /**
     * 初始化设备信息
     */
    private void initDeviceInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Metrics come from the default display, so width and height reflect the orientation at
        // startup.
        wm.getDefaultDisplay().getMetrics(dm);
        ScreenMetrics.screenWidth = dm.widthPixels;
        ScreenMetrics.screenHeight = dm.heightPixels;
        ScreenMetrics.density = dm.density;
        ScreenMetrics.statusBarHeight = getStatusBarHeight();
        deviceBrand = Build.BRAND;
        loadVersionInfo();

    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension status_bar_height by name; if the system has none, the
        // id is 0 and the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // 图片缓存
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void initImageLoader(Context context) {
        // Images are cached in a ZShop/image folder chosen by StorageUtils, with each file named
        // by the MD5 of its URL.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "ZShop/image");
        // Three low-priority threads load images, newest request first (LIFO), so the images just
        // scrolled into view come before older requests; downloads give up after 5000 ms to
        // connect or 30000 ms to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 1024)))
                .memoryCacheSize(2 * 1024 * 1024).diskCacheSize(100 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(1000).diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5000, 30000)).writeDebugLogs().build();
        // Must run before any image is displayed, because ImageLoader is a process-wide singleton
        // that needs this configuration.
        ImageLoader.getInstance().init(config);
    }

    public void loadVersionInfo() {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = pinfo.versionName;
            versionCode = pinfo.versionCode;
            // For example, versionName 1.2.4 gives versionDigits 124.
            versionDigits = versionName.replace(".", "");
        } catch (PackageManager.NameNotFoundException e) {
            // On this path versionCode stays 0 and versionDigits keeps its earlier value.
            versionName = "1.0.0";
            e.printStackTrace();
        }

    }

    public static void markUserInfoCleared(Context context){
        SharedPreferences preferences = context.getSharedPreferences(userInfoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(clearUserInfoFlag, true);
        // commit writes synchronously, so the flag is stored before onCreate continues.
        editor.commit();
    }

    public static boolean isUserInfoCleared(Context context){
        SharedPreferences preferences = context.getSharedPreferences(userInfoPrefsName, Context.MODE_MULTI_PROCESS);
        // Returns false until markUserInfoCleared has run, and that false is what triggers the
        // first-run cleanup.
        return preferences.getBoolean(clearUserInfoFlag, false);
    }
}
