package cn.norvero.bdlsspace.modules.buildings.fragments;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.evaluations.requests.GetEvaluations;

/**
 * All evaluations of a building, a page at a time, opened from the building's evaluation preview.
 */
public class FragmentBuildingEvaluationsList extends FragmentBuildingBaseEvaluationsList {

    private static final int EVALUATIONS_PER_PAGE = 10;

    @Override
    protected int getAddEvaluationViewId() {
        return R.id.tv_add_evaluation;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.sb_buildings_detail_evaluations);
    }

    @Override
    protected void onEvaluationPosted() {
        // Back from the form: the list starts again from the top, where a new evaluation appears.
        rv_items.scrollToPosition(0);
        requestData();
        showWaitDialog();
    }

    @Override
    protected void requestData() {
        GetEvaluations.makeRequest(activity, this, "tag_get_items", null, buildingId, EVALUATIONS_PER_PAGE, 0, 0f, 0f, false);
    }

    @Override
    protected void loadMoreData() {
        GetEvaluations.makeRequest(activity, this, "tag_get_more_items", null, buildingId, EVALUATIONS_PER_PAGE,
                getListedItemsCount(), 0f, 0f, false);
    }
}
