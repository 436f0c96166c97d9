/*
 * RecyclerView adapter for a feed screen that mixes feed posts and their comments in one list. It
 * is also the network callback for like, unlike, delete-comment and delete-feed requests. The view
 * type follows the model class: comments get a CommentViewHolder, feeds a FeedHeaderViewHolder,
 * anything else a FeedViewHolder. A success response finds the matching model by the id passed as
 * extra, updates or removes it in the shared list, then calls notifyDataSetChanged. Errors are
 * logged and shown as a snack in the activity's main layout.
 */
package cn.norvero.bdlsspace.modules.feeds.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.callbacks.CommentsInterface;
import cn.norvero.bdlsspace.callbacks.KeyboardInterface;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.feeds.viewHolders.CommentViewHolder;
import cn.norvero.bdlsspace.modules.feeds.viewHolders.FeedHeaderViewHolder;
import cn.norvero.bdlsspace.modules.feeds.viewHolders.FeedViewHolder;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.ui.viewHolders.BaseViewHolder;
import cn.norvero.bdlsspace.utils.VolleyUtils;

import com.android.volley.VolleyError;
import com.caltevan.models.FeedCommentModel;
import com.caltevan.models.FeedModel;
import com.caltevan.utils.json.JsonUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态内容相关适配器
 */
public class UniversalFeedAdapter extends RecyclerView.Adapter<BaseViewHolder> implements NetworkResponseInterface {

    /**
     * Type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    public static final int FEED_COMMENT_VIEW = 1;
    public static final int FEED_ITEM_VIEW = 2;
    /**
     * Records the type of the holder created most recently.
     */
    public int viewType;
    private CommentsInterface commentsInterface;
    protected LayoutInflater inflater;
    /**
     * The caller's list instance itself, so removals made by the response handlers also change the
     * caller's list.
     */
    private final List<? extends Serializable> items;
    protected BaseActivity baseActivity;
    private KeyboardInterface keyboardInterface;

    public UniversalFeedAdapter(BaseActivity baseActivity, List<? extends FeedModel> items) {
        inflater = LayoutInflater.from(baseActivity);
        this.baseActivity = baseActivity;
        this.items = items;
    }

    /**
     * Only this constructor sets commentsInterface; with the other one, CommentViewHolders receive
     * null.
     */
    public UniversalFeedAdapter(BaseActivity baseActivity, List<? extends FeedModel> items, CommentsInterface commentsInterface) {
        inflater = LayoutInflater.from(baseActivity);
        this.baseActivity = baseActivity;
        this.items = items;
        this.commentsInterface = commentsInterface;
    }

    public KeyboardInterface getKeyboardInterface() {
        return keyboardInterface;
    }

    public void setKeyboardInterface(KeyboardInterface keyboardInterface) {
        this.keyboardInterface = keyboardInterface;
    }

    @Override
    public int getItemViewType(int position) {
        Serializable object = getItem(position);
        // The comment check comes first, so a model that is both kinds is shown as a comment.
        if (object instanceof FeedCommentModel) {
            return FEED_COMMENT_VIEW;
        } else if (object instanceof FeedModel) {
            return FEED_ITEM_VIEW;
        }

        // Any other model, or null, falls back to the default type, which onCreateViewHolder turns
        // into a FeedViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.viewType = viewType;
        if (FEED_COMMENT_VIEW == viewType) {
            return new CommentViewHolder(inflater.inflate(R.layout.item_feed_comment, parent, false), baseActivity, this, commentsInterface);
        }
        if (FEED_ITEM_VIEW == viewType) {
            return new FeedHeaderViewHolder(inflater.inflate(R.layout.item_feed, parent, false), baseActivity, this);
        }

        // Reached for any type besides the two constants, such as the default 0.
        return new FeedViewHolder(inflater.inflate(R.layout.item_feed, parent, false), baseActivity, this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setModel(getItem(position));
        holder.updateView();

        // Only a comment in the very last row loses its vertical divider.
        if (position == getItemCount() - 1 && holder instanceof CommentViewHolder) {
            ((CommentViewHolder) holder).hideVerticalDivider();
        }

        // Passed on every bind, so a keyboard interface set later reaches holders the next time
        // they bind.
        if (holder instanceof FeedViewHolder) {
            ((FeedViewHolder) holder).setKeyboardInterface(keyboardInterface);
        }
    }

    protected Serializable getItem(int position) {
        // Positions at or past the size, or a null list, give null.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onSuccess(String tag, Object extra, JSONArray response) {
    }

    @Override
    public synchronized void onSuccess(String tag, Object extra, JSONObject response) {
        // extra carries the feed id. A feed not yet liked (my_like_id ≤ 0) gets one more like and
        // the new like id from the response's "id". Example: 4 likes and my_like_id −1 become 5
        // likes and the returned id. A feed already liked is left unchanged.
        if ("like_feed".equals(tag)) {
            if (extra instanceof Integer) {
                Integer feedId = (Integer) extra;
                for (Serializable item : items) {
                    if (item instanceof FeedModel) {
                        FeedModel feedModel = (FeedModel) item;
                        if (feedId.equals(feedModel.getId())) {
                            if (feedModel.getMy_like_id() <= 0) {
                                feedModel.setLikes_count(feedModel.getLikes_count() + 1);
                                feedModel.setMy_like_id(JsonUtils.getInt(response, "id"));
                                feedModel.setLikeInitiated(false);
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        } else if ("unlike_feed".equals(tag)) {
            if (extra instanceof Integer) {
                Integer feedId = (Integer) extra;
                for (Serializable item : items) {
                    if (item instanceof FeedModel) {
                        FeedModel feedModel = (FeedModel) item;
                        if (feedId.equals(feedModel.getId())) {
                            if (feedModel.getMy_like_id() > 0) {
                                feedModel.setLikes_count(feedModel.getLikes_count() - 1);
                                feedModel.setMy_like_id(-1);
                                feedModel.setLikeInitiated(false);
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        } else if ("delete_comment".equals(tag)) {
            if (extra instanceof Integer) {
                FeedCommentModel toBeDeleted = null;
                Integer feedId = (Integer) extra;
                for (Serializable item : items) {
                    if (!(item instanceof FeedCommentModel)) {
                        continue;
                    }
                    FeedCommentModel feedModel = (FeedCommentModel) item;
                    if (feedId.equals(feedModel.getId())) {
                        toBeDeleted = feedModel;
                        break;
                    }
                }
                if (toBeDeleted != null) {
                    items.remove(toBeDeleted);
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public synchronized void onSuccess(String tag, Object extra, String response) {
        // extra carries the feed id. The activity's database is updated before the list search,
        // and deleteFeedSuccessAction runs whether or not the feed was in this list.
        if ("delete_feed".equals(tag)) {
            FeedModel toBeDeleted = null;
            if (extra instanceof Integer) {
                Integer feedId = (Integer) extra;
                baseActivity.updateFeedDBonDeleteFeed(feedId);
                for (Serializable item : items) {
                    if (!(item instanceof FeedModel)) {
                        continue;
                    }
                    FeedModel feedModel = (FeedModel) item;
                    if (feedId.equals(feedModel.getId())) {
                        toBeDeleted = feedModel;
                        break;
                    }
                }
                if (toBeDeleted != null) {
                    items.remove(toBeDeleted);
                    notifyDataSetChanged();
                }
                deleteFeedSuccessAction();
            }
        }
    }

    /**
     * By default a successful delete leaves the screen; subclasses can override this.
     */
    protected void deleteFeedSuccessAction() {
        baseActivity.onBackPressed();
    }

    @Override
    public void onNetworkUnAvailable(String tag, Object extra, boolean networkStatus) {
    }

    @Override
    public void onError(String tag, Object extra, int code, VolleyError error) {
        // Every failed request, whatever its tag, gets the same log and snackbar.
        VolleyUtils.showVolleyErrorLogAndSnack(baseActivity, baseActivity.getMain_layout(), error);
    }
}
