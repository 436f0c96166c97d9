package cn.norvero.bdlsspace.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

@AnalystInstrumented
public class SandboxSmartTabLayout extends SmartTabLayout implements ViewPager.OnPageChangeListener {

    /**
     * Holds a color resource id, not a color value; it is resolved with getColor when a tab is
     * activated.
     */
    private int selectedItemTextColor = R.color.sandbox_theme_red;

    /**
     * Tab currently highlighted; starts at 0 to match init(). onPageSelected skips resetting the
     * old tab when this is -1.
     */
    private int activeItemIndex = 0;

    private Resources resources;

    public SandboxSmartTabLayout(Context context) {
        super(context);
        resources = context.getResources();
    }

    public SandboxSmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = context.getResources();
    }

    public SandboxSmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resources = context.getResources();
    }

    public int getSelectedItemTextColor() {
        return selectedItemTextColor;
    }

    public void setSelectedItemTextColor(int selectedItemTextColor) {
        this.selectedItemTextColor = selectedItemTextColor;
    }

    @Override
    protected TextView createDefaultTabView(CharSequence title) {

        TextView textView = super.createDefaultTabView(title);
        // Default tabs get the plain typeface and a single line, so long titles do not wrap.
        textView.setTypeface(Typeface.DEFAULT);
        textView.setSingleLine();
        return textView;
    }

    /**
     * Colors the first tab only. setItemActive does nothing when getTabAt returns null, so call
     * this after the tabs exist.
     */
    public void init() {
        setItemActive(0);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
        // Registers this layout as a page listener so tab colors follow page changes.
        viewPager.addOnPageChangeListener(this);
    }

    private void setItemActive(int pos) {
        // The cast assumes tab views are TextViews, as createDefaultTabView returns. A custom tab
        // view of another type would throw ClassCastException.
        TextView tv = (TextView) getTabAt(pos);
        if (tv != null) {
            tv.setTextColor(resources.getColor(getSelectedItemTextColor()));
        }
    }

    private void setItemInActive(int pos) {
        TextView tv = (TextView) getTabAt(pos);
        if (tv != null) {
            tv.setTextColor(resources.getColor(R.color.time_color));
        }
    }

    /**
     * This method will be invoked when the current page is scrolled, either as part
     * of a programmatically initiated smooth scroll or a user initiated touch scroll.
     *
     * @param position             Position index of the first page currently being displayed.
     *                             Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * This method will be invoked when a new page becomes selected. Animation is not
     * necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        // The enter and exit trace calls bracket the handler body.
        EventTraceAnalyst.onPageSelectedEnter(position, this);
        // Reset the previous tab to the inactive color before highlighting the new one, then
        // remember the new index.
        if (activeItemIndex != -1) {
            setItemInActive(activeItemIndex);
        }
        setItemActive(position);
        activeItemIndex = position;
        EventTraceAnalyst.onPageSelectedExit();
    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when the pager is automatically settling to the current page,
     * or when it is fully stopped/idle.
     *
     * @param state The new scroll state.
     * @see android.support.v4.view.ViewPager#SCROLL_STATE_IDLE
     * @see android.support.v4.view.ViewPager#SCROLL_STATE_DRAGGING
     * @see android.support.v4.view.ViewPager#SCROLL_STATE_SETTLING
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
