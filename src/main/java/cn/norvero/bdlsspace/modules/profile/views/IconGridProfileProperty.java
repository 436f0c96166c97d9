/*
 * Fills the right-hand frame of the base property row with a two-column, auto-expanding grid of
 * strings. The constructor inflates the grid, installs it as the right-frame content and binds an
 * adapter to the shared list field. setData then replaces that list's contents in place, notifies
 * the adapter and passes the new item count to the grid.
 */
package cn.norvero.bdlsspace.modules.profile.views;

import android.content.Context;
import android.util.AttributeSet;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.profile.adapters.SingleInfoGridAdapter;
import cn.norvero.bdlsspace.ui.views.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

public class IconGridProfileProperty extends ProfilePropertyView {

    private ExpandableHeightGridView gv_item;
    private SingleInfoGridAdapter adapter;

    /**
     * The adapter is built around this exact list instance, so it must be changed in place with
     * clear/addAll; assigning a new list here would leave the adapter showing the old one.
     */
    private List<String> list = new ArrayList<>();


    public IconGridProfileProperty(Context context) {
        this(context, null);
    }

    public IconGridProfileProperty(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconGridProfileProperty(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        gv_item = (ExpandableHeightGridView) mInflater.inflate(R.layout.expandablegridview_default, vg_profile_property_right_frame, false);
        setRightFrameRootView(gv_item);
        gv_item.setExpanded(true);
        gv_item.setNumColumns(2);

        adapter = new SingleInfoGridAdapter(list);
        gv_item.setAdapter(adapter);
    }

    /*
     * Update UI Methods
     */

    public void setData(List<String> list) {
        // A null argument is ignored and the previous items stay on screen; an empty list clears
        // the grid.
        if (list != null) {
            this.list.clear();
            this.list.addAll(list);
            notifyAdapter();
        }
    }

    /*
     * Helper Methods
     */
    private void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Runs after notifyDataSetChanged, so the grid receives the updated count, e.g. 3
            // after setData with three strings.
            gv_item.refresh(adapter.getCount());
        }
    }
}
