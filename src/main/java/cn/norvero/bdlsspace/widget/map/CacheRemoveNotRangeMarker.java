/*
 * Tracks drawn map markers by MarkerModel id so that, when a new set of models arrives, markers
 * whose model vanished or whose count changed are taken off the map and their icons recycled. The
 * caller records the models currently shown with addOldMarkerModelList, registers each drawn
 * Marker with addMarkerToCache, and then passes the next set to addNewMarkerModelList, which
 * compares it with the old list. The marker map and both model lists are state shared across these
 * calls, and clearAllMarker empties all three.
 */
package cn.norvero.bdlsspace.widget.map;

import cn.norvero.bdlsspace.modules.main.model.MarkerModel;

import com.baidu.mapapi.map.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存Marker，移除不在新范围内的标注
 */
public class CacheRemoveNotRangeMarker {
    public final static String DETAIL_OBJECT = "DETAIL_OBJECT";
    public final static String DISTRICT_TAG_OBJECT = "DISTRICT_TAG_OBJECT";
    /**
     * 标注缓存
     */
    private Map<Integer, Marker> markerMap = new HashMap<>();
    private List<MarkerModel> newMarkerModelList = new ArrayList<>();
    private List<MarkerModel> oldMarkerModelList = new ArrayList<>();

    /**
     * 增加标注  追增对 单个标注
     *
     * @param newMarkerModel 新标注
     */
    public void addNewMarkerModel(MarkerModel newMarkerModel) {
        // Linear scan by id; a model whose id is already in the new list is ignored, so the first
        // one added wins.
        boolean isExit = false;
        for (MarkerModel mm : newMarkerModelList) {
            if (mm.getId() == newMarkerModel.getId()) {
                isExit = true;
                break;
            }
        }
        if (!isExit) {
            newMarkerModelList.add(newMarkerModel);
        }
    }

    /**
     * 增加群标注，并删除旧列表中不在新列表内的标注
     *
     * @param newMarkerModelList 新标注列表
     */
    public void addNewMarkerModelList(List<MarkerModel> newMarkerModelList) {
        // The new list is replaced, not merged, before the comparison so that isExitMarkerModel
        // sees only the incoming set.
        this.newMarkerModelList.clear();
        this.newMarkerModelList.addAll(newMarkerModelList);
        // The old list is not updated here; the caller must call addOldMarkerModelList again to
        // make the new set the baseline for the next comparison.
        for (MarkerModel olderMM : oldMarkerModelList) {
            if (!isExitMarkerModel(olderMM)) {
                clearMakerByKey(olderMM.getId());
            }
        }
    }

    /**
     * 把Marker 加入缓存
     *
     * @param marker    标注
     * @param bundleTag ExtraInfo中MarkerModel的键
     */
    public void addMarkerToCache(Marker marker, String bundleTag) {
        // The Marker's ExtraInfo must hold a MarkerModel under bundleTag, or the cast or the getId
        // call fails.
        MarkerModel markerModel = (MarkerModel) marker.getExtraInfo().get(bundleTag);
        Integer key = markerModel.getId();
        // An id already cached keeps its first Marker; a later Marker with the same id is not
        // stored.
        if (markerMap.get(key) == null) {
            markerMap.put(key, marker);
        }
    }

    public Map<Integer, Marker> getMarkerMap() {
        return markerMap;
    }

    /**
     * 判断该markerModel 是否在缓存中
     */
    public boolean isMarkInCache(MarkerModel markerModel) {
        return markerMap.get(markerModel.getId()) != null;
    }

    public void addOldMarkerModelList(List<MarkerModel> oldMarkerModelList) {
        this.oldMarkerModelList.clear();
        this.oldMarkerModelList.addAll(oldMarkerModelList);
    }

    /**
     * 根据易租屋ID和数量 判断新List中是否存在  即选中的该点是否存在
     */
    private boolean isExitMarkerModel(MarkerModel markerModel) {
        boolean isExist = false;
        MarkerModel tempMarkerModel;
        for (int i = 0; i < newMarkerModelList.size(); i++) {
            tempMarkerModel = newMarkerModelList.get(i);
            // Stops at the first id match and then also requires equal counts: old id 5 with count
            // 3 against new id 5 with count 4 gives false, so that old marker is removed.
            if (markerModel.getId() == tempMarkerModel.getId()) {
                if (markerModel.getCount() == tempMarkerModel.getCount()) {
                    isExist = true;
                }
                break;
            }
        }
        return isExist;
    }

    /**
     * 根据Key 删除标注
     */

    private void clearMakerByKey(Integer key) {
        Marker marker = markerMap.get(key);
        if (marker != null) {
            // The marker leaves the map before its icon is recycled and its cache entry dropped;
            // ids with no cached marker are skipped.
            marker.remove();
            marker.getIcon().recycle();
            markerMap.remove(key);
        }
    }

    /**
     * 清空所有Marker
     */
    public void clearAllMarker() {
        for (Map.Entry<Integer, Marker> entry : markerMap.entrySet()) {
            Integer key = entry.getKey();
            Marker marker = entry.getValue();
            marker.remove();
            marker.getIcon().recycle();
        }
        markerMap.clear();
        oldMarkerModelList.clear();
        newMarkerModelList.clear();
    }
}
