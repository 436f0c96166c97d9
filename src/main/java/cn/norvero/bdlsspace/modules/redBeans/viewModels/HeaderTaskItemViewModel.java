/*
 * A header item for a FlexibleAdapter list, identified only by its id string. Two headers with
 * equal ids are equal and hash alike, so the adapter can treat them as the same item.
 * createViewHolder inflates the header layout and wraps it in a FlexibleViewHolder. Binding leaves
 * the view as inflated.
 */
package cn.norvero.bdlsspace.modules.redBeans.viewModels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * 赚取红豆任务列表头部 view viewModel
 */
public class HeaderTaskItemViewModel extends AbstractHeaderItem<HeaderTaskItemViewModel.HeaderViewHolder> {

    /**
     * Must not be null, because equals and hashCode call methods on it.
     */
    private String id;

    public HeaderTaskItemViewModel(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object inObject) {
        // Any other type, null included, is never equal.
        if (!(inObject instanceof HeaderTaskItemViewModel))
            return false;
        return id.equals(((HeaderTaskItemViewModel) inObject).id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both depend only on id.
        return id.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_beans_task_header;
    }

    @Override
    public HeaderViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflated against the parent without attaching it, so the parent's layout params apply
        // and the list attaches the view itself.
        View view = inflater.inflate(getLayoutRes(), parent, false);
        return new HeaderViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
        // the header only shows the fixed title of its layout
    }

    public static class HeaderViewHolder extends FlexibleViewHolder {

        public HeaderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
