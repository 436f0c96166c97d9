/*
 * Application class that starts the app's libraries once per process and keeps process-wide
 * handles in static fields. onCreate sets up crash reporting, storage, the Baidu map SDK and a
 * LocationService, InstanceController, JPush and JMessage, file-server settings and the WeChat
 * API. It then registers a receiver for connectivity changes. onConfigurationChanged reapplies the
 * stored language, and handleSSLHandshake replaces the default HTTPS socket factory when called.
 */
package cn.norvero.bdlsspace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDex;

import cn.norvero.bdlsspace.bdls.NetBroadcastReceiver;
import cn.norvero.bdlsspace.chat.event.NotificationClickEventReceiver;
import cn.norvero.bdlsspace.controllers.InstanceController;
import cn.norvero.bdlsspace.modules.chat.service.LocationService;
import cn.norvero.bdlsspace.modules.chat.utils.StorageUtil;
import cn.norvero.bdlsspace.utils.AppUtils;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.caltevan.akario.model.contentdata.LanguageType;
import com.caltevan.fileServer.storage.FileServerPreferences;
import com.caltevan.network.volley.BstXMPPApp;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.LanguageUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SandboxApp extends BstXMPPApp {

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Application context, set in onCreate and null before onCreate has run.
     */
    public static Context context;
    public static LocationService locationService;

    public static String CHECK_ACCOUNT_MD5 = "";
    public static boolean isGuestDialog = true; //游客登陆才弹出提示
    private IWXAPI api;

    /**
     * Holds the last WeChat response passed to setWeChatObject; it is null until that is called.
     */
    public BaseResp weChatObject = null;
    public static boolean isNeedUpdateTip = false; //是否需要版本更新提示
    public static final String TINGYUN_APP_ID = "YOUR_TINGYUN_APP_ID";

    public static boolean isStart = false;

    @Override
    public void onCreate() {
        super.onCreate();

        /**
         * 初始化Bugly信息
         */
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        // context is assigned first because the next line passes it to StorageUtil.init.
        context = getApplicationContext();
        StorageUtil.init(context, null);
        // The map SDK is initialized and given the BD09LL coordinate type before LocationService
        // is created, so the service is built only after the SDK is set up.
        SDKInitializer.initialize(this);
        SDKInitializer.setCoordType(CoordType.BD09LL);
        locationService = new LocationService(getApplicationContext());

        // 初始化InstanceController
        InstanceController.assertInstance();

        // init JPush
        JPushInterface.init(this);
        JPushInterface.setDebugMode(false);

        // init Jmessage-sdk
        JMessageClient.init(getApplicationContext(), true);
        JMessageClient.setDebugMode(false);
        JMessageClient.setNotificationFlag(7);

        // register Jpush event receiver
        new NotificationClickEventReceiver(getApplicationContext());

        // define fileServer Config
        fileServerPreferences = FileServerPreferences.getInstance(this);

        //微信申请appId
        api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true);
        // The API object is created and registered with the same app id. getWeChatAPI returns this
        // object, and null if called before onCreate.
        api.registerApp(WECHAT_APP_ID);

        //注册监听当前系统网络状态变化的广播接收器
        BstXMPPPreferences.getInstance(this).setAppVersion(AppUtils.getAppCanonicalVersionName());
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        NetBroadcastReceiver myReceiver = new NetBroadcastReceiver();
        // The receiver is registered with the application for CONNECTIVITY_ACTION, and nothing in
        // this class unregisters it.
        registerReceiver(myReceiver, filter);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, which precedes onCreate, so classes from
        // secondary dex files are loadable by everything onCreate initializes.
        MultiDex.install(this);
    }

    /**
     * 获取SandboxApp实例
     */
    public static synchronized SandboxApp getInstance() {
        return (SandboxApp) SandboxApp.mInstance;
    }

    //获取微信接口
    public IWXAPI getWeChatAPI() {
        return api;
    }

    //获取微信请求对象
    public BaseResp getWeChatObject() {
        return weChatObject;
    }

    //设置微信请求对象
    public void setWeChatObject(BaseResp res) {
        this.weChatObject = res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After any configuration change, the language saved in BstXMPPPreferences is read and
        // applied again. The two fields below are written only here.
        bstXMPPPreferences = BstXMPPPreferences.getInstance(this);
        currLanguageType = bstXMPPPreferences.getLanguageType();
        LanguageUtil.changeLanguage(getApplicationContext(), currLanguageType);
    }

    public BstXMPPPreferences bstXMPPPreferences;
    public LanguageType currLanguageType;

    @SuppressLint("TrulyRandom")
    public static void handleSSLHandshake() {
        // Any exception during setup is dropped, which leaves the previous default socket factory
        // in place.
        try {
            // use the platform's trusted certificates
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            SSLContext sc = SSLContext.getInstance("SSL");
            // The context gets the default trust managers, no key managers and a new SecureRandom.
            // Its socket factory then becomes the default for every HttpsURLConnection opened
            // afterwards in the process.
            sc.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
        }
    }

}
