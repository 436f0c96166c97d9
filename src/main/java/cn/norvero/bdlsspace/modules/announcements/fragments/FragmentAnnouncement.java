/*
 * Shows a single announcement passed in through the fragment arguments. makeArguments builds the
 * Bundle, onCreate reads it back, and findViews fills the three text views once the layout is
 * inflated.
 */
package cn.norvero.bdlsspace.modules.announcements.fragments;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.DateUtils;

import com.caltevan.models.AnnouncementModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One announcement in full: title, date and text, as listed by FragmentAnnouncements.
 */
public class FragmentAnnouncement extends BaseFragment {

    private static final String ANNOUNCEMENT = "announcement";

    private AnnouncementModel announcement;
    private TextView tv_title;
    private TextView tv_date;
    private TextView tv_description;

    /**
     * Stores the model under the same key that onCreate reads, so both must change together.
     */
    public static Bundle makeArguments(AnnouncementModel announcement) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ANNOUNCEMENT, announcement);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The announcement is read before super.onCreate runs, so it is already set for any code
        // reached from there, including findViews.
        Bundle bundle = getArguments();
        if (bundle != null) {
            announcement = (AnnouncementModel) bundle.getSerializable(ANNOUNCEMENT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_announcement;
    }

    @Override
    protected void findViews(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_announcement_title);
        tv_date = (TextView) view.findViewById(R.id.tv_announcement_date);
        tv_description = (TextView) view.findViewById(R.id.tv_announcement_description);
        // With no announcement the views keep their layout text.
        if (announcement != null) {
            tv_title.setText(announcement.getTitle());
            String date = announcement.getCreation_date();
            // An empty date clears the field instead of being passed to DateUtils.
            tv_date.setText(TextUtils.isEmpty(date) ? null : DateUtils.getFullDateAndTime(date));
            tv_description.setText(announcement.getDescription());
        }
    }

    /**
     * The title is set on every resume, so it is restored when returning from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.announcement_detail_title);
    }

    /**
     * This screen sends no requests, so the message and response callbacks do nothing.
     */
    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onSuccess(String tag, Object object, String response) {
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject jsonObject) {
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray jsonArray) {
    }
}
