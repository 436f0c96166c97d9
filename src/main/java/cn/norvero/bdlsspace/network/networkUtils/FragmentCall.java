/*
 * Contract for receiving an android Message and a resume notification.
 */
package cn.norvero.bdlsspace.network.networkUtils;

import android.os.Message;

public interface FragmentCall {
    void onFragmentHandleMessage(Message msg);

    void onResume();
}
