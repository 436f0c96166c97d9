/*
 * Binds one evaluation to a list card: author name and avatar, date, overall star rating, comment,
 * a three-column grid of attachment thumbnails, and a tag showing either the building or the room
 * the evaluation refers to. findViews creates the inner grid adapter once per holder, and
 * updateView refills its shared items list on each bind. Tapping the tag opens the order's web
 * page for "order" evaluations and the building detail otherwise; tapping elsewhere opens the full
 * evaluation detail. Each click is bracketed by EventTraceAnalyst enter and exit calls.
 */
package cn.norvero.bdlsspace.modules.evaluations.viewHolders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.OnClikkEvaluationPictureListener;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentBuildingDetail;
import cn.norvero.bdlsspace.modules.evaluations.adapters.EvaluationAttachmentsAdapter;
import cn.norvero.bdlsspace.modules.evaluations.fragments.FragmentEvaluationDetail;
import cn.norvero.bdlsspace.modules.evaluations.models.Evaluation;
import cn.norvero.bdlsspace.modules.evaluations.viewModels.EvaluationAttachmentItemViewModel;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.utils.CollectionUtils;
import cn.norvero.bdlsspace.utils.DateUtils;

import com.caltevan.models.AttachmentModel;
import com.caltevan.models.BuildingModel;
import com.caltevan.models.UserAccountModel;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.MemberAvatarController;
import com.hedgehog.ratingbar.RatingBar;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@AnalystInstrumented
public class EvaluationItemViewHolder extends BaseFlexibleViewHolder<Evaluation> implements View.OnClickListener {

    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_creation_time;
    private RatingBar ratingBar;
    private TextView tv_comment;
    private RecyclerView rv_attachments;
    private EvaluationAttachmentsAdapter adapter;
    /**
     * The same list instance is held by the grid adapter; each bind clears and refills it rather
     * than replacing it.
     */
    private List<AbstractFlexibleItem> items;
    private ImageView iv_building_room;
    private TextView tv_building_name;
    private TextView tv_type_address;
    private View rl_info_tag;
    /**
     * Handed down to every attachment item so that picture taps can be redirected by the host
     * screen.
     */
    private OnClikkEvaluationPictureListener onClikkEvaluationPictureListener = null;

    public EvaluationItemViewHolder(View view, Activity activity, FlexibleAdapter flexibleAdapter,
                                    OnClikkEvaluationPictureListener onClikkEvaluationPictureListener) {
        super(view, activity, flexibleAdapter, false);
        this.onClikkEvaluationPictureListener = onClikkEvaluationPictureListener;
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        iv_avatar = (ImageView) rootView.findViewById(R.id.iv_avatar);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_creation_time = (TextView) rootView.findViewById(R.id.tv_creation_time);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        tv_comment = (TextView) rootView.findViewById(R.id.tv_comment);
        tv_building_name = (TextView)rootView.findViewById(R.id.tv_building_name);
        tv_type_address = (TextView)rootView.findViewById(R.id.tv_type_address);
        iv_building_room = (ImageView) rootView.findViewById(R.id.iv_building_room);
        rv_attachments = (RecyclerView) rootView.findViewById(R.id.rv_attachments);
        rl_info_tag = rootView.findViewById(R.id.rl_info_tag);
        // The list, the three-column layout and the adapter are created once per holder, so a
        // recycled card reuses them for the next evaluation.
        items = new ArrayList<>();
        rv_attachments.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new EvaluationAttachmentsAdapter(activity, items);
        rv_attachments.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        this.rootView.setOnClickListener(this);
        // Both the root and the tag listen to clicks; onClick tells the tag apart by its id and
        // treats everything else as the card.
        this.rl_info_tag.setOnClickListener(this);
    }

    @Override
    public void updateView() {
        Evaluation evaluation = getModel();
        if (null == evaluation) {
            updateName(null);
            updateAvatar(null);
            updateCreationTime(null);
            updateRating(0f);
            updateComment(null);
        } else {
            UserAccountModel userAccountModel = evaluation.getUser();
            updateName(userAccountModel.getName());
            // The avatar URL is built from the user id by MemberAvatarController, not read from
            // the user model.
            updateAvatar(MemberAvatarController.smallUrl(userAccountModel.getId()));
            updateCreationTime(evaluation.getCreationDate());
            // The double score is narrowed to float for the rating bar; updateRating then turns
            // NaN or negative values into zero.
            updateRating((float) evaluation.getTotalStar());
            updateComment(evaluation.getComment());
            // Also writes each attachment's index into the attachment itself, which the picture
            // cells read back when tapped.
            updateAttachments(evaluation.getEvaluationAttachments());

            String type_address_text = null, building_name_text = null, buildingAttachment_text = null;
            // Type picks the tag contents. "building" uses building name, city and image; "order"
            // uses room name, room type and room image. Any other type passes nulls, so the tag
            // is cleared.
            if("building".equals(evaluation.getType())){
                building_name_text = evaluation.getBuildingName();
                type_address_text = evaluation.getBuildingCity();
                buildingAttachment_text = evaluation.getBuildingAttachment();
            }
            else if("order".equals(evaluation.getType())) {
                building_name_text = evaluation.getRoomName();
                type_address_text = evaluation.getRoomType();
                buildingAttachment_text = evaluation.getRoomAttachment();
            }
            updateBuildingOrRoomName(building_name_text, type_address_text, buildingAttachment_text);
        }
    }

    @Override
    public void onClick(View view) {
		EventTraceAnalyst.onClickEventEnter(view, this);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_info_tag:
                // This condition holds exactly when the type is "order".
                if(!"building".equals(getModel().getType()) && "order".equals(getModel().getType())){
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(),
                            FragmentWebView.makeArguments(getModel().getOrderDetailUrl(), null, false, null), true);
                }
                else {
                    // any type other than an order opens the building detail
                    BuildingModel building = new BuildingModel();
                    // The detail screen receives a fresh model carrying only the evaluation's
                    // building id.
                    building.setId(getModel().getBuildingId());
                    openBuildingDetail(building);
                }
                break;
            default:
                // The whole evaluation goes into the detail fragment's arguments.
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentEvaluationDetail.class.getName(),
                        FragmentEvaluationDetail.makeArguments(getModel()), true);
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    /**
     * Builds the detail intent and starts it directly from the holder's activity.
     */
    public void openBuildingDetail(BuildingModel building) {
        Bundle bundle = FragmentBuildingDetail.makeArguments(building);
        Intent intent = DetailActivityNoCollapsing.makeIntent(activity, FragmentBuildingDetail.class.getName(), bundle, true);
        activity.startActivity(intent);
    }

    private void updateName(String name) {
        tv_name.setText(name);
    }

    private void updateAvatar(String avatarUrl) {
        ImageController.setImageThumbnail(activity, iv_avatar, avatarUrl, R.drawable.ic_user_icon_default);
    }

    private void updateCreationTime(String creationTime) {
        // Dates from today show hour and minute through the today_date_time string, and older ones
        // show day and month. For example, a creation at 09:05 today passes 9 and 5 to that
        // format; Date's getters use the default time zone.
        Date date = DateUtils.getDateFromISO8601String(creationTime);
        if (DateUtils.isToday(date)) {
            tv_creation_time.setText(resources.getString(R.string.today_date_time, date.getHours(), date.getMinutes()));
        } else {
            tv_creation_time.setText(DateUtils.getDayAndMonth(date.getTime()));
        }
    }

    private void updateRating(float ratingScore) {
        // NaN is checked first because Math.max(NaN, 0f) returns NaN; after that negatives are
        // clamped, so -1.5 becomes 0 while 3.5 stays 3.5.
        if (Float.isNaN(ratingScore)) {
            ratingScore = 0.0f;
        }
        ratingBar.setStar(Math.max(ratingScore, 0.0f));
    }

    private void updateComment(String comment) {
        tv_comment.setText(comment);
    }

    private void updateAttachments(List<AttachmentModel> attachmentModels) {
        items.clear();
        // The adapter is updated with the emptied list even when there are no pictures, so a
        // recycled card drops the previous evaluation's thumbnails.
        if (CollectionUtils.isEmpty(attachmentModels)) {
            adapter.updateDataSet(items);
        } else {
            AttachmentModel item = null;
            for (int i = 0; i < attachmentModels.size(); i++) {
                item = attachmentModels.get(i);
                // The index is stored on the attachment model itself, so the third picture carries
                // 2 and its cell reports 2 when tapped.
                item.setPostionInArrayList(i);
                // Each item gets the whole list as well as its own attachment, so a tap can open a
                // viewer over all the pictures.
                items.add(new EvaluationAttachmentItemViewModel(activity, item, attachmentModels, onClikkEvaluationPictureListener));
            }
            adapter.updateDataSet(items);
        }
    }

    private void updateBuildingOrRoomName(String name, String address, String attachment){
        // Empty values clear the text and show the default image, so a recycled card never keeps
        // the previous content for that view.
        tv_building_name.setText(TextUtils.isEmpty(name) ? "" : name);
        tv_type_address.setText(TextUtils.isEmpty(address) ? "" : address);
        ImageController.setImageThumbnail(activity, iv_building_room, TextUtils.isEmpty(attachment) ? null : attachment,
                R.drawable.bg_dashboard_banner_default);
    }
}
