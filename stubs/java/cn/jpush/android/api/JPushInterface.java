// Stand-in for the JPush push service's entry point. No push server is reached: init and debug mode
// change nothing, and an alias/tags request answers success (code 0) on the main thread. A push
// reaches the app as a broadcast with one of the ACTION_* actions and its custom JSON under EXTRA_EXTRA.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void init(Context poContext) {
    }

    public static void setDebugMode(boolean pbDebug) {
    }

    public static void setAliasAndTags(Context poContext, final String psAlias, final Set<String> poTags,
                                       final TagAliasCallback poCallback) {
        if (poCallback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    poCallback.gotResult(0, psAlias, poTags);
                }
            });
        }
    }
}
