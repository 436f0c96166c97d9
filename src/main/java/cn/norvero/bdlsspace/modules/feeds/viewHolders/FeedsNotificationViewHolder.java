/*
 * Shows one feed notification as a list row: the author's avatar, name and time, the description,
 * and a banner that is either a like icon or the comment text. Each updateView clears the cached
 * feed, hides the preview and asks the server for the full feed by its id. onSuccess keeps only a
 * "get_feed" reply whose callback object matches the current model's feed id, parses it into
 * feedModel and shows a preview of the first attachment. A click on the row opens the feed detail
 * screen with whatever feedModel holds at that moment.
 */
package cn.norvero.bdlsspace.modules.feeds.viewHolders;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.feeds.adapters.FeedsNotificationAdapter;
import cn.norvero.bdlsspace.modules.feeds.fragments.FragmentFeedDetail;
import cn.norvero.bdlsspace.modules.members.views.BasicMemberView;
import cn.norvero.bdlsspace.network.serverRequests.FeedsRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseViewHolder;
import cn.norvero.bdlsspace.utils.DateUtils;
import cn.norvero.bdlsspace.utils.VolleyUtils;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.AttachmentItem;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.FeedModel;
import com.caltevan.models.FeedNotificationModel;
import com.caltevan.network.parsers.FeedParser;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.MemberAvatarController;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Displays a single feed notification
 */
@AnalystInstrumented
public class FeedsNotificationViewHolder extends BaseViewHolder<FeedNotificationModel>
        implements View.OnClickListener, NetworkResponseInterface {

    /**
     * Action value that marks a like notification; any other action is treated as a comment.
     */
    private static final String LIKE = "like";
    /**
     * Parsed feed from the "get_feed" reply; reset to null on each updateView, so it stays null
     * until the reply for the current feed arrives.
     */
    private FeedModel feedModel;
    private View ll_root;

    private AppCompatTextView tv_notification_banner,
    tv_feed_title, tv_feed_desc;

    private BasicMemberView bmv_author;

    private ImageView iv_feed_avatar, iv_play_icon;
    private View rl_preview;

    private FeedsNotificationAdapter adapter;

    public FeedsNotificationViewHolder(View itemView, Activity activity,
                                       FeedsNotificationAdapter adapter) {
        super(itemView, activity);
        this.adapter = adapter;
    }

    @Override
    protected void findViews(View itemView) {
        super.findViews(itemView);

        ll_root = itemView.findViewById(R.id.ll_root);

        tv_notification_banner = (AppCompatTextView) itemView.findViewById(R.id.tv_notification_banner);

        iv_feed_avatar = (ImageView) itemView.findViewById(R.id.iv_feed_avatar);

        tv_feed_title = (AppCompatTextView) itemView.findViewById(R.id.tv_feed_title);

        tv_feed_desc = (AppCompatTextView) itemView.findViewById(R.id.tv_feed_desc);

        iv_play_icon = (ImageView) itemView.findViewById(R.id.iv_play_icon);

        bmv_author = (BasicMemberView) itemView.findViewById(R.id.bmv_author);

        rl_preview = itemView.findViewById(R.id.rl_preview);
    }

    @Override
    public void updateView() {
        super.updateView();
        FeedNotificationModel model = getModel();

        if (model != null) {
            feedModel = null;
            // The reply comes back through onSuccess; this holder is the callback and the feed id
            // is the callback object used to match it.
            FeedsRequests.getFeed(activity, this, model.getFeedId());

            // Set author avatar
            bmv_author.setUserAvatarUrl(MemberAvatarController.largeUrl(model.getAuthorId()));

            // Set author Name
            bmv_author.setName(model.getAuthorName());

            //Set feed Title Name
            tv_feed_title.setText(adapter.getPreferences().getProfileById(activity,
                    String.valueOf(CurrentSession.getCurrentRestUserId())).getName());

            tv_feed_desc.setText(model.getFeedContent());

            //Set Feed Date
            Date date;
            String time = model.getTime();
            // Long.decode accepts decimal, "0x" hex or leading-zero octal text, so "1500" gives
            // 1500 and "0x10" gives 16.
            date = DateUtils.parse(Long.decode(time));

            if (DateUtils.isToday(time)) {
                // show only time
                bmv_author.setDesc(activity.getString(R.string.today_date_time, date.getHours(), date.getMinutes()));
            } else {
                // show only month + day + hours
                bmv_author.setDesc(activity.getString(R.string.mont_date_time, date.getMonth() + 1, date.getDate(),
                        date.getHours(), date.getMinutes()));
            }

            // A like shows only the liked icon with empty text; any other action shows the comment
            // text and clears the icon.
            if (model.getAction().equals(FeedsNotificationViewHolder.LIKE)) {
                tv_notification_banner.setText("");
                tv_notification_banner.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_liked, 0, 0, 0);
            } else {
                tv_notification_banner.setText(model.getComment());
                tv_notification_banner.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // The preview stays hidden until onSuccess finds attachments for this feed.
            ViewController.hideView(rl_preview);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        ViewController.setListener(ll_root, this);
    }

    /**
     * Open desired FeedDetail Activity
     */
    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);

        switch (v.getId()) {
            case R.id.ll_root:
                FeedNotificationModel model = getModel();
                if (model != null) {
                    // Left null for likes, so the detail screen gets the notification only when it
                    // is a comment.
                    FeedNotificationModel feedNotificationModel = null;

                    if (!model.getAction().equals(FeedsNotificationViewHolder.LIKE)) {
                        feedNotificationModel = model;
                    }
                    // feedModel is null here if the feed reply has not arrived yet.
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentFeedDetail.class.getName(),
                            FragmentFeedDetail.makeArguments(feedModel, feedNotificationModel), true);
                }
                break;

            default:
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void onSuccess(String tag, Object callbackObject, JSONArray response) {

    }

    @Override
    public void onSuccess(String tag, Object callbackObject, JSONObject response) {
        // Responses under any other tag, or for a feed this holder no longer shows, are ignored.
        if ("get_feed".equals(tag) && getModel() != null && callbackObject.equals(getModel().getFeedId())) {
            feedModel = FeedParser.parseFeed(activity, response);
            List<AttachmentItem> attachmentItemList = feedModel.getAttachments();

            if (attachmentItemList.size() > 0) {
                //show preview and play icon if video
                ViewController.showView(rl_preview);
                ViewController.setVisibility(iv_feed_avatar, View.VISIBLE);
                ViewController.showView(iv_feed_avatar);

                // Only the first attachment is previewed.
                AttachmentItem attachmentItem = attachmentItemList.get(0);

                // check if video
                if (attachmentItem.getType().contains("video")) {
                    // Video previews are built from base64 data, with a film drawable as fallback,
                    // and get the play icon; other types load from their url.
                    ViewsController.populateImageViewFromBase64Data(iv_feed_avatar, attachmentItem.getPreView(), R.drawable.icon_film_fake_preview);
                    ViewController.showView(iv_play_icon);
                } else {
                    ViewController.hideView(iv_play_icon);
                    ImageController.setImageBitmap(activity, iv_feed_avatar, attachmentItem.getUrl());
                }
            } else {
                // hide preview if no attachments
                ViewController.hideView(rl_preview);
            }
        }

    }

    @Override
    public void onSuccess(String tag, Object callbackObject, String response) {

    }

    @Override
    public void onError(String tag, Object callbackObject, int statusCode, VolleyError error) {
        // Errors of any tag are logged and shown as a snackbar on the activity's content view.
        VolleyUtils.showVolleyErrorLogAndSnack(activity, activity.findViewById(android.R.id.content), error);
    }

    @Override
    public void onNetworkUnAvailable(String tag, Object callbackObject, boolean isConnectedToServer) {

    }
}
