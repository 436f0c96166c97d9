/*
 * Shows portfolio items as a four-column, auto-expanding grid inside the base row's right frame.
 * As with the icon grid, the adapter is bound to the list field at construction, and setList
 * refills that same list before notifying the adapter. The grid, adapter and list are protected,
 * so subclasses can reach them directly.
 */
package cn.norvero.bdlsspace.modules.profile.views;

import android.content.Context;
import android.util.AttributeSet;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.profile.adapters.PortfolioAdapter;
import cn.norvero.bdlsspace.ui.views.ExpandableHeightGridView;

import com.caltevan.models.PortfolioModel;

import java.util.ArrayList;
import java.util.List;

public class ImageGridProfilePropertyView extends ProfilePropertyView {

    protected ExpandableHeightGridView gv_item;
    protected PortfolioAdapter adapter;

    /**
     * Shared with the adapter by reference; replace its contents rather than the field itself.
     */
    protected List<PortfolioModel> list = new ArrayList<>();

    public ImageGridProfilePropertyView(Context context) {
        this(context, null);
    }

    public ImageGridProfilePropertyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageGridProfilePropertyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        gv_item = (ExpandableHeightGridView) mInflater.inflate(R.layout.expandablegridview_default, vg_profile_property_right_frame, false);
        setRightFrameRootView(gv_item);
        gv_item.setExpanded(true);
        gv_item.setNumColumns(4);

        adapter = new PortfolioAdapter(context, list);
        gv_item.setAdapter(adapter);
    }

    //<editor-fold desc="Update UI Methods">
    public void setList(List<PortfolioModel> portfolioModels) {
        // The list is cleared before the null check, so setList(null) empties the grid, unlike
        // IconGridProfileProperty.setData, which ignores null.
        this.list.clear();

        if (portfolioModels != null)
            this.list.addAll(portfolioModels);

        notifyAdapter();
    }
    //</editor-fold>

    //<editor-fold desc="Helper Methods">
    private void notifyAdapter() {
        // Only notifies the adapter; the grid is not given a new count here.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    //</editor-fold>

}
