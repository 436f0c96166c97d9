/*
 * Hosts a three-tab pager of company lists: nearby companies, service content by industry, and
 * company search, each one a CompaniesListBaseFragment created by the inner adapter. Guests start
 * on tab 1. When a guest selects another tab and no login dialog is showing, a login alert opens,
 * and cancelling that login sends the pager back to tab 1. Any page scroll, page selection or
 * scroll-state change hides the soft keyboard, and page selection is bracketed by enter and exit
 * trace calls.
 */
package cn.norvero.bdlsspace.modules.companies.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.LoginInterface;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.ui.views.SandboxSmartTabLayout;

import com.caltevan.akario.controller.ViewController;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentCompaniesDirectory extends BaseFragment implements ViewPager.OnPageChangeListener, LoginInterface {

    /**
     * Set in onCreate from the guest status and read in findViews to choose the opening tab.
     */
    private boolean selectRecommended = false;

    private CompaniesDirectoryAdapter adapter;

    private SandboxSmartTabLayout sstl_tabs;
    private ViewPager vp_companies;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_companies_directory;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android runs onCreate before the view is built, so this flag is ready when findViews
        // reads it.
        selectRecommended = baseActivity.isGuestUser();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViews(final View v) {
        sstl_tabs = (SandboxSmartTabLayout) v.findViewById(R.id.sstl_tabs);
        vp_companies = (ViewPager) v.findViewById(R.id.vp_companies);
        vp_companies.addOnPageChangeListener(this);
        // The child fragment manager makes the tab fragments belong to this fragment rather than
        // to the activity.
        adapter = new CompaniesDirectoryAdapter(getChildFragmentManager());
        // The adapter is attached before setCurrentItem, so the pager has pages to select.
        populateTabs();
        if (selectRecommended) {
            // guests start on the service content tab
            vp_companies.setCurrentItem(1);
        } else {
            vp_companies.setCurrentItem(0);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setTitle(R.string.title_companies);
        setTitle(R.string.title_companies);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void handleMessage(Message message) {
    }

    private void populateTabs() {
        vp_companies.setAdapter(adapter);
        sstl_tabs.setViewPager(vp_companies);
        sstl_tabs.setSelectedItemTextColor(R.color.sandbox_theme_red);
        sstl_tabs.init();
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // Runs on each scroll step, so the keyboard closes as soon as a swipe starts.
        ViewController.hideKeyboard(activity, activity.getCurrentFocus());
    }

    @Override
    public void onPageSelected(int i) {
        EventTraceAnalyst.onPageSelectedEnter(i, this);
        // Tab 1 is open to guests. On tab 0 or 2 a guest gets the login alert, unless one is
        // already showing, so repeated selections don't stack dialogs.
        if (i != 1 && baseActivity.isGuestUser() && ! baseActivity.isShowingLoginDialog) {
            baseActivity.showLoginAlert(context, this);
        }
        ViewController.hideKeyboard(activity, activity.getCurrentFocus());
        EventTraceAnalyst.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        ViewController.hideKeyboard(activity, activity.getCurrentFocus());
    }

    @Override
    public void onRedirectToLogin() {

    }

    @Override
    public void onCancelLogin() {
        // back to the service content tab, which guests may view
        vp_companies.setCurrentItem(1);
    }

    @Override
    public void onSuccess(String tag, Object request, JSONArray response) {

    }

    @Override
    public void onSuccess(String tag, Object request, JSONObject response) {

    }

    @Override
    public void onSuccess(String tag, Object request, String response) {

    }

    /**
     * The tab order here matches the indexes used for the guest handling: position 1 is the
     * service content tab that guests may view.
     */
    public class CompaniesDirectoryAdapter extends FragmentPagerAdapter {

        /**
         * FragmentPagerAdapter keeps the page fragments it has created in the manager and reuses
         * them, so getItem runs only when a page is first needed.
         */
        CompaniesDirectoryAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public String getPageTitle(int position) {
            String title;
            switch (position) {
                case 0:
                    title = getString(R.string.str_nearby_companies);
                    break;

                case 1:
                    title = getString(R.string.str_service_content);
                    break;

                case 2:
                    title = getString(R.string.title_search_company);
                    break;

                // Not reached while getCount returns 3.
                default: title = "not found";
            }
            return title;
        }

        @Override
        public Fragment getItem(final int index) {
            CompaniesListBaseFragment fragment;
            switch (index) {
                case 0:
                    fragment = new FragmentNearbyCompaniesList();
                    break;

                case 1:
                    fragment = new FragmentIndustryCompaniesList();
                    break;

                case 2:
                    fragment = new FragmentSearchCompanyList();
                    break;

                default:
                    // Positions above 2 yield null; getCount keeps the pager from asking for them.
                    fragment = null;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay in step with the cases in getPageTitle and getItem.
            return 3;
        }
    }

}
