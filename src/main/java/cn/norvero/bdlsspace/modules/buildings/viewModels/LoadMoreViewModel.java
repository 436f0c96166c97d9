/*
 * A footer item that shows a loading progress row. It extends AbstractFlexibleItem directly, so it
 * defines its own holder creation and binding. All instances are equal, so the adapter treats any
 * two of them as the same item.
 */
package cn.norvero.bdlsspace.modules.buildings.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.viewHolders.LoadMoreViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class LoadMoreViewModel extends AbstractFlexibleItem<LoadMoreViewHolder> {


    /**
     * This is kept only to pass to the holder it creates.
     */
    private Activity activity;

    public LoadMoreViewModel(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LoadMoreViewModel;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_load_more_view_progress;
    }

    @Override
    public LoadMoreViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new LoadMoreViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LoadMoreViewHolder holder, int position, List payloads) {

        // Payloads are ignored, so every bind, partial or full, redraws the whole holder.
        holder.updateView();
    }
}
