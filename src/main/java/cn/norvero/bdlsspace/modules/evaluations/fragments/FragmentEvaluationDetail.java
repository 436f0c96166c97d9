/*
 * Shows one evaluation received through the fragment arguments: the author's name and avatar, the
 * creation time, the star rating, the comment, a three-column grid of attached pictures, and a
 * card for the related building or room. onCreate reads the evaluation before findViews runs.
 * findViews builds the grid and its adapter and then calls updateView, which fills every part.
 * Tapping a thumbnail opens the photo viewer at that picture. Tapping the card opens either the
 * building detail screen or the order's web page, chosen by the evaluation's type.
 */
package cn.norvero.bdlsspace.modules.evaluations.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.OnClikkEvaluationPictureListener;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentBuildingDetail;
import cn.norvero.bdlsspace.modules.evaluations.adapters.EvaluationAttachmentsAdapter;
import cn.norvero.bdlsspace.modules.evaluations.models.Evaluation;
import cn.norvero.bdlsspace.modules.evaluations.viewModels.EvaluationAttachmentItemViewModel;
import cn.norvero.bdlsspace.modules.media.fragments.FragmentPhotoView;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.CollectionUtils;
import cn.norvero.bdlsspace.utils.DateUtils;

import com.caltevan.models.AttachmentModel;
import com.caltevan.models.BuildingModel;
import com.caltevan.models.UserAccountModel;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.MemberAvatarController;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentEvaluationDetail extends BaseFragment implements OnClikkEvaluationPictureListener, View.OnClickListener {
    /**
     * Bundle key shared by makeArguments and onCreate; both must use the same key or the
     * evaluation comes back null.
     */
    private static final String PARAM_EVALUATION = "evaluation";
    private ImageView iv_avatar, iv_building_room;
    private TextView tv_name, tv_creation_time, tv_comment;
    private RatingBar ratingBar;
    private TextView tv_building_name, tv_type_address;

    private RecyclerView rv_attachments;
    private View rl_info_tag;
    private EvaluationAttachmentsAdapter adapter;
    /**
     * Created in findViews; updateAttachments clears and refills it each time it runs.
     */
    private List<AbstractFlexibleItem> items;

    private Evaluation evaluation;

    /**
     * Stores the evaluation as a Serializable, so the model must serialize fully for the fragment
     * to be restored.
     */
    public static Bundle makeArguments(Evaluation evaluation) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_EVALUATION, evaluation);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluation_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle data = getArguments();
        if (data != null) {
            // Read before super.onCreate; with no arguments the field stays null and updateView
            // takes its empty branch.
            evaluation = (Evaluation) data.getSerializable(PARAM_EVALUATION);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void findViews(View inflatedView) {
        iv_avatar = (ImageView) inflatedView.findViewById(R.id.iv_avatar);
        tv_name = (TextView) inflatedView.findViewById(R.id.tv_name);
        tv_creation_time = (TextView) inflatedView.findViewById(R.id.tv_creation_time);
        ratingBar = (RatingBar) inflatedView.findViewById(R.id.ratingBar);
        tv_comment = (TextView) inflatedView.findViewById(R.id.tv_comment);


        tv_building_name = (TextView) inflatedView.findViewById(R.id.tv_building_name);
        tv_type_address = (TextView) inflatedView.findViewById(R.id.tv_type_address);
        iv_building_room = (ImageView) inflatedView.findViewById(R.id.iv_building_room);


        rv_attachments = (RecyclerView) inflatedView.findViewById(R.id.rv_attachments);
        rl_info_tag = inflatedView.findViewById(R.id.rl_info_tag);


        items = new ArrayList<>();
        // With three columns, seven attachments lay out as rows of 3, 3 and 1.
        rv_attachments.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new EvaluationAttachmentsAdapter(activity, items);
        rv_attachments.setAdapter(adapter);
        // Must come after the adapter and `items` exist, because updateAttachments writes to both.
        updateView(evaluation);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        rl_info_tag.setOnClickListener(this);
    }

    public void updateView(Evaluation evaluation) {
        // The null branch clears only the author fields, rating and comment; it leaves the
        // attachment grid and the building or room card as they were.
        if (evaluation == null) {
            updateName(null);
            updateAvatar(null);
            updateCreationTime(null);
            updateRating(0);
            updateComment(null);
        } else {
            // The user must be non-null here, because its name and id are read directly with no
            // check.
            UserAccountModel user = evaluation.getUser();
            updateName(user.getName());
            updateAvatar(MemberAvatarController.smallUrl(user.getId()));
            updateCreationTime(evaluation.getCreationDate());
            updateRating((float) evaluation.getTotalStar());
            updateComment(evaluation.getComment());
            updateAttachments(evaluation.getEvaluationAttachments());
            String attachement = null;
            String name = null;
            String address = null;
            // Type "building" uses the building picture, name and city; type "order" uses the room
            // picture, name and room type. Any other type leaves all three null, so the card keeps
            // its current contents.
            if ("building".equals(evaluation.getType())) {
                attachement = evaluation.getBuildingAttachment();
                name = evaluation.getBuildingName();
                address = evaluation.getBuildingCity();
            } else if ("order".equals(evaluation.getType())) {
                attachement = evaluation.getRoomAttachment();
                name = evaluation.getRoomName();
                address = evaluation.getRoomType();
            }
            updateBuildingOrRoomName(name, address, attachement);
        }
    }


    private void updateName(String name) {
        tv_name.setText(name);
    }


    private void updateAvatar(String avatarUrl) {
        ImageController.setImageThumbnail(activity, iv_avatar, avatarUrl, R.drawable.ic_user_icon_default);
    }

    private void updateCreationTime(String creationDate) {
        // Today's dates show hours and minutes through a string resource, e.g. 09:05 becomes the
        // today format with 9 and 5; older dates show day and month. getHours reads the device's
        // local time zone.
        Date traceDate = DateUtils.getDateFromISO8601String(creationDate);
        if (DateUtils.isToday(traceDate)) {
            tv_creation_time.setText(resources.getString(R.string.today_date_time, traceDate.getHours(), traceDate.getMinutes()));
        } else {
            tv_creation_time.setText(DateUtils.getDayAndMonth(traceDate
                    .getTime()));
        }
    }

    private void updateRating(float rating) {
        // Negative values are clamped, e.g. -1 shows as 0 stars.
        ratingBar.setRating(Math.max(rating, 0));
    }

    private void updateComment(String comment) {
        tv_comment.setText(comment);
    }


    private void updateAttachments(List<AttachmentModel> attachments) {
        // Clearing first makes repeated calls replace the thumbnails rather than append to them; a
        // null or empty list still pushes the empty list, which removes the old thumbnails.
        items.clear();
        if (CollectionUtils.isEmpty(attachments)) {
            adapter.updateDataSet(items);
        } else {
            for (int i = 0; i < attachments.size(); i++) {
                // Each item also gets the whole list and this listener, so a tap can open the
                // viewer over every picture.
                items.add(new EvaluationAttachmentItemViewModel(activity, attachments.get(i), attachments, this));
            }
            adapter.updateDataSet(items);
        }
    }


    private void updateBuildingOrRoomName(String buildingRoomName, String address, String
            imgUrl) {
        // Each empty value is skipped, so that field keeps the text or image it already had.
        if (!TextUtils.isEmpty(buildingRoomName)) {
            tv_building_name.setText(String.valueOf(buildingRoomName));
        }

        if (!TextUtils.isEmpty(address)) {
            tv_type_address.setText(String.valueOf(address));
        }

        if (!TextUtils.isEmpty(imgUrl)) {
            ImageController.setImageThumbnail(activity, iv_building_room, imgUrl, R.drawable.bg_dashboard_banner_default);
        }
    }

    @Override
    public void onSuccess(String tag, Object request, JSONArray response) {
    }

    @Override
    public void onSuccess(String tag, Object request, JSONObject response) {

    }

    @Override
    public void onSuccess(String tag, Object request, String response) {

    }

    @Override
    public void onClickEvaluationPicture(List<AttachmentModel> attachmentModels, int index) {
        // Returns early on a null or empty list, so the viewer is never opened with nothing to
        // show.
        if (attachmentModels == null || attachmentModels.size() <= 0) {
            return;
        }

        DetailActivityNoCollapsing.openWithFragment(context, FragmentPhotoView.class.getName(), FragmentPhotoView.makeArguments(attachmentModels, index), true);
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_info_tag:
                // Reads evaluation without a null check, so the card must only be tappable after
                // an evaluation was loaded. Only "order" goes to the web page; "building" and
                // every other type open the building detail.
                if ("building".equals(evaluation.getType())) {
                    // Only the id is set, so the building detail screen receives nothing but the
                    // id.
                    BuildingModel buildingModel=new BuildingModel();
                    buildingModel.setId(evaluation.getBuildingId());
                    openBuildingDetail(buildingModel);
                } else if ("order".equals(evaluation.getType())) {
                    // Opens the order detail URL with no title and no cookies.
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(),
                            FragmentWebView.makeArguments(evaluation.getOrderDetailUrl(),
                                    null, false, null), true);


                }else {
                    BuildingModel buildingModel=new BuildingModel();
                    buildingModel.setId(evaluation.getBuildingId());
                    openBuildingDetail(buildingModel);
                }
                break;
        }
        // Closes the trace opened by onClickEventEnter; it runs for every click, including ids
        // that match no case.
        EventTraceAnalyst.onClickEventExit();
    }

    /**
     * Starts the detail activity through an explicit intent rather than openWithFragment, passing
     * the building through FragmentBuildingDetail's arguments.
     */
    public void openBuildingDetail(BuildingModel building) {
        activity.startActivity(DetailActivityNoCollapsing.makeIntent(activity, FragmentBuildingDetail.class.getName(), FragmentBuildingDetail.makeArguments(building), true));
    }

}
