/*
 * A building list view that takes one page of buildings at a time, appending or replacing, and can
 * reload.
 */
package cn.norvero.bdlsspace.modules.buildings;

import com.caltevan.models.BuildingModel;

import java.util.List;

public interface BuildingList {

    void updateBuildingList(List<BuildingModel> list, int page, boolean append);
    void refreshList();
}
