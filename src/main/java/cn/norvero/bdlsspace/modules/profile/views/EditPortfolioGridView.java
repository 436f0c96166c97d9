/*
 * Shows a portfolio as a four-column grid that expands to its full height, inside the bottom frame
 * of an EditProfilePropertyView. The adapter holds the same list object this view mutates. So
 * updatePortfolioList and deletePortfolio change that list in place and then notify the adapter.
 * The list always ends with a placeholder entry with id -1 after each update.
 */
package cn.norvero.bdlsspace.modules.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.callbacks.PortfolioDeleteInterface;
import cn.norvero.bdlsspace.modules.profile.adapters.EditPortfolioGridAdapter;
import cn.norvero.bdlsspace.ui.views.ExpandableHeightGridView;

import com.caltevan.models.PortfolioModel;

import java.util.ArrayList;
import java.util.List;

public class EditPortfolioGridView extends EditProfilePropertyView {

    protected ExpandableHeightGridView gv_item;
    /**
     * The adapter is given this exact instance, so the list must be mutated in place and never
     * reassigned.
     */
    protected List<PortfolioModel> list = new ArrayList<PortfolioModel>();
    protected EditPortfolioGridAdapter adapter;

    public void setPortfolioDeleteInterface(PortfolioDeleteInterface _portfolioDeleteInterface){
        adapter.setDeleteInterface(_portfolioDeleteInterface);
    }

    public EditPortfolioGridView(Context context) {
        this(context, null);
    }

    public EditPortfolioGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditPortfolioGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflating with vg_bottom_frame as parent gives the grid RelativeLayout params, which
        // setBottomFrameRootView casts and needs.
        gv_item = (ExpandableHeightGridView)mInflater.inflate(R.layout.expandablegridview_default,vg_bottom_frame,false);
        gv_item.setVerticalSpacing((int)context.getResources().getDimension(R.dimen.small_spacing));
        setBottomFrameRootView(gv_item);

        adapter = new EditPortfolioGridAdapter(getContext(), list, null);
        // Indents the whole bottom container by a fixed left margin, shifting the grid relative to
        // the header row.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)botton_container.getLayoutParams();
        params.setMargins((int)(context.getResources().getDimension(R.dimen.edit_portfolio_left_margin)), 0, 0, 0);
        botton_container.setLayoutParams(params);
        gv_item.setAdapter(adapter);
        gv_item.setExpanded(true);
        gv_item.setNumColumns(4);

        // Runs once in the constructor so that even an empty portfolio shows the placeholder cell.
        updatePortfolioList(null);
    }

    public void updatePortfolioList(List<PortfolioModel> _list){
        list.clear();
        if (_list != null) list.addAll(_list);
        // Appended after the real items, so with two items of ids 5 and 7 the list becomes 5, 7,
        // placeholder. The placeholder has id -1 and null fields.
        PortfolioModel model = new PortfolioModel(-1, null, null, null, null, 0);
        list.add(model);

        notifyAdapter();
    }

    private void notifyAdapter(){
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first entry with a matching id. The break right after remove is what keeps
     * the for-each loop from touching the iterator of a list that has just changed. An unknown id
     * leaves the list alone, but the adapter is still notified.
     */
    public void deletePortfolio(int portfolioId) {
        for (PortfolioModel portfolioModel : list) {
            if (portfolioModel.getId() == portfolioId) {
                list.remove(portfolioModel);
                break;
            }
        }

        notifyAdapter();
    }
}
