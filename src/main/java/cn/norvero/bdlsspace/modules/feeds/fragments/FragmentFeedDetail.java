/*
 * Shows one feed post followed by its comments in one list, with slot 0 holding the post and the
 * later slots holding comments, and lets the user comment on the post or reply to a comment's
 * author. Cached comments fill the list at creation. Each resume fetches the post and the first
 * comment page, and scrolling to the bottom asks for the page after the last shown item. The
 * swipe-refresh spinner's state serves as the busy flag: load-more and sends start only while it
 * is off, and the success handlers and onError turn it off again.
 */
package cn.norvero.bdlsspace.modules.feeds.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.JSONArrayInstrumentation;
import cn.norvero.bdlsspace.callbacks.CommentsInterface;
import cn.norvero.bdlsspace.callbacks.KeyboardInterface;
import cn.norvero.bdlsspace.modules.feeds.adapters.UniversalFeedAdapter;
import cn.norvero.bdlsspace.modules.feeds.views.CommentInputBar;
import cn.norvero.bdlsspace.modules.media.fragments.FragmentMedia;
import cn.norvero.bdlsspace.network.serverRequests.FeedsRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.views.InputBar;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.FileModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.FeedCommentModel;
import com.caltevan.models.FeedModel;
import com.caltevan.models.FeedNotificationModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.network.parsers.FeedParser;
import com.caltevan.utils.SandboxPreferences;
import com.caltevan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentFeedDetail extends FragmentMedia implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, InputBar.TextInputListener, KeyboardInterface, CommentsInterface {
    /**
     * Boxed so that equals() can compare it with the Object handed to onSuccess; -1 marks a
     * first-page comment request, whose result replaces the list instead of being appended.
     */
    Integer NO_ID = -1;
    private SwipeRefreshLayout srl_main;
    private RecyclerView rv_items;
    private LinearLayoutManager layoutManager;
    private UniversalFeedAdapter feedAdapter;
    private InputBar inputBar;
    private boolean isReplying = false;
    private FeedCommentModel replyToCommentModel;
    /**
     * Stops showDeletedDialog from stacking a second dialog when both onCreate and onRefresh find
     * no feed; the dialog's button resets it.
     */
    private boolean isShowingDialog = false;

    private static final String FEED = "feed";
    private static final String FEED_NOTIFICATION = "feed_notification";
    private FeedModel feedModel;
    private FeedNotificationModel feedNotificationModel;
    /**
     * The adapter built in findViews holds this same list, so changes show after refreshAdapter;
     * index 0 is the post and later indexes are comments.
     */
    private List<FeedModel> items = new ArrayList<>();

    /**
     * Both values are stored as Serializable under the keys that onCreate reads back; either may
     * be null, and a null feed leads to the deleted-post dialog.
     */
    public static Bundle makeArguments(FeedModel feed, FeedNotificationModel feedNotification) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FEED, feed);
        bundle.putSerializable(FEED_NOTIFICATION, feedNotification);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            feedModel = (FeedModel) bundle.getSerializable(FEED);
            feedNotificationModel = (FeedNotificationModel) bundle.getSerializable(FEED_NOTIFICATION);
        }
        // Fills items before the view is created, so the list can show cached comments right away.
        populateCommentsFromDBList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViews(View view) {
        srl_main = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_layout);
        srl_main.setColorSchemeColors(
                resources.getColor(R.color.sandbox_theme_red),
                resources.getColor(R.color.sandbox_theme_red_70pc));
        rv_items = (RecyclerView) view.findViewById(R.id.rv_items);
        feedAdapter = new UniversalFeedAdapter(baseActivity, items, this);
        rv_items.setAdapter(feedAdapter);
        layoutManager = new LinearLayoutManager(baseActivity);
        rv_items.setLayoutManager(layoutManager);

        setInputBar(new CommentInputBar(rootView, sendFileHandler, this));
        // One-shot: the preference is cleared after the keyboard is shown, so later openings do
        // not pop it up.
        if (sandboxPreferences.needToShowKeyboardOnStartUp()) {
            ViewController.showKeyboard(context, inputBar.getInputEditTextView());
            sandboxPreferences.showKeyboardOnStarUp(false);
        }
        // Opened from a notification: builds a reply target from the notification's author and
        // puts the input into reply mode, so the first message sent answers that author. The owner
        // profile is needed because onAddComment and addReplyToFeedComment read it.
        if (feedNotificationModel != null) {
            if (replyToCommentModel == null) {
                replyToCommentModel = new FeedCommentModel();
            }
            replyToCommentModel.setFeed_id(feedNotificationModel.getFeedId());
            replyToCommentModel.setReply_to_user_id(feedNotificationModel.getAuthorId());
            replyToCommentModel.setReply_to(feedNotificationModel.getAuthorName());
            replyToCommentModel.setIsReply(true);
            UserProfileModel profile = new UserProfileModel();
            profile.setName(feedNotificationModel.getAuthorName());
            profile.setUser_id(feedNotificationModel.getAuthorId());
            replyToCommentModel.setOwner(profile);
            onAddComment(replyToCommentModel);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.title_posts);
        onRequestRefresh();
    }
    @Override
    protected void setListeners() {
        super.setListeners();
        feedAdapter.setKeyboardInterface(this);
        srl_main.setOnRefreshListener(this);
        rv_items.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads more only when the last adapter position is visible. With 3 items, at
                // positions 0 to 2, it fires once position 2 shows. An empty adapter never
                // triggers it.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (totalItemCount != 0 && lastVisibleItem >= totalItemCount - 1) {
                    onLoadMore();
                }

            }
        });
    }

    public void setInputBar(InputBar inputBar) {
        this.inputBar = inputBar;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);

        switch (view.getId()) {
            case R.id.fab_add:
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentCreateFeed.class.getName(), null, true);
                break;
            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();

    }

    @Override
    public void onRefresh() {

        // With no feed there is nothing to fetch, so the user is told the post is gone instead.
        if (feedModel == null) {
            showDeletedDialog();
        } else {
            int id = feedModel.getId();
            FeedsRequests.getFeed(activity, this, id);
            // NO_ID asks for the first page, whose response replaces the cached comments.
            FeedsRequests.getComments(activity, this, id, NO_ID);
        }

    }

    protected void refreshAdapter() {
        // Skipped while the fragment is not visible; items still changes, so the next notify shows
        // the current state.
        if (feedAdapter != null && isVisible()) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    protected void populateCommentsFromDBList() {
        items.clear();
        // Slot 0 is filled even with a null feed. Comments come from the per-user store, keyed by
        // feed id.
        items.add(feedModel);
        if (feedModel == null) {
            showDeletedDialog();
        } else
            items.addAll(SandboxPreferences.getInstance(context, CurrentSession.getCurrentUserUsername())
                    .getFeedComments(context, Integer.valueOf(feedModel.getId())));
    }

    private void showDeletedDialog() {
        if (!isShowingDialog) {
            // The button leaves the screen through onBackPressed and clears the guard flag.
            showMessageDialog(context, getString(R.string.str_blog_deleted), getString(R.string.str_warning),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.onBackPressed();
                            dialog.dismiss();
                            isShowingDialog = false;
                        }
                    });

            isShowingDialog = true;
        }
    }


    protected void onRequestRefresh() {
        // The check and the start run under the same monitor that onLoadMore and the send methods
        // use.
        synchronized (srl_main) {
            if (!srl_main.isRefreshing()) {
                onRefresh();
            }
        }
    }

    public void onLoadMore() {

        synchronized (srl_main) {
            try {
                if (srl_main.isRefreshing()) {
                    return;
                }
                // Marks the load as busy, so a second scroll event that arrives before the
                // response returns above.
                srl_main.setRefreshing(true);
            } catch (Throwable e) {

            }
        }
        // Page after the last loaded item; the first item is the feed itself
        Integer lastItemId = NO_ID;
        // Example: items [post, comment 41, comment 57] has size 3, so the request asks for
        // comments after 57. With only the post present, lastItemId stays NO_ID and the response
        // is handled as a first page, which clears the list and caches it again.
        int itemCount = items.size();
        if (itemCount > 1) {
            lastItemId = items.get(itemCount - 1).getId();
        }
        Activity currentActivity = activity;
        FeedsRequests.getComments(currentActivity, this, feedModel.getId(), lastItemId);

    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {
        if ("get_feed_comments".equals(tag)) {
            srl_main.setRefreshing(false);
            List<FeedCommentModel> newItems = FeedParser.parseFeedCommentList(context, response);
            // First page: rebuild the list from the post alone and cache the raw array under the
            // feed id, so that populateCommentsFromDBList can show it next time.
            if (NO_ID.equals(object)) {
                items.clear();
                items.add(feedModel);
                SandboxPreferences.getInstance(context, CurrentSession.getCurrentUserUsername())
                        .saveFeedComments(!(response instanceof JSONArray) ? response.toString() : JSONArrayInstrumentation.toString(response), feedModel.getId());
            }
            // The adapter is notified when new comments arrived or a first page replaced them.
            if (newItems.size() != 0 || NO_ID.equals(object)) {
                items.addAll(newItems);
                refreshAdapter();
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {
        if ("get_feed".equals(tag)) {
            srl_main.setRefreshing(false);
            // This local shadows the field. The field and slot 0 change only when parsing yields a
            // feed, so a failed parse keeps the old post.
            FeedModel feedModel = FeedParser.parseFeed(context, response);
            if (feedModel != null) {
                this.feedModel = feedModel;
                if (items.size() == 0)
                    items.add(feedModel);
                else items.set(0, feedModel);
            }
            refreshAdapter();
        } else if ("add_comment".equals(tag)) {
            // The count is raised locally rather than fetched again. The spinner must be off
            // before onLoadMore runs, because onLoadMore returns early while it is refreshing.
            feedModel.setComments_count(feedModel.getComments_count() + 1);
            srl_main.setRefreshing(false);
            inputBar.setTextInput("");
            enableViews();
            onLoadMore();
            inputBar.getInputEditTextView().setHint("");
            rv_items.smoothScrollToPosition(items.size() + 1);

        } else if ("add_reply".equals(tag)) {
            // Handled the same way as add_comment; the reply target was already cleared when the
            // reply was sent.
            feedModel.setComments_count(feedModel.getComments_count() + 1);
            srl_main.setRefreshing(false);
            inputBar.setTextInput("");
            enableViews();
            onLoadMore();
            inputBar.getInputEditTextView().setHint("");
            rv_items.smoothScrollToPosition(items.size() + 1);
        }
    }


    @Override
    public void onSuccess(String tag, Object object, String response) {

    }

    @Override
    public void onError(String tag, Object object, int responseCode, VolleyError error) {
        super.onError(tag, object, responseCode, error);
        // Clears the busy state so that refresh, load-more and sends can start again.
        srl_main.setRefreshing(false);
    }

    @Override
    protected void addNewFileAttachment(String path, String contentType) {

    }

    @Override
    protected void handleMediaUploadProgress(FileModel progress) {

    }

    @Override
    protected void onUploadFinished(FileModel fileModel) {

    }

    @Override
    protected void audioRecordTaskFinished() {

    }

    @Override
    public String getListenerId() {
        return null;
    }

    @Override
    public void sendTextByInputBar(String content) {
        // A guest gets the login prompt and nothing is sent; empty text gets a toast.
        if (baseActivity.isGuestUser()) {
            baseActivity.showLoginAlert(context, null);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToastShort(activity, R.string.error_message_is_empty);
            return;
        }
        // Reply mode covers one sent reply only. addReplyToFeedComment resets both flags once it
        // sends, so the next message is a plain comment on the feed.
        if (isReplying && replyToCommentModel != null) {
            addReplyToFeedComment(replyToCommentModel, content);
        } else
            addReplyToFeed(content);
    }

    @Override
    public void onInputAt(int etIndex) {

    }

    @Override
    public void onTextDelete(int deleteIndex, int deleteEndIndex) {

    }

    @Override
    public void onTextAdd(int etEdifIndex, int startAdd) {

    }

    @Override
    public void onTextAdded(int etAddTextIndex, int startAdded, String addedContent) {

    }

    @Override
    public void onLeftTextDelete(int etIndex, int deleteCount) {

    }

    public void addReplyToFeed(String content) {
        if (!TextUtils.isEmpty(content)) {
            synchronized (srl_main) {
                // Does nothing while a load or send is running. Input stays disabled until a
                // success handler calls enableViews.
                if (!srl_main.isRefreshing()) {
                    srl_main.setRefreshing(true);
                    disableViews();
                    FeedsRequests.addComment(activity, this, feedModel.getId(), content);
                }
            }
        }
    }

    public void addReplyToFeedComment(FeedCommentModel feedCommentModel, String content) {
        if (feedCommentModel != null && !TextUtils.isEmpty(content)) {
            synchronized (srl_main) {
                if (!srl_main.isRefreshing()) {
                    srl_main.setRefreshing(true);
                    disableViews();
                    // The reply is addressed by the owner's user id, so the target must have an
                    // owner. Reply mode is cleared only when the request is sent; if the fragment
                    // is busy, reply mode stays for the next try.
                    FeedsRequests.addReply(activity, this, feedModel.getId(), content, feedCommentModel.getOwner().getUser_id());
                    isReplying = false;
                    replyToCommentModel = null;
                }
            }
        }
    }

    private void setSendBtnEnabled(boolean status) {
        if (inputBar != null)
            inputBar.setSendBtnEnabled(status);
    }

    private void setInputEnabled(boolean status) {
        if (inputBar != null)
            inputBar.setTextInputEnabled(status);
    }

    @Override
    protected void enableViews() {
        super.enableViews();
        setSendBtnEnabled(true);
        setInputEnabled(true);
    }

    @Override
    protected void disableViews() {
        super.disableViews();
        setSendBtnEnabled(false);
        setInputEnabled(false);
    }

    @Override
    public void onShowKeyBoard() {
        ViewController.showKeyboard(activity, inputBar.getInputEditTextView());
    }

    @Override
    public void onHideKeyBoard() {

    }

    @Override
    public void onAddComment(FeedCommentModel feedCommentModel) {
        if (feedCommentModel != null) {
            EditText et = inputBar.getInputEditTextView();
            if (et != null) {
                ViewController.showKeyboard(context, et);
                String owner = feedCommentModel.getOwner().getName();
                if (TextUtils.isEmpty(owner))
                    owner = "";
                // The hint names the author, using an empty name when the owner has none.
                et.setHint(String.format(getString(R.string.str_reply_to), owner));
            }
            replyToCommentModel = feedCommentModel;
            isReplying = true;
        }
    }
}
