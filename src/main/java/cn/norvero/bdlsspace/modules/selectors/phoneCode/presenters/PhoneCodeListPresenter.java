/*
 * Presenter contract for the phone-code list screen, driven by lifecycle calls and by
 * swipe-to-refresh through onRefresh.
 */
package cn.norvero.bdlsspace.modules.selectors.phoneCode.presenters;

import android.support.v4.widget.SwipeRefreshLayout;

public interface PhoneCodeListPresenter extends SwipeRefreshLayout.OnRefreshListener
{
    void onCreate();
    void onCreateView();
    void onResume();
    void onPause();
    void onDestroy();
    void queryCountryCodes();
}
