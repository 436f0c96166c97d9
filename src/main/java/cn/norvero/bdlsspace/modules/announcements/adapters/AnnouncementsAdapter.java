/*
 * Supplies announcement view models to a FlexibleAdapter list and uses each announcement's id as
 * the stable row id.
 */
package cn.norvero.bdlsspace.modules.announcements.adapters;

import android.support.annotation.NonNull;

import cn.norvero.bdlsspace.modules.announcements.viewModels.AnnouncementViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class AnnouncementsAdapter extends FlexibleAdapter<AnnouncementViewModel> {

    public AnnouncementsAdapter(@NonNull List<AnnouncementViewModel> items) {
        super(items);
    }

    /**
     * Returns the view model's announcement id widened to long, so a view model that holds no
     * announcement gives -1.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).getItemId();
    }
}
