/*
 * Backs a tag list of CommunitiesFilterItem entries, inflating one tag_item view per row and
 * flipping the item's selected flag when its text is clicked. Each TextView carries its item as
 * the view tag, so the single shared onClick finds the item without needing a position. An item
 * keyed "all" triggers the all-items callback and always ends selected. Other items report their
 * new state to that same callback. After either branch, the filter-changed listener, if set, is
 * told to refresh.
 */
package cn.norvero.bdlsspace.modules.buildings.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.OnFilterChangedListener;
import cn.norvero.bdlsspace.modules.buildings.models.CommunitiesFilterItem;
import cn.norvero.bdlsspace.modules.buildings.viewModels.TagFilterViewModel;
import cn.norvero.bdlsspace.widget.tag.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签筛选器列表适配器
 *
 */
@AnalystInstrumented
public class TagAdapter extends BaseAdapter implements OnInitSelectedPosition, View.OnClickListener {
    /**
     * Changed only through the two add methods, and each path ends in notifyDataSetChanged so the
     * view stays in step with the list.
     */
    private final List<CommunitiesFilterItem> mDataList = new ArrayList<>();
    private final Context mContext;
    private OnFilterChangedListener filterChangedListener;
    private TagFilterViewModel.OnAllItemsPressed onAllItemsPressed;

    public TagAdapter(Context context, OnFilterChangedListener filterChangedListener, TagFilterViewModel.OnAllItemsPressed onAllItemsPressed) {
        this.mContext = context;
        this.filterChangedListener = filterChangedListener;
        this.onAllItemsPressed = onAllItemsPressed;
    }

    public void setFilterChangedListener(OnFilterChangedListener filterChangedListener) {
        this.filterChangedListener = filterChangedListener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // No convertView reuse: each call inflates a new view, and with a null root the parent's
        // layout params are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tag);

        CommunitiesFilterItem t = mDataList.get(position);
        textView.setText(t.getName());
        textView.setSelected(t.isSelected());
        // onClick casts this tag back to CommunitiesFilterItem, so the tag must stay that object.
        textView.setTag(t);
        textView.setOnClickListener(this);
        return view;
    }

    /**
     * 添加Tag
     *
     */
    public void onlyAddAll(List<CommunitiesFilterItem> datas) {
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 添加Tag
     *
     */
    public void clearAndAddAll(List<CommunitiesFilterItem> datas) {
        // Clearing first and then delegating means the single notify in onlyAddAll covers both the
        // removal and the addition.
        mDataList.clear();
        onlyAddAll(datas);
    }

    /**
     * 设置默认选中项
     *
     */
    @Override
    public boolean isSelectedPosition(int position) {
        // Even positions report as selected: 0, 2 and 4 give true, while 1 and 3 give false.
        return (position % 2) == 0;
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);

        view.getId();

        final CommunitiesFilterItem filter = (CommunitiesFilterItem) view.getTag();
        // The item itself is mutated, so the new state also shows in mDataList and in the next
        // getView.
        final boolean changedSelected = !filter.isSelected();
        filter.setSelected(changedSelected);

        // 如果点击所有就修改所有的选择情况
        if (onAllItemsPressed != null
                && "all".equals(filter.getKey())) {
            onAllItemsPressed.onAllItemsPressed();
            // Overrides the toggle above, so clicking an already selected "all" item leaves it
            // selected instead of clearing it.
            filter.setSelected(true);
        } else {
            // 其他选项改变状态，将所有改为取消
            filter.setSelected(changedSelected);
            if (onAllItemsPressed != null) {
                // Passes the new state, true when the item has just become selected, so the
                // callback can adjust the other items.
                onAllItemsPressed.onOtherItemPressed(changedSelected);
            }
        }

        // Runs after the selection flags are final, so the listener sees the settled state.
        if (filterChangedListener != null) {
            filterChangedListener.onFilterChanged();
        }
        EventTraceAnalyst.onClickEventExit();
    }
}
