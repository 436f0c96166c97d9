/*
 * Compact evaluation summary on a building detail page: it shows an average star rating, a comment
 * count and one batch of evaluations, and tapping the summary row opens the full list.
 * updateEvaluation and updateCommentCount cache their values in fields, so values set before the
 * views exist are applied when findViews runs. Paging is turned off, so only one request for
 * ITEMS_PER_REQUEST items is made. After an evaluation is posted, the list scrolls to the top and
 * reloads.
 */
package cn.norvero.bdlsspace.modules.buildings.fragments;

import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.evaluations.adapters.EvaluationsAdapter;
import cn.norvero.bdlsspace.modules.evaluations.requests.GetEvaluations;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.hedgehog.ratingbar.RatingBar;

public class FragmentBuildingDetailEvaluationsList extends FragmentBuildingBaseEvaluationsList {
    private View rl_all_evaluations;
    private TextView tv_total_star_value;
    private RatingBar ratingBar;
    private TextView tv_total_evaluation_number;
    private TextView tv_evaluation;

    @Override
    protected int getAddEvaluationViewId() {
        return R.id.tv_add_evaluation;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_building_detail_evaluations_list;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        rl_all_evaluations = view.findViewById(R.id.rl_all_evaluations);
        tv_total_star_value = (TextView) view.findViewById(R.id.tv_total_star_value);
        tv_evaluation = (TextView) view.findViewById(R.id.tv_evaluation);
        // The rating bar and count are looked up inside rl_all_evaluations, so that container must
        // hold both of them.
        ratingBar = (RatingBar) rl_all_evaluations.findViewById(R.id.ratingBar);

        ratingBar.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.downsize_rating_66p));
        ratingBar.animate();

        tv_total_evaluation_number = (TextView) rl_all_evaluations.findViewById(R.id.tv_total_evaluation_number);

        // Reapplies the cached values, since the updates may have arrived before these views
        // existed.
        updateEvaluation(rating);
        updateCommentCount(totalCommentCount);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        rl_all_evaluations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EventTraceAnalyst.onClickEventEnter(view, this);

                // no comments, do not start fragment building evaluations list
                if (tv_total_evaluation_number.getVisibility() == View.GONE) {
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }

                DetailActivityNoCollapsing.openWithFragment(
                        activity,
                        FragmentBuildingEvaluationsList.class.getName(),
                        FragmentBuildingBaseEvaluationsList.makeArguments(buildingId),
                        true
                );

                EventTraceAnalyst.onClickEventExit();
            }
        });
    }

    @Override
    protected void onEvaluationPosted() {
        // Scrolls back to the top, where a fresh reload shows the newly posted evaluation, and
        // shows a wait dialog while the request runs.
        rv_items.scrollToPosition(0);
        requestData();
        showWaitDialog();
    }

    @Override
    protected void requestData() {
        // The arguments never vary, so every reload repeats one identical request under the
        // "tag_get_items" tag.
        GetEvaluations.makeRequest(activity, this, "tag_get_items", null, buildingId, ITEMS_PER_REQUEST, 0, 0f, 0f, false);
    }

    /**
     * Completes load-more immediately with null, so scrolling to the end never fetches more items.
     */
    @Override
    protected void loadMoreData() {
        // should not use loading more
        ((EvaluationsAdapter) adapter).onLoadMoreComplete(null);
    }

    /**
     * Cached values that findViews reapplies; they hold defaults of 0 until an update arrives.
     */
    private float rating = 0f;
    private int totalCommentCount = 0;

    public void updateEvaluation(float rating) {
        // The raw value, NaN included, is cached; NaN is turned into 0 only for display.
        this.rating = rating;
        if (ratingBar != null) {
            if(Float.isNaN(rating)) rating = 0;
            ratingBar.setStar(rating);
            if (tv_total_star_value != null) {
                // A rating of 4.5 fills 4.5 stars and formats 4.5, while a NaN or non-positive
                // rating formats as 0.
                tv_total_star_value.setText(resources.getString(
                        R.string.sb_buildings_detail_total_star_value,
                        rating > 0 ? (double) rating : 0
                        )
                );
            }
        }
    }

    public void updateCommentCount(int totalCommentCount) {
        this.totalCommentCount = totalCommentCount;
        // Only this view is null-checked; tv_evaluation, ratingBar and tv_total_star_value are
        // assumed to be found alongside it in findViews.
        if (tv_total_evaluation_number != null) {
            // With no comments, the empty-score text replaces the stars, value and count, and all
            // of those are hidden.
            if (totalCommentCount <= 0) {
                tv_evaluation.setText(R.string.sb_buildings_detail_evaluations_score_empty);
                ratingBar.setVisibility(View.GONE);
                tv_total_star_value.setVisibility(View.GONE);
                tv_total_evaluation_number.setVisibility(View.GONE);
                tv_total_evaluation_number.setText(null);
            } else {
                // For 1 to 10 comments the count shows but the rating is hidden (for example, 7
                // comments shows no stars), while 11 or more shows both.
                if (totalCommentCount <= 10) {
                    tv_evaluation.setText(R.string.sb_buildings_detail_evaluations_score_empty);
                    ratingBar.setVisibility(View.GONE);
                    tv_total_star_value.setVisibility(View.GONE);
                } else {
                    tv_evaluation.setText(R.string.sb_buildings_detail_evaluations_score);
                    ratingBar.setVisibility(View.VISIBLE);
                    tv_total_star_value.setVisibility(View.VISIBLE);
                }
                tv_total_evaluation_number.setVisibility(View.VISIBLE);
                // The count picks the plural form and also fills the placeholder, for example 12
                // gives the "many" form containing 12.
                tv_total_evaluation_number.setText(
                        resources.getQuantityString(
                                R.plurals.sb_buildings_detail_comment_count,
                                totalCommentCount,
                                totalCommentCount
                        )
                );
            }
        }
    }
}
