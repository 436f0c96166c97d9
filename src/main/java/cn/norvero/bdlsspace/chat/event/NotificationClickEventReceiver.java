/*
 * Registers itself with JMessageClient when built. On each notification tap, it starts the
 * package's launch activity.
 */
package cn.norvero.bdlsspace.chat.event;

import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.NotificationClickEvent;

/**
 * Opens the app when the user taps a JMessage notification.
 */
public class NotificationClickEventReceiver {
    private final Context context;

    public NotificationClickEventReceiver(Context context) {
        this.context = context;
        JMessageClient.registerEventReceiver(this);
    }

    public void onEvent(NotificationClickEvent event) {
        // The launch intent is null when the package has no launcher activity, and then the tap
        // does nothing. FLAG_ACTIVITY_NEW_TASK is added because the stored context need not be an
        // activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
