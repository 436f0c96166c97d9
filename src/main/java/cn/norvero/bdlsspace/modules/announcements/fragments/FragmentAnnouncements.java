/*
 * Lists announcements by filling in the hooks of FragmentBaseList. requestData and loadMoreData
 * fetch pages through AnnouncementsRequests under different tags. parseArray turns a JSON array
 * into AnnouncementModel objects, and makeViewModel wraps each one in an AnnouncementViewModel for
 * the AnnouncementsAdapter.
 */
package cn.norvero.bdlsspace.modules.announcements.fragments;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.announcements.adapters.AnnouncementsAdapter;
import cn.norvero.bdlsspace.modules.announcements.viewModels.AnnouncementViewModel;
import cn.norvero.bdlsspace.network.serverRequests.AnnouncementsRequests;
import cn.norvero.bdlsspace.ui.fragments.FragmentBaseList;

import com.caltevan.models.AnnouncementModel;
import com.caltevan.network.parsers.AnnouncementParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FragmentAnnouncements extends FragmentBaseList<AnnouncementsAdapter, AnnouncementViewModel, AnnouncementModel> {

    @Override
    protected int getLayoutId() {
        // Reuses the dashboard layout resource rather than a layout of its own.
        return R.layout.fragment_dashboard;
    }

    @Override
    protected AnnouncementsAdapter makeAdapter() {
        // The adapter starts empty, and its rows come from parsed responses.
        return new AnnouncementsAdapter(new ArrayList<>());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set in onResume so that it is applied again each time the fragment comes
        // back to the foreground.
        setTitle(R.string.str_notification);
    }

    @Override
    protected int getEmptyListViewId() {
        return R.id.tv_empty_banner;
    }

    @Override
    protected void requestData() {
        // The first page passes -1 as the last argument, while loadMoreData passes the number of
        // rows already listed.
        AnnouncementsRequests.getAnnouncements(activity, this, "tag_get_items", -1);
    }

    @Override
    protected void loadMoreData() {
        // The row count already shown is passed along. For example, after one page of 20 rows the
        // request carries 20 and uses the "more items" tag.
        AnnouncementsRequests.getAnnouncements(activity, this, "tag_get_more_items", getListedItemsCount());
    }

    @Override
    protected List<AnnouncementModel> parseArray(JSONArray array) {
        return AnnouncementParser.parseAnnouncements(array);
    }

    @Override
    protected AnnouncementViewModel makeViewModel(AnnouncementModel item) {
        return new AnnouncementViewModel(activity, item);
    }
}
