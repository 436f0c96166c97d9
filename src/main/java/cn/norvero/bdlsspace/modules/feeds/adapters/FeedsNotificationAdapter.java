/*
 * RecyclerView adapter for feed notifications, where each row's FeedsNotificationViewHolder
 * receives its model and redraws itself. Row ids are stable and come from each notification's feed
 * id. A SandboxPreferences built from the activity is exposed through a getter and setter, and the
 * holders get this adapter.
 */
package cn.norvero.bdlsspace.modules.feeds.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.feeds.viewHolders.FeedsNotificationViewHolder;

import com.caltevan.models.FeedNotificationModel;
import com.caltevan.utils.SandboxPreferences;

import java.util.List;

/**
 * 动态通知适配器
 */
public class FeedsNotificationAdapter extends RecyclerView.Adapter<FeedsNotificationViewHolder> {

    private List<FeedNotificationModel> items;
    private Activity activity;
    private SandboxPreferences preferences;

    public FeedsNotificationAdapter(Activity activity, List<FeedNotificationModel> items) {
        super();
        // Stable ids let the RecyclerView keep rows by getItemId across data changes, and this has
        // to be set before observers register.
        this.setHasStableIds(true);
        this.activity = activity;
        this.items = items;
        preferences = new SandboxPreferences(this.activity);
    }

    public SandboxPreferences getPreferences() {
        return preferences;
    }

    public void setPreferences(SandboxPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public FeedsNotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedsNotificationViewHolder(View.inflate(activity, R.layout.feeds_notification_view_holder, null), activity, this);
    }

    @Override
    public void onBindViewHolder(FeedsNotificationViewHolder holder, int position) {
        // Positions past the end bind a null model.
        holder.setModel(getItem(position));
        holder.updateView();
    }

    protected FeedNotificationModel getItem(int position) {
        // Positions at or past the size, or a null list, give null.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        FeedNotificationModel object = getItem(position);
        // Rows without a model report -1.
        return object == null ? -1 : object.getFeedId();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
