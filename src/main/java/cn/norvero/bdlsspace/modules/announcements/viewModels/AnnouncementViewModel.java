package cn.norvero.bdlsspace.modules.announcements.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.announcements.viewHolders.AnnouncementViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import com.caltevan.models.AnnouncementModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * Wraps an AnnouncementModel for the flexible list. It names the row layout, inflates
 * AnnouncementViewHolder instances for it and defines identity by the announcement's id.
 */
public class AnnouncementViewModel extends BaseViewModel<AnnouncementViewHolder, AnnouncementModel> {

    public AnnouncementViewModel(Activity activity, AnnouncementModel item) {
        super(activity, item);
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares ids only, so two wrappers of the same announcement are equal even if
        // their other fields differ.
        return o instanceof AnnouncementViewModel
                && this.getItemId() == ((AnnouncementViewModel) o).getItemId();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_announcement;
    }

    @Override
    protected AnnouncementViewHolder makeViewHolder(final FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // The view is inflated with attachToRoot set to false because the list attaches the row
        // itself.
        return new AnnouncementViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter);
    }


    public int getItemId() {
        // A missing model maps to -1, and the adapter's getItemId passes that value on.
        return item == null ? -1 : item.getId();
    }

}
