/*
 * Shows a short toast when a connectivity-change broadcast arrives and Utils.isNetworkAvailable
 * reports no network. Other broadcasts, and changes that leave a network up, show nothing.
 */
package cn.norvero.bdlsspace.bdls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import cn.norvero.bdlsspace.R;

import com.caltevan.utils.Utils;

/**
 * Tells the user when the network goes away.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                && !Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.net_unavailable, Toast.LENGTH_SHORT).show();
        }
    }
}
