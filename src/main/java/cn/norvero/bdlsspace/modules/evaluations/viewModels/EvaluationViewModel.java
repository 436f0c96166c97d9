/*
 * Wraps one Evaluation as a FlexibleAdapter row: it names the row layout and builds an
 * EvaluationItemViewHolder, passing on the picture-click listener given at construction.
 */
package cn.norvero.bdlsspace.modules.evaluations.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.OnClikkEvaluationPictureListener;
import cn.norvero.bdlsspace.modules.evaluations.models.Evaluation;
import cn.norvero.bdlsspace.modules.evaluations.viewHolders.EvaluationItemViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class EvaluationViewModel extends BaseViewModel<EvaluationItemViewHolder, Evaluation> {

    private OnClikkEvaluationPictureListener onClikkEvaluationPictureListener = null;

    public EvaluationViewModel(Activity activity, Evaluation item, OnClikkEvaluationPictureListener onClikkEvaluationPictureListener) {
        super(activity, item);
        this.onClikkEvaluationPictureListener = onClikkEvaluationPictureListener ;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by evaluation id, so a refreshed object for the same evaluation matches the
        // old row; a null item on either side gives false.
        return o instanceof EvaluationViewModel && item != null && ((EvaluationViewModel) o).item != null && item.getId() == ((EvaluationViewModel) o).item.getId();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_evaluation;
    }

    @Override
    protected EvaluationItemViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // The view is inflated with attach set to false, which leaves adding it to the adapter;
        // the parent only supplies layout params.
        return new EvaluationItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter,onClikkEvaluationPictureListener);
    }
}
