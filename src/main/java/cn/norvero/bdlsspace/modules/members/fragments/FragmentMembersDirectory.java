/*
 * Hosts the four member tabs in a ViewPager whose pages come from HomePagerAdapter, with a
 * SandboxSmartTabLayout bound to the same pager. findViews creates the adapter, finds both views,
 * registers this fragment as the page listener and then calls populateTabs, which needs all three
 * to be set. Every page callback hides the soft keyboard. When a guest selects any page after the
 * first, a login alert opens that calls back into this fragment, and cancelling it returns the
 * pager to the first page. The three onSuccess callbacks and handleMessage do nothing.
 */
package cn.norvero.bdlsspace.modules.members.fragments;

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

/**
 * 成员的主Fragment
 */
@AnalystInstrumented
public class FragmentMembersDirectory extends BaseFragment implements
        ViewPager.OnPageChangeListener, LoginInterface {

    /**
     * Created in findViews and attached to vp_member by populateTabs; it supplies both the page
     * fragments and the tab titles.
     */
    private HomePagerAdapter adapter;
    private SandboxSmartTabLayout sstl_tabs;
    private ViewPager vp_member;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_members_directory;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViews(View view) {
        // Uses the child fragment manager because the page fragments are nested inside this
        // fragment rather than directly in the activity.
        adapter = new HomePagerAdapter(getChildFragmentManager());

        sstl_tabs = (SandboxSmartTabLayout) view.findViewById(R.id.sstl_tabs);
        vp_member = (ViewPager) view.findViewById(R.id.vp_member);
        // Registering this fragment is what makes the keyboard hiding and the guest login check
        // below run on swipes and tab changes.
        vp_member.addOnPageChangeListener(this);

        sstl_tabs.setSelectedItemTextColor(R.color.sandbox_theme_red);

        // Must come after the lookups above, since populateTabs dereferences vp_member and
        // sstl_tabs and uses adapter.
        populateTabs();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 设置标题栏
        activity.setTitle(R.string.title_members);

        setTitle(R.string.title_members);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void handleMessage(Message msg) {
    }

    /**
     * 与ViewPager绑定
     */
    private void populateTabs() {
        // The adapter is set before the tab strip is bound, so the strip is handed a pager that
        // already has an adapter.
        vp_member.setAdapter(adapter);

        sstl_tabs.setViewPager(vp_member);
        sstl_tabs.init();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        ViewController.hideKeyboard(activity, activity.getCurrentFocus());
    }

    @Override
    public void onPageSelected(int position) {
        // This call and the exit call at the end bracket the whole handler. The guest check below
        // blocks every page except index 0. A guest who lands on page 2 sees the login alert
        // unless one is already showing, and cancelling it runs onCancelLogin.
        EventTraceAnalyst.onPageSelectedEnter(position, this);

        // 如果访客模式，进行拦截
        if (position > 0 && baseActivity.isGuestUser() && !baseActivity.isShowingLoginDialog)
            baseActivity.showLoginAlert(context, this);

        ViewController.hideKeyboard(activity, activity.getCurrentFocus());

        EventTraceAnalyst.onPageSelectedExit();

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        ViewController.hideKeyboard(activity, activity.getCurrentFocus());
    }

    /**
     * 跳转到登录界面
     */
    @Override
    public void onRedirectToLogin() {

    }

    /**
     * 取消登录，跳回成员列表页面
     */
    @Override
    public void onCancelLogin() {
        // Page 0 is the only page the guest check lets through, so returning to it leaves the
        // blocked state.
        vp_member.setCurrentItem(0);
    }

    @Override
    public void onSuccess(String requestId, Object response, JSONArray rawResponse) {

    }

    @Override
    public void onSuccess(String requestId, Object response, JSONObject rawResponse) {

    }

    @Override
    public void onSuccess(String requestId, Object response, String rawResponse) {

    }

    /**
     * Pager滑动管理
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {
        HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public String getPageTitle(int position) {
            String pageTitle;

            // Positions 0 to 3 follow the same order as getItem; any other position falls through
            // to the literal "not found".
            switch (position) {
                case 0:
                    pageTitle = getString(R.string.str_recommended);
                    break;
                case 1:
                    pageTitle = getString(R.string.str_members_nearby);
                    break;
                case 2:
                    pageTitle = getString(R.string.str_members_visitors);
                    break;
                case 3:
                    pageTitle = getString(R.string.str_members_search);
                    break;
                default:
                    pageTitle = "not found";
            }
            return pageTitle;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag;
            // FragmentPagerAdapter calls this only when it has no fragment for the position yet,
            // so each page fragment is built once and then kept by the child fragment manager.
            switch (position) {
                // Recommended Member
                case 0:
                    frag = new FragmentRecommendedMembers();
                    break;
                case 1:
                    frag = new FragmentNearbyMembers();
                    break;
                case 2:
                    frag = new FragmentVisitorMembers();
                    break;
                case 3:
                    frag = new FragmentSearchMember();
                    break;
                default:
                    // Not reached while getCount returns 4; adding a page means adding a case here
                    // and in getPageTitle.
                    frag = null;
                    break;
            }

            return frag;
        }

        /**
         * Must equal the number of cases in getItem and getPageTitle, because the pager requests
         * positions from 0 up to this count minus one.
         */
        @Override
        public int getCount() {
            // 总计4个item
            return 4;
        }
    }
}
