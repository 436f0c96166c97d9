package cn.norvero.bdlsspace.modules.tutorial.activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.ApplicationStateMonitor;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.modules.tutorial.adapters.WelcomeScreenViewPagerAdapter;
import cn.norvero.bdlsspace.modules.tutorial.views.ViewPagerParallax;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;

import com.caltevan.akario.controller.ViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * TutorialActivity used to display the welcome screen introducing the features of the app for the first time users
 */
@AnalystInstrumented
public class TutorialActivity extends BaseActivity implements ViewPager.OnPageChangeListener,TraceFieldInterface{
    private static final String TAG = TutorialActivity.class.getSimpleName();
    private WelcomeScreenViewPagerAdapter adapter = null;
    private ViewPagerParallax vp_welcome;
    private ViewGroup ll_bottom_reference;
    /**
     * -1 means no dot is active yet. setDotActive clears the previous dot only when this index is
     * 0 or more.
     */
    private int currentlyActiveDotIndex = -1;
    /**
     * Set from the image count in findViews. The last page index is TABS_COUNT - 1, and both the
     * dot row and the paging lock depend on it.
     */
    private int TABS_COUNT;
    private List<ImageView> dots = new ArrayList<>();
    private List<Integer> images = null;

    /**
     * Required by TraceFieldInterface. This activity keeps no trace unit.
     */
    public void _nbs_setTrace(AnalystTraceUnit analystTraceUnit){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TraceAnalyst.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        EventTraceAnalyst.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        EventTraceAnalyst.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }
    @Override
    public void onStart() {
        ApplicationStateMonitor.activityStarted(getClass().getName());
        super.onStart();
    }
    @Override
    public void onStop() {
        ApplicationStateMonitor.activityStopped(getClass().getName());
        super.onStop();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_tutorial;
    }

    @Override
    protected void findViews() {
        super.findViews();

        // The translucent status bar is only requested on Lollipop and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        vp_welcome = (ViewPagerParallax) findViewById(R.id.vp_welcome);
        ll_bottom_reference = (ViewGroup) findViewById(R.id.ll_bottom_reference);

        // This must run before TABS_COUNT is read, because images stays null until generateList
        // fills it.
        generateList();
        TABS_COUNT = images.size();
        // The pager, the adapter and the dot row all use this same page count.
        vp_welcome.set_max_pages(TABS_COUNT);
        vp_welcome.addOnPageChangeListener(this);
        vp_welcome.setBackgroundAsset(R.drawable.bg_welcome2);

        // The adapter shows the last entry of images as the login fragment, not as an image page.
        adapter = new WelcomeScreenViewPagerAdapter(this, fragmentManager, images);
        vp_welcome.setAdapter(adapter);

        // Creates one dot per page and marks the first one active. Marking it active also runs
        // updateAdapterVisibility with index 0.
        setBottom(TABS_COUNT);
    }


    @Override
    protected void setupListeners() {
        super.setupListeners();
    }

    /**
     * This method builds the list of images shown on the tutorial pages.
     */
    private void generateList() {
        images = new ArrayList<>();
        images.add(R.drawable.tutorial_text_1);
        images.add(R.drawable.tutorial_text_2);
        images.add(R.drawable.tutorial_text_3);
        // This is the last entry, so its resource is never shown. With four entries, pages 0 to 2
        // show tutorial images and page 3 is the login fragment.
        images.add(R.drawable.ic_sandbox_icon);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        EventTraceAnalyst.onPageSelectedEnter(position,this);
        // On the last page the parallax background is replaced with a transparent one.
        if(position==images.size()-1) {
            vp_welcome.setBackgroundAsset(R.mipmap.transparent);
        }
        ViewController.hideKeyboard(this, vp_welcome);
        // dots has one entry per page, so position is in range once setBottom has run.
        setDotActive(dots.get(position), position);
        EventTraceAnalyst.onPageSelectedExit();
    }


    /**
     * This method is used to create the bottom dots and add them to the bottom of the screen.
     *
     * @param TABS_COUNT the count of bottom dots
     */
    public void setBottom(int TABS_COUNT) {
        // This clears only the child views. The dots list is appended to below and is not cleared
        // here.
        ll_bottom_reference.removeAllViews();
        int spacing = (int) ll_bottom_reference.getResources().getDimension(R.dimen.small_spacing);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Spacing goes on the left, top and right of each dot, with none at the bottom.
        params.setMargins(spacing, spacing, spacing, 0);

        for (int i = 0; i < TABS_COUNT; i++) {
            final ImageView layout = new ImageView(this);
            // All dots share this one LayoutParams instance.
            layout.setLayoutParams(params);

            dots.add(layout);
            if (i == 0) {
                setDotActive(layout, i);
            } else {
                setDotInActive(layout);
            }

            ll_bottom_reference.addView(layout);
        }
    }

    /**
     * This method is used to set the active bottom dot from the ImageView passed to it.
     *
     * @param dotView the dot that is to be marked active.
     * @param index   the index of the dot that has to be active now.
     */
    private void setDotActive(ImageView dotView, int index) {
        if (dotView != null) {
            dotView.setImageResource(R.drawable.ic_selected_page);
            if (currentlyActiveDotIndex >= 0) {
                setDotInActive(dots.get(currentlyActiveDotIndex));
            }
            currentlyActiveDotIndex = index;
            // The index is stored first so that the visibility check sees the newly selected page.
            updateAdapterVisibility();
        }
    }

    /**
     * This method is used to set the dots to inactive state.
     *
     * @param dotView the dot to be set inactive.
     */
    private void setDotInActive(ImageView dotView) {
        if (dotView != null)
            dotView.setImageResource(R.drawable.ic_unselected_page);
    }

    /**
     * This method is used to hide and show the button layout containing {@link #setBottom(int)} dots
     * depending upon the condition of the viewPager, i.e. not visible at last page and visible for other pages
     */
    private void updateAdapterVisibility() {
        // On the last page (index 3 of 4 pages), the dot row is hidden and swiping is turned off,
        // so the user stays on the login page.
        if (currentlyActiveDotIndex >= TABS_COUNT - 1) {
            ViewController.setVisible(false, ll_bottom_reference);
            vp_welcome.setPagingEnabled(false);
        } else {
            ViewController.setVisible(true, ll_bottom_reference);
            vp_welcome.setPagingEnabled(true);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // adapter is null until findViews has run. After that, messages go to the login fragment
        // if the adapter has built one.
        if (adapter != null) {
            adapter.notifyLoginHandle(msg);
        }
    }
}
