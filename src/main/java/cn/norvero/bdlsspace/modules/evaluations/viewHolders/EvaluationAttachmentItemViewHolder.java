/*
 * Shows one evaluation picture as a thumbnail cell and reacts to taps on it. The constructor
 * receives the full attachment list and an optional picture listener. On a tap, the list and this
 * picture's stored position go to the listener when there is one; otherwise the single picture
 * opens in a media viewer screen. Each click is bracketed by EventTraceAnalyst enter and exit
 * calls.
 */
package cn.norvero.bdlsspace.modules.evaluations.viewHolders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.OnClikkEvaluationPictureListener;
import cn.norvero.bdlsspace.modules.media.fragments.FragmentShowMedia;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.models.AttachmentModel;
import com.caltevan.utils.ImageController;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

@AnalystInstrumented
public class EvaluationAttachmentItemViewHolder extends BaseFlexibleViewHolder<AttachmentModel> implements View.OnClickListener {

    private ImageView iv_preview;
    /**
     * The whole list shown in the grid, passed on unchanged so a viewer can move between all the
     * pictures.
     */
    private  List<AttachmentModel> attachmentModels = null;
    /**
     * When null, a tap falls back to opening FragmentShowMedia for this one picture.
     */
    private OnClikkEvaluationPictureListener onClikkEvaluationPictureListener = null;

    public EvaluationAttachmentItemViewHolder(View view, Activity activity,
                                              FlexibleAdapter flexibleAdapter, List<AttachmentModel> attachmentModels
            ,OnClikkEvaluationPictureListener onClikkEvaluationPictureListener) {
        super(view, activity, flexibleAdapter, false);
        this.onClikkEvaluationPictureListener = onClikkEvaluationPictureListener;
        this.attachmentModels = attachmentModels;
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        iv_preview = (ImageView) rootView.findViewById(R.id.iv_preview);
    }

    @Override
    protected void setListeners() {
        // Only the root view listens, so the whole cell is the tap target and the switch in
        // onClick needs no cases.
        this.rootView.setOnClickListener(this);
    }

    @Override
    public void updateView() {
        AttachmentModel attachmentModel = getModel();
        if (null == attachmentModel) {
            // A missing model still reloads the view, with a null URL, instead of skipping it.
            updatePreview(null);
        } else {
            updatePreview(attachmentModel.getContent());
        }
    }

    private void updatePreview(String url) {
        ImageController.setImageThumbnail(activity, iv_preview, url, R.drawable.bg_dashboard_banner_default);
    }

    @Override
    public void onClick(View v) {
		EventTraceAnalyst.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            default:
                AttachmentModel attachmentModel = getModel();
                if (null == attachmentModel) {
                    // Exit is also called on this early return, so every enter call is paired with
                    // one exit.
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }

                if (null != onClikkEvaluationPictureListener) {
                    // The position was written by EvaluationItemViewHolder.updateAttachments as
                    // the index in this same list, so the listener can start at the tapped
                    // picture.
                    onClikkEvaluationPictureListener.onClickEvaluationPicture(attachmentModels,
                            attachmentModel.getPostionInArrayList());
                }else {
                    // media type 1: image
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentShowMedia.class.getName(),
                            FragmentShowMedia.createShowMediaFragmentBundle(attachmentModel.getContent(), null
                                    , 1,
                                    attachmentModel.getFilename()), true);
                }
                break;
        }
        EventTraceAnalyst.onClickEventExit();

    }
}
