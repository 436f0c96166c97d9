/*
 * Callbacks a building row implements, so each field of a building can be pushed into its views
 * one at a time, plus a request to open that building's detail.
 */
package cn.norvero.bdlsspace.modules.buildings;

import com.caltevan.models.BuildingModel;
import com.caltevan.models.BuildingTag;

import java.util.List;

public interface BuildingItem {

    void updateAvatar(String url);

    void updateCover(String url);

    void updateName(String name);

    void updateLocation(String location);

    void updateCommentsCount(int count);

    void updateDistance(double distance);

    void updateRating(float rating);

    void updateTags(List<BuildingTag> tags);

    void openBuildingDetail(BuildingModel model);
}
