/*
 * Describes one attachment row in an evaluation's attachment list for a FlexibleAdapter. It
 * supplies the row layout and builds an EvaluationAttachmentItemViewHolder, handing it the whole
 * attachment list and a picture-click listener along with the single AttachmentModel it wraps.
 */
package cn.norvero.bdlsspace.modules.evaluations.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.OnClikkEvaluationPictureListener;
import cn.norvero.bdlsspace.modules.evaluations.viewHolders.EvaluationAttachmentItemViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import com.caltevan.models.AttachmentModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class EvaluationAttachmentItemViewModel extends BaseViewModel<EvaluationAttachmentItemViewHolder, AttachmentModel> {

    /**
     * The full attachment list that this row belongs to, passed through to the view holder
     * unchanged.
     */
    private List<AttachmentModel> attachmentModels = null ;

    private OnClikkEvaluationPictureListener onClikkEvaluationPictureListener = null;

    public EvaluationAttachmentItemViewModel(Activity activity, AttachmentModel item, List<AttachmentModel> attachmentModels, OnClikkEvaluationPictureListener onClikkEvaluationPictureListener) {
        super(activity, item);
        this.attachmentModels = attachmentModels ;
        this.onClikkEvaluationPictureListener = onClikkEvaluationPictureListener;
    }

    @Override
    public boolean equals(Object o) {
        // Two rows are equal when both wrap a non-null item with the same id; a null item on
        // either side always gives false.
        return o instanceof EvaluationAttachmentItemViewModel && item != null && ((EvaluationAttachmentItemViewModel) o).item != null && item.getId() == ((EvaluationAttachmentItemViewModel) o).item.getId();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_evaluation_attachment;
    }

    @Override
    protected EvaluationAttachmentItemViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflates with attach set to false so the adapter adds the view itself; the parent only
        // supplies layout params.
        return new EvaluationAttachmentItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter, attachmentModels,onClikkEvaluationPictureListener);
    }
}
