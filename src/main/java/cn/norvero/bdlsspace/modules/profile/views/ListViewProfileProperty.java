/*
 * Renders dated detail entries as stacked text rows in the base view's right frame. Each call to
 * setList rebuilds the vertical container. It formats each model into a "start - end : newline
 * detail" string, with an empty or sentinel date replaced by the localized till-today text.
 * inflateChildView then adds one TextViewWithCircle row per non-empty string.
 */
package cn.norvero.bdlsspace.modules.profile.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.norvero.bdlsspace.R;

import com.caltevan.models.ProfileInfoDetailModel;

import java.util.List;

public class ListViewProfileProperty extends ProfilePropertyView {

    private Context context;
    /**
     * Sentinel for an open-ended date; a start or end equal to it is shown as the till-today text,
     * the same as an empty one.
     */
    private static String TILL_TODAY_DATE = "0000-00-00";

    private LinearLayout ll_items;

    /**
     * Arguments are start date, end date and detail, e.g. "2015-01-01 - <till today> : " followed
     * by the detail on the next line.
     */
    private String baseString = "%s - %s : \n%s";

    public ListViewProfileProperty(Context context) {
        this(context, null);
    }

    public ListViewProfileProperty(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @see ProfilePropertyView
     */
    public ListViewProfileProperty(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        ll_items = (LinearLayout) mInflater.inflate(R.layout.listview_profile_property, vg_profile_property_right_frame, false);
        setRightFrameRootView(ll_items);
    }

    public void setList(List<ProfileInfoDetailModel> list) {
        // A null list leaves the current rows untouched; otherwise every old row is removed first,
        // so repeated calls do not stack entries.
        if (list != null && ll_items != null) {
            ll_items.removeAllViews();
            for (ProfileInfoDetailModel infoDetailModel : list) {

                String startDate = infoDetailModel.getStart_date();
                String endDate = infoDetailModel.getEnd_date();

                if (TextUtils.isEmpty(startDate) || startDate.equals(TILL_TODAY_DATE))
                    startDate = context.getString(R.string.str_till_today);

                if (TextUtils.isEmpty(endDate) || endDate.equals(TILL_TODAY_DATE))
                    endDate = context.getString(R.string.str_till_today);

                // The format always adds " - " and " : ", so the string is never empty and every
                // entry gets a row; a null detail shows up as the text "null".
                inflateChildView(String.format(baseString, startDate, endDate, infoDetailModel.getDetail()));

            }
        }
    }

    private void inflateChildView(String charSequence) {
        if (!TextUtils.isEmpty(charSequence)) {

            TextViewWithCircle tvwc = (TextViewWithCircle) mInflater.inflate(R.layout.info_list_item, ll_items, false);
            tvwc.setValue(charSequence);
            ll_items.addView(tvwc);
        }
    }
}
