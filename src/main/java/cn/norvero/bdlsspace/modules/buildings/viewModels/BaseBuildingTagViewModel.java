/*
 * A shared base for view models that wrap a BuildingTag. It defines their equality by tag id.
 */
package cn.norvero.bdlsspace.modules.buildings.viewModels;

import android.app.Activity;

import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import com.caltevan.models.BuildingTag;

public abstract class BaseBuildingTagViewModel<VH extends BaseFlexibleViewHolder> extends BaseViewModel<VH, BuildingTag> {
    public BaseBuildingTagViewModel(Activity activity, BuildingTag buildingTags) {
        super(activity, buildingTags);
    }


    @Override
    public boolean equals(Object o) {
        // Any subclass qualifies, so a detail tag and a list tag with the same id compare equal. A
        // null item on either side gives false, even when compared with itself.
        if (!(o instanceof BaseBuildingTagViewModel)) {

            return false;
        }
        if (item == null) {
            return false;
        }
        BuildingTag buildingTag = (BuildingTag) ((BaseBuildingTagViewModel) o).item;
        if (buildingTag == null) {
            return false;
        }
        return item.getId() == buildingTag.getId();

    }

}
