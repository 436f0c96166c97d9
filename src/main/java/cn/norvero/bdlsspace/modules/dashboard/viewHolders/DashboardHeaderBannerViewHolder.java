/*
 * Shows a SandboxMenu's items as pages of a SandboxViewPager that advances by itself. A
 * java.util.Timer started in findViews fires every five seconds, and its RemindTask moves to the
 * next page on the UI thread, wrapping to the first. The attach listener cancels the timer when
 * the pager leaves the window and starts a new one when it returns; a null timer field means none
 * is running. updateView swaps in the model's items and jumps back to page 0.
 */
package cn.norvero.bdlsspace.modules.dashboard.viewHolders;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.dashboard.adapters.DashboardBannersViewPagerAdapter;
import cn.norvero.bdlsspace.modules.dashboard.views.SandboxViewPager;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Timer;
import java.util.TimerTask;

@AnalystInstrumented
public class DashboardHeaderBannerViewHolder extends BaseFlexibleViewHolder<SandboxMenu> implements ViewPager.OnPageChangeListener {

    private SandboxViewPager vp_main;
    private DashboardBannersViewPagerAdapter bannersAdapter;
    /**
     * This is null while detached; pageSwitcher sets it and detaching clears it.
     */
    private Timer timer;

    public DashboardHeaderBannerViewHolder(View view, Activity activity, FlexibleAdapter adapter) {
        super(view, activity, adapter, false);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);

        vp_main = (SandboxViewPager) view.findViewById(R.id.vp_main);

        bannersAdapter = new DashboardBannersViewPagerAdapter(activity);
        vp_main.setAdapter(bannersAdapter);

        // Auto-paging starts before any model is bound; with no pages, the task just keeps
        // resetting to page 0.
        pageSwitcher(5); //5s timer to auto display other banner
    }

    @Override
    protected void setListeners() {
        vp_main.addOnPageChangeListener(this);
        vp_main.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The guard stops a second timer from being created while the one from findViews
                // is still running.
                if (timer == null) {
                    pageSwitcher(5);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (timer != null) {
                    // cancel stops future runs, and nulling the field lets the next attach start a
                    // fresh timer.
                    timer.cancel();
                    timer = null;
                }
            }
        });
    }

    @Override
    public void updateView() {
        SandboxMenu parent = getModel();

        if (parent == null)
            return;

        bannersAdapter.setBanners(parent.getSandboxMenuItems());
        bannersAdapter.notifyDataSetChanged();

        // The jump is made without animation, so a rebound holder starts on its first banner
        // instead of sliding there.
        vp_main.setCurrentItem(0, false);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page changes are only reported to the trace hooks.
        EventTraceAnalyst.onPageSelectedEnter(position, this);
        EventTraceAnalyst.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 采用Timer ，TimerTask 来实现 类似Android Handler来处理延迟
     *
     * @param during 每隔多少秒切换
     */
    private void pageSwitcher(int during) {
        timer = new Timer();
        // The first run has zero delay, and the period is seconds times 1000, so 5 gives 5000 ms.
        timer.scheduleAtFixedRate(new RemindTask(), 0,
                during * 1000);
    }

    private class RemindTask extends TimerTask {
        @Override
        public void run() {
            // The Timer runs on its own thread, so pager calls are posted to the UI thread.
            activity.runOnUiThread(new Runnable() { // UI thread
                @Override
                public void run() {
                    // 设置当前要显示的position
                    int currentItem = vp_main.getCurrentItem() + 1;
                    // For example, on page 2 of 3 pages the next index 3 is greater than 2 and
                    // wraps to 0; with an empty adapter, 1 is greater than -1 and also gives 0.
                    if (currentItem > vp_main.getAdapter().getCount() - 1) {//如果访问到最底下一个，马上又得翻到第一个
                        currentItem = 0;
                    }

                    vp_main.setCurrentItem(currentItem, true);
                    vp_main.setScrollDurationFactor(5);
                }
            });
        }
    }
}
