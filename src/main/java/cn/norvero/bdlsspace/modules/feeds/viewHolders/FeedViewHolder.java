/*
 * Binds a FeedModel to a feed card and turns taps on the card into actions. updateView fills the
 * header view with the owner's name, avatar, job title, building and post time, then the message,
 * the like and comment counts and a preview of the first attachment. onClick reads the same model
 * to open the detail screen, the owner's profile, a delete popup, a like or unlike request, or the
 * attachment. isDetail picks full images over thumbnails, and viewType, copied from the adapter,
 * caps the message outside the plain feed item view.
 */
package cn.norvero.bdlsspace.modules.feeds.viewHolders;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.KeyboardInterface;
import cn.norvero.bdlsspace.controllers.MediaController;
import cn.norvero.bdlsspace.controllers.MemberController;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.feeds.adapters.UniversalFeedAdapter;
import cn.norvero.bdlsspace.modules.feeds.fragments.FragmentFeedDetail;
import cn.norvero.bdlsspace.modules.feeds.views.BasicFeedHeaderView;
import cn.norvero.bdlsspace.modules.feeds.views.FeedInfoView;
import cn.norvero.bdlsspace.network.serverRequests.FeedsRequests;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseViewHolder;
import cn.norvero.bdlsspace.utils.CollectionUtils;
import cn.norvero.bdlsspace.utils.DateUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.AttachmentItem;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.BuildingModel;
import com.caltevan.models.FeedModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.MemberAvatarController;

import java.util.List;

@AnalystInstrumented
public class FeedViewHolder extends BaseViewHolder<FeedModel> implements View.OnClickListener {

    /**
     * Visible to subclasses; a tap on it opens the detail screen here, while FeedHeaderViewHolder
     * ignores that tap.
     */
    protected View cv_root;
    private BasicFeedHeaderView bfhv_item;
    private TextView tv_content;
    private ImageView iv_preview;
    private FeedInfoView fiv_likes;
    private FeedInfoView fiv_comments;


    private ImageView iv_play_icon;
    private View rl_feed_preview;

    /**
     * Passed to the like, unlike and delete requests, and read again in onClick for its current
     * viewType.
     */
    protected final UniversalFeedAdapter adapter;
    /**
     * True loads image attachments at full size; false loads thumbnails with the wide photo
     * placeholder.
     */
    private boolean isDetail = false;
    /**
     * Copied once in the constructor; updateView uses this copy, while onClick reads
     * adapter.viewType at click time.
     */
    private int viewType;

    /**
     * Not used by this class's own click handling; FeedHeaderViewHolder reads it through
     * getKeyboardInterface to show the keyboard.
     */
    private KeyboardInterface keyboardInterface;

    public FeedViewHolder(View itemView, BaseActivity baseActivity, UniversalFeedAdapter adapter) {
        super(itemView, baseActivity);
        this.adapter = adapter;
        this.viewType = adapter.viewType;
        this.activity = baseActivity;
    }


    public void setDetail(boolean detail) {
        this.isDetail = detail;
    }

    public KeyboardInterface getKeyboardInterface() {
        return keyboardInterface;
    }

    /**
     * set communication interface
     */
    public void setKeyboardInterface(KeyboardInterface keyboardInterface) {
        this.keyboardInterface = keyboardInterface;
    }

    @Override
    protected void findViews(View v) {
        super.findViews(v);

        cv_root = v.findViewById(R.id.cv_root);
        bfhv_item = (BasicFeedHeaderView) v.findViewById(R.id.bfhv_item);
        tv_content = (TextView) v.findViewById(R.id.tv_content);
        iv_preview = (ImageView) v.findViewById(R.id.iv_preview);
        fiv_likes = (FeedInfoView) v.findViewById(R.id.fiv_likes);
        fiv_comments = (FeedInfoView) v.findViewById(R.id.fiv_comments);
        iv_play_icon = (ImageView) v.findViewById(R.id.iv_play_icon);
        rl_feed_preview = v.findViewById(R.id.rl_feed_preview);
    }


    @Override
    protected void setListeners() {
        super.setListeners();
        // The header's avatar and time views, the card, both counters and the preview all go to
        // the single onClick below, which dispatches on view id.
        bfhv_item.getIv_profile().setOnClickListener(this);
        bfhv_item.getTimeView().setOnClickListener(this);
        cv_root.setOnClickListener(this);

        fiv_likes.setOnClickListener(this);
        fiv_comments.setOnClickListener(this);

        iv_preview.setOnClickListener(this);

    }

    @Override
    public void updateView() {
        super.updateView();

        FeedModel model = getModel();

        // Without a model only the header is reset: the name is cleared, the avatar URL is
        // replaced, and the description and location are hidden.
        if (model == null) {
            bfhv_item.setName("");
            bfhv_item.setUserAvatarUrl("http://fake.jpg");
            bfhv_item.setDescVisibility(View.GONE);
            bfhv_item.setLocationVisibility(View.GONE);
        } else {

            UserProfileModel postOwner = model.getOwner();

            // A missing owner is tolerated throughout: a null name, the avatar for user id 0,
            // hidden description and location, and owner id -1 for the ownership check.
            if (postOwner == null) {
                bfhv_item.setName(null);
            } else {
                bfhv_item.setName(postOwner.getName());
            }


            bfhv_item.setUserAvatarUrl(MemberAvatarController.largeUrl((postOwner
                    == null ? 0 : postOwner.getUser_id())));



            String desc = postOwner == null ? null : postOwner.getJob_title();
            // The job title becomes the description line only when it is non-empty; null and ""
            // both hide it.
            if (TextUtils.isEmpty(desc)) {
                bfhv_item.setDescVisibility(View.GONE);
            } else {
                bfhv_item.setDescVisibility(View.VISIBLE);
                bfhv_item.setDesc(desc);
            }



            BuildingModel buildingModel = postOwner == null ? null : postOwner.getBuilding();
            String buildingName = buildingModel == null ? null : buildingModel.getName();

            // The building name follows the same rule: a missing owner, a missing building or an
            // empty name hides the location.
            if (TextUtils.isEmpty(buildingName)) {
                bfhv_item.setLocationVisibility(View.GONE);
            } else {
                bfhv_item.setLocationVisibility(View.VISIBLE);
                bfhv_item.setLocation(buildingName);
            }


            bfhv_item.setTime(DateUtils.getDateFromISO8601String(model.getCreation_date()).getTime());

            int currUserId = CurrentSession.getCurrentRestUserId();
            int postOwnerId = postOwner == null ? -1 : postOwner.getUser_id();
            // The arrow beside the time marks the current user's own post, matching the tv_time
            // tap that offers deletion.
            if (postOwnerId == currUserId) {
                bfhv_item.displayTimeRightArrow();
            } else {
                bfhv_item.hideTimeRightArrow();
            }

            // Outside FEED_ITEM_VIEW the message is capped at three lines; in that view the
            // TextView keeps its layout setting.
            if (viewType != UniversalFeedAdapter.FEED_ITEM_VIEW) {
                ViewController.setMaxLines(tv_content, 3);
            }


            // Null content and an empty message both show an empty text.
            if (model.getContent() != null && !TextUtils.isEmpty(model.getContent().getMessage())) {
                tv_content.setText(model.getContent().getMessage());
            } else {
                tv_content.setText("");
            }

            fiv_comments.setValue(String.valueOf(model.getComments_count()));
            fiv_likes.setValue(String.valueOf(model.getLikes_count()));

            // A positive my_like_id means the current user has liked the post; the same test picks
            // unlike or like in onClick.
            if (model.getMy_like_id() > 0) {
                fiv_likes.setValueIcon(R.drawable.ic_liked);
            } else {
                fiv_likes.setValueIcon(R.drawable.ic_like);
            }


            // Only the first attachment is previewed. size() is called directly, so this path
            // needs getAttachments to return a list, which may be empty.
            List<AttachmentItem> attachmentItemList = model.getAttachments();
            if (attachmentItemList.size() > 0) {
                ViewController.setVisibility(iv_preview, View.VISIBLE);
                ViewController.showView(rl_feed_preview);

                AttachmentItem attachmentItem = attachmentItemList.get(0);
                String attachmentType = attachmentItem.getType();

                // An attachment with no type hides the whole preview even though the list is
                // non-empty.
                if (TextUtils.isEmpty(attachmentType)) {
                    ViewController.hideView(rl_feed_preview);
                    ViewController.setVisibility(iv_preview, View.GONE);
                } else if (attachmentType.contains("video")) {
                    ViewsController.populateImageViewFromBase64Data(iv_preview,
                            attachmentItem.getPreView(), R.drawable.icon_film_fake_preview);
                    ViewController.showView(iv_play_icon);
                } else {
                    ViewController.hideView(iv_play_icon);
                    if (isDetail) {//full image
                        ImageController.setImageBitmap(activity, iv_preview, attachmentItem.getUrl());
                    } else {
                        ImageController.setImageThumbnail(activity, iv_preview, attachmentItem.getUrl(),
                                R.drawable.ic_photo_placeholder_wide);
                    }
                }


                // The message margins are the same with or without a preview: the spacing
                // dimension truncated to int on the sides and doubled above and below, so 4.5px
                // gives (4, 8, 4, 8). The cast needs tv_content to sit in a LinearLayout.
                int margin = (int) activity.getResources().getDimension(R.dimen.super_small_spacing);
                LinearLayout.LayoutParams linearLayout = ((LinearLayout.LayoutParams) tv_content.getLayoutParams());
                linearLayout.setMargins(margin, margin * 2, margin, margin * 2);
                tv_content.setLayoutParams(linearLayout);

            } else {
                ViewController.hideView(rl_feed_preview);
                ViewController.setVisibility(iv_preview, View.GONE);

                int margin = (int) activity.getResources().getDimension(R.dimen.super_small_spacing);
                LinearLayout.LayoutParams linearLayout = ((LinearLayout.LayoutParams) tv_content.getLayoutParams());
                linearLayout.setMargins(margin, margin * 2, margin, margin * 2);
                tv_content.setLayoutParams(linearLayout);
            }

        }
    }

    /**
     * Opens the detail activity hosting FragmentFeedDetail, with arguments built from the model
     * bound at the time of the tap.
     */
    private void openModelDetailView() {
        DetailActivityNoCollapsing.openWithFragment(activity, FragmentFeedDetail.class.getName(),
                FragmentFeedDetail.makeArguments(getModel(), null), true);

    }


    @Override
    public void onClick(View v) {
        // Every way out of this method calls onClickEventExit once, including each early return.
        EventTraceAnalyst.onClickEventEnter(v, this);

        switch (v.getId()) {
            case R.id.cv_root:
                openModelDetailView();
                break;


            // Reached when the clicked view's id is civ_profile_pic; with no model it exits
            // without navigating.
            case R.id.civ_profile_pic:
                FeedModel model = getModel();
                if (model == null) {
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }
                MemberController.openMemberProfile(activity, model.getOwner(), null);
                break;

            case R.id.fiv_comments:
                // In the plain feed item view the comments counter does nothing. Elsewhere the
                // keyboard-at-startup preference is set before the detail screen opens, and both
                // are skipped when preferences is null.
                if (adapter.viewType == UniversalFeedAdapter.FEED_ITEM_VIEW) {
                    break;
                }

                if (preferences != null) {
                    preferences.showKeyboardOnStarUp(true);
                    openModelDetailView();
                }
                break;


            // Only the post's owner gets the delete popup; a missing owner counts as id -1.
            case R.id.tv_time:
                model = getModel();
                if (model == null) {
                    break;
                }

                UserProfileModel postOwner = model.getOwner();
                int postOwnerId = postOwner == null ? -1 : postOwner.getUser_id();
                if (postOwnerId == CurrentSession.getCurrentRestUserId())
                    showDeletePostPopup(model.getId());
                break;


            case R.id.fiv_likes:
                // Guest users get a login alert instead of a request. The local activity shadows
                // the field as its cast copy, and this.activity is the one passed to the alert.
                if (activity instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) this.activity;
                    if (activity.isGuestUser()) {
                        activity.showLoginAlert(this.activity, null);
                        EventTraceAnalyst.onClickEventExit();
                        return;
                    }
                }


                final FeedModel feedModel = getModel();
                if (feedModel == null) {
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }

                // While likeInitiated is set, further taps return without sending another request;
                // the flag is set right after sending, so a burst of taps yields one request.
                if (feedModel.isLikeInitiated()) {
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }

                if (feedModel.getMy_like_id() > 0) {
                    FeedsRequests.unlikeFeed(activity, adapter, feedModel.getId());
                } else {
                    FeedsRequests.likeFeed(activity, adapter, feedModel.getId());
                }

                feedModel.setLikeInitiated(true);

                break;

            case R.id.iv_preview:
                FeedModel previewFeedModel = getModel();
                if (previewFeedModel == null) {
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }
                List<AttachmentItem> attachmentItemList = previewFeedModel.getAttachments();
                // The first attachment is taken only when CollectionUtils.validPosition accepts
                // index 0 for the list; otherwise the tap ends here.
                final AttachmentItem attachmentItem = CollectionUtils.validPosition(attachmentItemList, 0)
                        ? attachmentItemList.get(0) : null;

                if (attachmentItem == null) {
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }

                // Opens the attachment from its content data and upload file model, not from the
                // URL used for the preview.
                MediaController.openFileContentData(attachmentItem.getContentData(),
                        attachmentItem.getUploadFileModel(), activity);
                break;
        }

        EventTraceAnalyst.onClickEventExit();
    }


    /**
     * Cancel only dismisses; OK sends deleteFeed with the post id and then dismisses. It uses the
     * same style, title and message as the comment delete dialog.
     */
    private void showDeletePostPopup(final int feedId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.SandboxDialogBox);
        builder.setTitle(R.string.action_delete);
        builder.setMessage(R.string.message_delete_post);
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        FeedsRequests.deleteFeed(activity, adapter, feedId);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }


}
