/*
 * UniversalFeedAdapter variant that creates a FeedViewHolder on the item_feed layout for every
 * view type. It also replaces the after-delete action with nothing.
 */
package cn.norvero.bdlsspace.modules.feeds.adapters;

import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.feeds.viewHolders.FeedViewHolder;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.ui.viewHolders.BaseViewHolder;

import com.caltevan.models.FeedModel;

import java.util.List;

/**
 * 动态内容适配器
 */
public class FeedAdapter extends UniversalFeedAdapter {

    public FeedAdapter(BaseActivity baseActivity, List<? extends FeedModel> items) {
        super(baseActivity, items);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedViewHolder(inflater.inflate(R.layout.item_feed, parent, false), baseActivity, this);
    }

    /**
     * Empty on purpose relative to the base, which calls onBackPressed, so deleting a feed here
     * leaves the current screen open.
     */
    @Override
    protected void deleteFeedSuccessAction() {
    }
}
