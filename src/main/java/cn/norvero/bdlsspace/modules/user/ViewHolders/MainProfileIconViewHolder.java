package cn.norvero.bdlsspace.modules.user.ViewHolders;

import android.app.Activity;
import android.view.View;

import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * MainProfileIconViewHolder is a ViewHolder class which holds the view of a SandboxMenu
 *
 */
public class MainProfileIconViewHolder extends BaseFlexibleViewHolder<SandboxMenu> {

    /**
     * Constructor to initialize the viewHolder with view, activity and FlexibleAdapter that holds all the views.
     *
     * @param view            view that contains all the graphical widgets.
     * @param activity        the Activity of the FlexibleAdapter.
     * @param flexibleAdapter the FlexibleAdapter.
     * @param stickyHeader    boolean to check if the header of the current view is required or not.
     */
    public MainProfileIconViewHolder(View view, Activity activity, FlexibleAdapter flexibleAdapter, boolean stickyHeader) {
        // This holder adds no views or listeners of its own. All binding for the SandboxMenu model
        // comes from BaseFlexibleViewHolder, and stickyHeader is passed to it unchanged.
        super(view, activity, flexibleAdapter, stickyHeader);
    }
}
