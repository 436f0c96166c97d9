/*
 * Orders buildings by ascending distance, nearest first; equal distances return 0, leaving their
 * relative order to the sorting algorithm.
 */
package cn.norvero.bdlsspace.modules.buildings.widget;

import com.caltevan.models.BuildingModel;

import java.util.Comparator;

public class BuildingDistantsSort implements Comparator<BuildingModel> {
    @Override
    public int compare(BuildingModel lhs, BuildingModel rhs) {
        return lhs.getDistance() == rhs.getDistance() ? 0 : lhs.getDistance() < rhs.getDistance() ? -1 : 1;
    }
}
