/*
 * Member header that adds a time line under the inherited name, description and location views.
 * The time layout is inflated in a field initializer, which runs after the superclass constructor,
 * so mInflater and rootView must already be set by then. The constructor attaches it and sets the
 * bold name and the text sizes from dimension resources. setTime(long) shows a time for today and
 * a day and month for other days, and the arrow methods put or clear a right-side drawable.
 */
package cn.norvero.bdlsspace.modules.feeds.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.members.views.BasicMemberView;
import cn.norvero.bdlsspace.utils.DateUtils;

import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.StringUtil;

public class BasicFeedHeaderView extends BasicMemberView {

    private View vg_feed_time = mInflater.inflate(R.layout.feed_header_time, rootView, false);
    private TextView tv_time;
    private long time;

    public BasicFeedHeaderView(Context context) {
        this(context, null);
    }

    public BasicFeedHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicFeedHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        rootView.addView(vg_feed_time);

        tv_time = (TextView) vg_feed_time.findViewById(R.id.tv_time);

        tv_name.setTypeface(Typeface.DEFAULT_BOLD);
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, GetResourceUtil.getDimenPx(context, R.dimen.medium_text));
        tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, GetResourceUtil.getDimenPx(context, R.dimen.small_text));

        tv_location.setTextSize(TypedValue.COMPLEX_UNIT_PX, GetResourceUtil.getDimenPx(context, R.dimen.small_text));
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, GetResourceUtil.getDimenPx(context, R.dimen.small_text));

    }

    /**
     * Shows the text as given; the stored time field is left unchanged.
     */
    public void setTime(String s) {
        tv_time.setText(s);
    }

    /**
     * For today the text comes from StringUtil.formatTime, otherwise from
     * DateUtils.getDayAndMonth.
     */
    public void setTime(long _time) {
        this.time = _time;
        if (DateUtils.isToday(time)) {
            tv_time.setText(StringUtil.formatTime(_time));
        } else {
            tv_time.setText(DateUtils.getDayAndMonth(_time));
        }
    }

    public TextView getTimeView() {
        return tv_time;
    }

    public void displayTimeRightArrow() {
        tv_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_extras, 0);
    }

    public void hideTimeRightArrow() {
        tv_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

}
