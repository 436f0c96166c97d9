/*
 * Lists profile detail entries, each shown as a period from a start to an end date followed by the
 * detail text, in a vertical container inside the bottom frame. setList rebuilds all rows from a
 * model list and switches the empty-info banner on or off. Each row forwards clicks and long
 * presses to the EditListInterface that was set.
 */
package cn.norvero.bdlsspace.modules.profile.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.EditListInterface;

import com.caltevan.models.ProfileInfoDetailModel;

import java.util.List;

public class EditProfilePropertyListView extends EditProfilePropertyView {

    /**
     * An all-zero date marks an open period. It is shown as the localized "till today" text.
     */
    private static String TILL_TODAY_DATE = "0000-00-00";
    private Context context ;
    private LinearLayout ll_items;
    private EditListInterface editListInterface;
    /**
     * The placeholders are start date, end date and detail, with the detail on its own line.
     */
    private String baseString = "%s - %s : \n%s";

    public EditProfilePropertyListView(Context context) {
        this(context,null);
    }

    public EditProfilePropertyListView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EditProfilePropertyListView(Context context ,AttributeSet attrs , int defStyle){
        super(context,attrs,defStyle);
        this.context = context;

        // The container is added straight to the frame, not through setBottomFrameRootView, so
        // bottomViewRoot does not point to it and the empty banner does not hide it.
        ll_items = (LinearLayout)mInflater.inflate(R.layout.listview_profile_property,vg_bottom_frame,false);
        vg_bottom_frame.addView(ll_items);
    }

    public void setInterface(EditListInterface _editListInterface){
        editListInterface = _editListInterface;
    }

    public void setList(List<ProfileInfoDetailModel> list){

        // A null list shows the banner but returns before removeAllViews, so any rows already
        // shown stay in place.
        if (list == null ){
            showEmptyInfoBanner(true);
            return;
        }

        if (ll_items == null) {
            showEmptyInfoBanner(true);
            return;
        }

        ll_items.removeAllViews();
        // An empty list still clears the old rows first, so only the banner remains.
        if( list.size()<= 0){
            showEmptyInfoBanner(true);
        }else{
            showEmptyInfoBanner(false);
        }

        final int listSize = list.size();

        for(int i =0 ; i < listSize ; i++){
            ProfileInfoDetailModel model = list.get(i);
            inflateChildView(model);
        }
    }

    /**
     * Inflates one row per model and fills it with the formatted text. Example: an empty start
     * date and an end date of "0000-00-00" both become the till-today text, so the row reads
     * "<till today> - <till today> :" with the detail on the next line.
     */
    private void inflateChildView(final ProfileInfoDetailModel model){
        RelativeLayout tl_container = (RelativeLayout) mInflater.inflate(R.layout.single_info_list_item, ll_items, false);

        String startDate = model.getStart_date();
        String endDate = model.getEnd_date();

        if (TextUtils.isEmpty(startDate) || startDate.equals(TILL_TODAY_DATE)) startDate = context.getString(R.string.str_till_today);
        if (TextUtils.isEmpty(endDate) || endDate.equals(TILL_TODAY_DATE)) endDate = context.getString(R.string.str_till_today);

        TextViewWithCircle tvwc = (TextViewWithCircle)tl_container.findViewById(R.id.tvwc_item);
        tvwc.setValue(String.format(baseString, startDate, endDate, model.getDetail()));

        ll_items.addView(tl_container);

        // Both listeners call editListInterface, so setInterface must run before the user touches
        // a row. Returning true consumes the long press, so no click follows it.
        tvwc.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                editListInterface.onProfileInfoLongClick(model);
                return true;
            }
        });

        tvwc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _v) {
                EventTraceAnalyst.onClickEventEnter(_v, this);
                editListInterface.onProfileInfoDetailClick(model);
                EventTraceAnalyst.onClickEventExit();
            }
        });
    }

}
