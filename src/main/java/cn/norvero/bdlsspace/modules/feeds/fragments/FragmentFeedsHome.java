/*
 * Hosts the feed section: a tabbed pager of four feed lists, a banner that counts unread feed
 * notifications, and a button to write a new post. findViews builds the pager adapter around the
 * shared fragments list, fills that list, then binds the pager to the tab strip; setListeners then
 * wires the banner and the button. Each resume refreshes the banner from the notification store,
 * after first emptying the store if the notifications screen set the session's read flag. Guests
 * may browse only the first tab; other tabs and posting raise the login alert, and cancelling it
 * from a tab returns the pager to the first tab.
 */
package cn.norvero.bdlsspace.modules.feeds.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.LoginInterface;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.ui.views.SandboxSmartTabLayout;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentFeedsHome
        extends BaseFragment
        implements View.OnClickListener, ViewPager.OnPageChangeListener, LoginInterface {
    //components
    private AppCompatTextView tv_notification_banner; //notification
    private SandboxSmartTabLayout sstl_tabs; //smartTabs
    private ViewPager vp_feeds; //viewPager
    private FloatingActionButton fab_add;

    //the feed list pages shown in the pager
    private List<FragmentFeedList> fragments=new ArrayList<>();

    //pagerAdapter
    private FeedsHomePagerAdapter adapter;

    public static FragmentFeedsHome makeFragment() {
        FragmentFeedsHome f = new FragmentFeedsHome();
        // makeArguments returns null, so the fragment is created with no arguments bundle.
        f.setArguments(makeArguments());
        return f;
    }

    //pass the argument to the fragment
    public static Bundle makeArguments() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feeds_home;
    }

    @Override
    protected void findViews(View view) {
        // The adapter keeps a reference to this same list, so filling it afterwards in
        // initFragments is enough for the pager to see the four pages.
        this.adapter =new FeedsHomePagerAdapter(this.getChildFragmentManager(), fragments);
        initFragments();
        //component initialization
        tv_notification_banner = (AppCompatTextView) view.findViewById(R.id.tv_notification_banner);
        sstl_tabs = (SandboxSmartTabLayout) view.findViewById(R.id.sstl_tabs);
        vp_feeds = (ViewPager) view.findViewById(R.id.vp_feeds);
        // This fragment is the page listener, so every scroll, settle and selection passes through
        // the callbacks below.
        vp_feeds.addOnPageChangeListener(this);
        tv_notification_banner = (AppCompatTextView) view.findViewById(R.id.tv_notification_banner);
        sstl_tabs.setSelectedItemTextColor(R.color.sandbox_theme_red);
        fab_add = (FloatingActionButton) view.findViewById(R.id.fab_add);
        // Runs last because it needs vp_feeds, sstl_tabs and the adapter all in place.
        populateTabs();
    }


    @Override
    protected void setListeners() {
        super.setListeners();
        ViewController.setListener(tv_notification_banner, this);
        fab_add.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The notifications screen sets this flag when it resumes; consuming it here empties the
        // store once and resets the flag, so later resumes keep newer notifications.
        if (CurrentSession.isFinishedReadingFeedNotifications()) {
            feedsNotificationDB.clearDB();
            CurrentSession.setHaveReadFeedNotifications(false);
        }
        setTitle(R.string.title_posts);
        // Runs after any clearing, so a store just emptied hides the banner.
        checkForNotifications();
    }

    private void checkForNotifications() {
        int unread_feeds_count = feedsNotificationDB.getCount();
        if (unread_feeds_count > 0) {
            ViewsController.showView(tv_notification_banner);
            // The count is both the plural selector and the format argument, so 3 unread picks the
            // plural form for three and inserts 3.
            ViewsController.setText(tv_notification_banner, resources.getQuantityString(R.plurals.str_feeds_notifications, unread_feeds_count, unread_feeds_count));
        } else {
            ViewsController.hideView(tv_notification_banner);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // new feed notifications are available
            case 175:
                // Reuses the resume-time check so the banner appears or updates while this screen
                // is already showing.
                checkForNotifications();
                break;
        }
    }

    private void populateTabs() {
        //set the ViewPager adapter
        vp_feeds.setAdapter(adapter);
        // The tab strip reads its tabs from the pager's adapter, so the adapter must be set first.
        sstl_tabs.setViewPager(vp_feeds);
        sstl_tabs.init();
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tv_notification_banner:
                DetailActivityNoCollapsing.openWithFragment(context, FragmentFeedsNotifications.class.getName(), null, true);
                // Hidden right away; the store itself is emptied later, through the read flag
                // checked in onResume.
                ViewsController.hideView(tv_notification_banner);
                break;
            case R.id.fab_add:
                // Guests cannot post; the alert gets no login callback here, so cancelling it does
                // not move the pager.
                if (baseActivity.isGuestUser()) {
                    baseActivity.showLoginAlert(context, null);
                    // The early return skips the exit call at the end, so it is made here to keep
                    // each enter paired with an exit.
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentCreateFeed.class.getName(), null, true);
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The keyboard is hidden on every scroll step as well as on selection and state change, so
        // a field focused in one page does not keep it open over another.
        ViewController.hideKeyboard(activity,activity.getCurrentFocus());
    }

    @Override
    public void onPageSelected(int position) {
        EventTraceAnalyst.onPageSelectedEnter(position, this);
        // Any tab after the first needs a login; isShowingLoginDialog stops a second alert
        // stacking on one already shown, and passing this routes a cancel to onCancelLogin.
        if(position>0&&baseActivity.isGuestUser()&&!baseActivity.isShowingLoginDialog){
            baseActivity.showLoginAlert(context, this);
        }
        ViewController.hideKeyboard(activity,activity.getCurrentFocus());
        // Calls the page's onResume directly so a page refreshes when swiped to, even if the pager
        // created and resumed it earlier as a neighbour.
        if(fragments!=null)fragments.get(position).onResume();
        EventTraceAnalyst.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        ViewController.hideKeyboard(activity,activity.getCurrentFocus());
    }

    /**
     * Serves the feed lists in the fixed order that getPageTitle and getCount follow: all,
     * building, friends, company.
     */
    public class FeedsHomePagerAdapter extends FragmentPagerAdapter {

        private List<FragmentFeedList> fragments = new ArrayList<>();

        FeedsHomePagerAdapter(FragmentManager fm,List<FragmentFeedList> fragments) {
            super(fm);
            // Replaces the empty initial list with the host's list, so pages the host adds show
            // through here.
            this.fragments=fragments;
        }

        @Override
        public String getPageTitle(int position) {
            // A position outside 0 to 3 keeps this fallback text.
            String title = "not found";
            switch (position) {
                case 0:
                    title = getString(R.string.str_all_feeds);
                    break;
                case 1:
                    title = getString(R.string.str_my_building_feeds);
                    break;
                case 2:
                    title = getString(R.string.str_my_friends_feeds);
                    break;
                case 3:
                    title = getString(R.string.str_my_company_feeds);
                    break;
            }
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // getItem reads the list at every position below this count, so initFragments must add
            // at least four pages.
            return 4;
        }
    }
    @Override
    public void onRedirectToLogin() {

    }

    @Override
    public void onCancelLogin() {
        // Sends a guest who dismisses the login alert back to the first tab, the only one open
        // without login.
        vp_feeds.setCurrentItem(0);
    }

    @Override
    public void onSuccess(String tag, Object requester, JSONArray response) {

    }

    @Override
    public void onSuccess(String tag, Object requester, JSONObject response) {

    }

    @Override
    public void onSuccess(String tag, Object requester, String response) {

    }
    /**
     * Clears first so a repeated findViews, as when the view is rebuilt, does not append a second
     * set of pages to the list the adapter shares.
     */
    private void initFragments() {
        fragments.clear();
        fragments.add(new FragmentAllFeedList());
        fragments.add(new FragmentBuildingFeedList());
        fragments.add(new FragmentBuddiesFeedList());
        fragments.add(new FragmentCompanyFeedList());
    }

}
