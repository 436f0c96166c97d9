/*
 * Base holder for FlexibleAdapter rows that keeps one Serializable model plus the activity, its
 * resources and a SandboxPreferences. The constructor runs the findViews and setListeners hooks
 * and only then creates preferences and resources. BaseViewModel.bindViewHolder later calls
 * setModel and then updateView, so subclasses redraw from getModel().
 */
package cn.norvero.bdlsspace.ui.viewHolders;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.caltevan.utils.SandboxPreferences;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.Serializable;

public class BaseFlexibleViewHolder<DM extends Serializable> extends FlexibleViewHolder {
    private DM model;
    protected View rootView;
    protected Activity activity;
    protected SandboxPreferences preferences;
    protected Resources resources;

    public BaseFlexibleViewHolder(View view, Activity activity, FlexibleAdapter flexibleAdapter, boolean stickyHeader) {
        super(view, flexibleAdapter, stickyHeader);
        rootView = view;
        this.activity = activity;
        // These hooks run before preferences and resources are assigned, so overrides of findViews
        // or setListeners see both fields still null.
        findViews(view);
        setListeners();
        preferences = new SandboxPreferences(activity);
        resources = activity.getResources();
    }

    protected void findViews(View view) {
    }

    protected void setListeners() {

    }

    /**
     * Empty by default; it is called right after setModel on each bind, so overrides can read
     * getModel().
     */
    public void updateView() {

    }

    public DM getModel() {
        return model;
    }

    public void setModel(DM model) {
        this.model = model;
    }
}
