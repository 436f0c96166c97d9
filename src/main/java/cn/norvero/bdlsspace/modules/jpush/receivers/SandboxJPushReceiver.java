package cn.norvero.bdlsspace.modules.jpush.receivers;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxApp;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;
import cn.norvero.bdlsspace.modules.chat.bean.TypeSandboxServiceContent;
import cn.norvero.bdlsspace.modules.chat.controllers.ChatController;
import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuItemKey;
import cn.norvero.bdlsspace.modules.paymentagent.model.PaymentAgentTargetUserNotificationModel;
import cn.norvero.bdlsspace.modules.paymentagent.parsers.PaymentAgentParser;
import cn.norvero.bdlsspace.modules.shop.controllers.ShopOrdersUrlsUtils;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.network.serverRequests.OrdersRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.caltevan.akario.XMPPService;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.model.InstanceModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.NotificationModel;
import com.caltevan.modules.alerts.storage.NotificationModelDB;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.NotificationPreferences;
import com.caltevan.utils.SandboxPreferences;
import com.caltevan.utils.json.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@AnalystInstrumented
public class SandboxJPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        if (CurrentSession.getCurrentUser() == null) {
            XMPPService xmppService = CurrentSession.getService();
            if (xmppService != null) {
                NotificationManager mNotificationManager = (NotificationManager) xmppService.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancelAll();
                return;
            }
        }
        Bundle bundle = intent.getExtras();
        String hsAction = intent.getAction();
        if ("cn.jpush.android.intent.REGISTRATION".equals(hsAction)) {
            onRegistrationId(context, bundle);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(hsAction)) {
            onCustomMessage(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(hsAction)) {
            onNotificationReceived(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(hsAction)) {
            onNotificationOpened(context, bundle);

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(hsAction)) {
            onRichPush(context, bundle);

        } else if ("cn.jpush.android.intent.CONNECTION".equals(hsAction)) {
            onConnectionChange(context, bundle);
        }
    }

    private void onRegistrationId(@NonNull Context poContext, Bundle poBundle) {
    }

    /**
     * 收到自定义消息
     *
     * @param poContext Context
     * @param poBundle  Bundle
     */
    private void onCustomMessage(@NonNull Context poContext, Bundle poBundle) {
    }

    /**
     * 收到通知
     *
     * @param poContext Context
     * @param poBundle  Bundle
     */
    private void onNotificationReceived(@NonNull Context poContext, Bundle poBundle) {
        if (poBundle != null) {
            String lsExtra = poBundle.getString("cn.jpush.android.EXTRA");
            if (!TextUtils.isEmpty(lsExtra)) {
                try {
                    JSONObject loObject = JSONObjectInstrumentation.init(lsExtra);
                    String lsType = JsonUtils.getString(loObject, "type");
                    if ("product_order".equals(lsType)) {
                        onProductOrderNotificationReceived(poContext, loObject);
                        NotificationPreferences.getInstance(poContext, CurrentSession.getCurrentUserUsername()).addNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_space_order));
                    } else if ("shop".equals(lsType)) {
                        onShopOrderNotificationReceived(poContext, loObject);
                        NotificationPreferences.getInstance(poContext, CurrentSession.getCurrentUserUsername()).addNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_shop_order));
                    } else if ("lease".equals(lsType)) {
                        onOpenLeaseNotificationReceived(poContext, loObject);
                        NotificationPreferences.getInstance(poContext, CurrentSession.getCurrentUserUsername()).addNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_lease));
                    } else if ("event".equals(lsType)) {
                        onOpenEventNotificationReceived(poContext, loObject);
                        NotificationPreferences.getInstance(poContext, CurrentSession.getCurrentUserUsername()).addNotificationCountByType(String.valueOf(SandboxMenuItemKey.my_activity_order));
                    } else if ("other_user_payment".equals(lsType)) {
                        // 代付通知在收到时不做处理
                    } else if ("service".equals(lsType)) {
                        onReceiveServiceNotification(poContext, loObject);
                    }
                } catch (JSONException poE) {
                }
            }
        }
    }

    private void onReceiveServiceNotification(Context pContext, JSONObject pObject) {
        TypeSandboxServiceContent content = new TypeSandboxServiceContent();
        content.setUrl(JsonUtils.getString(pObject, "url"));
        content.setCover(JsonUtils.getString(pObject, "cover"));
        content.setTitle(JsonUtils.getString(pObject, "title"));
        Conversation conv = JMessageClient.getSingleConversation("service");
        if (conv == null) {
            conv = Conversation.createSingleConversation("service");
        }
        conv.createSendCustomMessage(content.getHashMapValue());
    }

    @SuppressLint("WrongConstant")
    private void onOpenPaymentNotification(Context pContext, JSONObject pObject) {
        PaymentAgentTargetUserNotificationModel loModel = PaymentAgentParser.parsePaymentAgent(pObject);
        if (!isAppAlive(pContext, "cn.norvero.bdlsspace") || !SandboxApp.isStart) {
            Intent launch = pContext.getPackageManager().getLaunchIntentForPackage("cn.norvero.bdlsspace");
            launch.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle lbBundle = new Bundle();
            lbBundle.putSerializable("direct_payment", loModel);
            launch.putExtra("bundle_notification", lbBundle);
            pContext.startActivity(launch);
            return;
        }
        ChatController.openJMessageChat(pContext, loModel.getXmppUsername(), 0L, loModel.getName());
    }

    private void onOpenEventNotificationReceived(Context poContext, JSONObject poObject) {
        NotificationModel loModel = parseNotificationObject(poObject);

        NotificationModelDB loDB = new NotificationModelDB(poContext);
        loDB.insertItem(loModel);
        Message message = Message.obtain(null, 184, loModel);
        XMPPServiceController.sendToServiceCurrentClient(message);

    }

    private void onOpenLeaseNotificationReceived(Context poContext, JSONObject poObject) {
        NotificationModel loModel = parseNotificationObject(poObject);

        NotificationModelDB loDB = new NotificationModelDB(poContext);
        loDB.insertItem(loModel);
        Message message = Message.obtain(null, 183, loModel);
        XMPPServiceController.sendToServiceCurrentClient(message);

    }

    private void onProductOrderNotificationReceived(@NonNull Context poContext, JSONObject poObject) {
        NotificationModel loModel = parseNotificationObject(poObject);

        NotificationModelDB loDB = new NotificationModelDB(poContext);
        loDB.insertItem(loModel);
        Message message = Message.obtain(null, 176, loModel);
        XMPPServiceController.sendToServiceCurrentClient(message);
    }

    private void onShopOrderNotificationReceived(@NonNull Context poContext, JSONObject poObject) {
        NotificationModel loModel = parseNotificationObject(poObject);

        NotificationModelDB loDB = new NotificationModelDB(poContext);
        loDB.insertItem(loModel);
        Message message = Message.obtain(null, 182, loModel);
        XMPPServiceController.sendToServiceCurrentClient(message);
    }


    /**
     * 打开通知
     *
     * @param poContext Context
     * @param poBundle  Bundle
     */
    private void onNotificationOpened(@NonNull Context poContext, Bundle poBundle) {
        if (poBundle != null) {
            String lsExtra = poBundle.getString("cn.jpush.android.EXTRA");
            // 自定义的内容均是json串的形式
            if (!TextUtils.isEmpty(lsExtra)) {
                try {
                    JSONObject loObject = JSONObjectInstrumentation.init(lsExtra);
                    String lsType = JsonUtils.getString(loObject, "type");

                    if ("product_order".equals(lsType)) {
                        onOpenProductOrderNotification(poContext, loObject);
                    } else if ("shop".equals(lsType)) {
                        onOpenShopOrderNotification(poContext, loObject);
                    } else if ("lease".equals(lsType)) {
                        onOpenLeaseNotification(poContext, loObject);
                    } else if ("event".equals(lsType)) {
                        onOpenActivityNotification(poContext, loObject);
                    } else if ("other_user_payment".equals(lsType)) {
                        onOpenPaymentNotification(poContext, loObject);
                    } else if ("service".equals(lsType)) {
                        onOpenServiceNotification(poContext, loObject);
                    }
                } catch (JSONException poE) {
                }
            }
        }
    }

    private void minusOneNotification(Context poContext, String psNVPKey) {
        // 未读通知数减一
        int lnOldNotificationCount = NotificationPreferences.getInstance(poContext, CurrentSession.getCurrentUserUsername()).getNotificationCountByType(psNVPKey);
        if (lnOldNotificationCount > 0) {
            --lnOldNotificationCount;
        }
        NotificationPreferences.getInstance(poContext, CurrentSession.getCurrentUserUsername()).saveNotificationCountByType(psNVPKey, lnOldNotificationCount);
    }

    @SuppressLint("WrongConstant")
    private void onOpenServiceNotification(@NonNull Context pContext, JSONObject pObject) {
        if (!isAppAlive(pContext, "cn.norvero.bdlsspace") || !SandboxApp.isStart) {
            Intent launch = pContext.getPackageManager().getLaunchIntentForPackage("cn.norvero.bdlsspace");
            launch.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle lbBundle = new Bundle();
            lbBundle.putBoolean("notification_service_news", true);
            launch.putExtra("bundle_notification", lbBundle);
            pContext.startActivity(launch);
            return;
        }
        ChatController.openJMessageChat(pContext, InstanceModel.getServiceXmppJid(), 0L,
                GetResourceUtil.getString(pContext, R.string.sb_sandbox_service_name));
    }

    /**
     * 用户打开了一个 订单的通知后 打开H5 界面
     *
     * @param poContext Context
     * @param poObject  JsonObject
     */
    @SuppressLint("WrongConstant")
    private void onOpenProductOrderNotification(@NonNull Context poContext, JSONObject poObject) {
        minusOneNotification(poContext, String.valueOf(SandboxMenuItemKey.my_space_order));

        NotificationModel loModel = parseNotificationObject(poObject);
        String lsUrl = OrdersRequests.getOrderDetailUrl(loModel.getId());
        Intent mIntent = DetailActivityNoCollapsing.makeIntent(poContext,
                FragmentWebView.class.getName(), FragmentWebView.makeArguments(
                        lsUrl, loModel.getOrder_number(), false, null
                ), true);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        poContext.startActivity(mIntent);

    }

    /**
     * 用户打开了一个 租赁的通知后 打开H5 界面
     *
     * @param poContext Context
     * @param poObject  JsonObject
     */
    @SuppressLint("WrongConstant")
    private void onOpenLeaseNotification(Context poContext, JSONObject poObject) {
        minusOneNotification(poContext, String.valueOf(SandboxMenuItemKey.my_lease));
        String lsUrl = JsonUtils.getString(poObject, "url");


        if (!TextUtils.isEmpty(lsUrl)) {
            if (!isAppAlive(poContext, "cn.norvero.bdlsspace") || !SandboxApp.isStart) {
                Intent launch = poContext.getPackageManager().getLaunchIntentForPackage("cn.norvero.bdlsspace");
                launch.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle lbBundle = new Bundle();
                lbBundle.putString("notification_url", lsUrl);
                launch.putExtra("bundle_notification", lbBundle);
                poContext.startActivity(launch);
                return;
            }
            DetailActivityNoCollapsing mActivityNoCollapsing = new DetailActivityNoCollapsing();
            Intent mIntent = DetailActivityNoCollapsing.makeIntent(poContext,
                    FragmentWebView.class.getName(), FragmentWebView.makeArguments(
                            lsUrl, "Notification", false, null
                    ), true);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            poContext.startActivity(mIntent);

        }
    }

    /**
     * 用户打开了一个 商店订单的通知后 打开H5 界面
     *
     * @param poContext Context
     * @param poObject  JsonObject
     */
    @SuppressLint("WrongConstant")
    private void onOpenShopOrderNotification(@NonNull Context poContext, JSONObject poObject) {
        minusOneNotification(poContext, String.valueOf(SandboxMenuItemKey.my_shop_order));
        NotificationModel loModel = parseNotificationObject(poObject);
        String lsUrl = ShopOrdersUrlsUtils.getShopOrderDetailUrl(poContext, SandboxPreferences.getInstance(poContext, CurrentSession.getCurrentUserUsername()), loModel.getId());
        Intent mIntent = DetailActivityNoCollapsing.makeIntent(poContext,
                FragmentWebView.class.getName(), FragmentWebView.makeArguments(
                        lsUrl, loModel.getOrder_number(), false, null
                ), true);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        poContext.startActivity(mIntent);
    }

    /**
     * 用户打开了一个 活动的通知后 打开H5 界面
     *
     * @param poContext Context
     * @param poObject  JsonObject
     */
    @SuppressLint("WrongConstant")
    private void onOpenActivityNotification(Context poContext, JSONObject poObject) {
        minusOneNotification(poContext, String.valueOf(SandboxMenuItemKey.my_activity_order));
        String lsUrl = JsonUtils.getString(poObject, "url");


        if (!TextUtils.isEmpty(lsUrl)) {

            if (!isAppAlive(poContext, "cn.norvero.bdlsspace") || !SandboxApp.isStart) {
                Intent launch = poContext.getPackageManager().getLaunchIntentForPackage("cn.norvero.bdlsspace");
                launch.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle lbBundle = new Bundle();
                lbBundle.putString("notification_url", lsUrl);
                launch.putExtra("bundle_notification", lbBundle);
                poContext.startActivity(launch);
                return;
            }
            DetailActivityNoCollapsing mActivityNoCollapsing = new DetailActivityNoCollapsing();
            Intent mIntent = DetailActivityNoCollapsing.makeIntent(poContext,
                    FragmentWebView.class.getName(), FragmentWebView.makeArguments(
                            lsUrl, "Notification", false, null
                    ), true);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            poContext.startActivity(mIntent);
        }
    }

    private void onRichPush(@NonNull Context poContext, Bundle poBundle) {
    }

    private void onConnectionChange(@NonNull Context poContext, Bundle poBundle) {
    }

    private static NotificationModel parseNotificationObject(JSONObject poObject) {
        if (poObject == null) {
            return null;
        }
        NotificationModel loModel = new NotificationModel();
        loModel.setNotification_type(JsonUtils.getString(poObject, "type"));
        loModel.setActionByName(JsonUtils.getString(poObject, "action"));
        JSONObject loOrderObg = JsonUtils.getJsonObject(poObject, "order");
        loModel.setId(JsonUtils.getInt(loOrderObg, "id"));
        loModel.setOrder_number(JsonUtils.getString(loOrderObg, "order_number"));
        loModel.setTimestamp(JsonUtils.getString(poObject, "timestamp"));

        JSONObject loAlertObg = JsonUtils.getJsonObject(poObject, "alert");
        loModel.setAlert_en(JsonUtils.getString(loAlertObg, "en"));
        loModel.setAlert_zh(JsonUtils.getString(loAlertObg, "zh"));
        return loModel;
    }

    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < processInfos.size(); i++) {
            if (processInfos.get(i).processName.equals(packageName)) {
                ActivityManager.RunningAppProcessInfo appProcess = processInfos.get(i);
                Log.i("NotificationLaunch",
                        String.format("the %s is running, isAppAlive return true ", packageName));
                return true;
            }
        }
        Log.i("NotificationLaunch",
                String.format("the %s is not running, isAppAlive return false ", packageName));
        return false;
    }
}
