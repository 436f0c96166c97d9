/*
 * Binds one AnnouncementModel to a card row. findViews looks up the card root and the three text
 * fields, and setListeners routes card clicks to this holder. updateView fills in the title, the
 * description and a date that shows the time for today's announcements and month and day
 * otherwise. onClick opens the detail screen for the row's model, with the handling wrapped
 * between EventTraceAnalyst enter and exit calls.
 */
package cn.norvero.bdlsspace.modules.announcements.viewHolders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.announcements.fragments.FragmentAnnouncement;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.utils.DateUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.AnnouncementModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

@AnalystInstrumented
public class AnnouncementViewHolder extends BaseFlexibleViewHolder<AnnouncementModel> implements View.OnClickListener {
    private View cv_root;

    private TextView tv_date;
    private TextView tv_name;
    private TextView tv_description;

    public AnnouncementViewHolder(View view, Activity activity, FlexibleAdapter adapter) {
        super(view, activity, adapter, false);
    }

    @Override
    protected void findViews(View view) {
        // The base lookup runs first so that any views the parent class needs are found before
        // these fields are set.
        super.findViews(view);
        cv_root = view.findViewById(R.id.cv_root);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_description = (TextView) view.findViewById(R.id.tv_description);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Only the card root gets a listener, so a tap anywhere on the card arrives at onClick
        // with the cv_root id.
        ViewController.setListener(cv_root, this);
    }

    @Override
    public void updateView() {
        super.updateView();
        // The model is read fresh on each bind, so a recycled holder shows whatever item it is
        // bound to now.
        final AnnouncementModel item = getModel();

        String creation_date = item.getCreation_date();
        String date;
        // Today's announcements show only the time. Older ones use the mont_date format string,
        // filled with the month and the day taken from the same creation date.
        if (DateUtils.isToday(creation_date)) {
            date = DateUtils.getTimeFromDate(creation_date);
        } else {
            date = activity.getString(R.string.mont_date,
                    DateUtils.getDateMonth(creation_date),
                    DateUtils.getDateDay(creation_date));
        }

        tv_name.setText(item.getTitle());
        tv_date.setText(date);
        tv_description.setText(item.getDescription());

    }

    @Override
    public void onClick(View view) {
        // The enter call here pairs with the exit call at the end, and both run whatever the
        // clicked id is.
        EventTraceAnalyst.onClickEventEnter(view, this);
        super.onClick(view);
        // Only cv_root is handled. Any other id falls through the switch with no action.
        switch (view.getId()) {
            case R.id.cv_root:
                // Opens the detail activity hosting FragmentAnnouncement, with arguments built
                // from this row's model.
                DetailActivityNoCollapsing.openWithFragment(activity,
                        FragmentAnnouncement.class.getName(),
                        FragmentAnnouncement
                                .makeArguments(getModel()), true);
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }
}
