/*
 * Plain RecyclerView counterpart of the flexible holder, with the same fields and hooks. The
 * constructor calls findViews, then setListeners, and only then sets preferences and resources.
 * The hooks are marked @CallSuper.
 */
package cn.norvero.bdlsspace.ui.viewHolders;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caltevan.utils.SandboxPreferences;

import java.io.Serializable;

public class BaseViewHolder<DM extends Serializable> extends RecyclerView.ViewHolder {
    private DM model;
    protected View rootView;
    protected Activity activity;
    protected SandboxPreferences preferences;
    protected Resources resources;

    public BaseViewHolder(View view, Activity activity) {
        super(view);
        rootView = view;
        this.activity = activity;
        // The hooks run before preferences and resources exist, so overrides must not read those
        // fields.
        findViews(view);
        setListeners();
        preferences = new SandboxPreferences(activity);
        resources = activity.getResources();
    }

    @CallSuper
    protected void findViews(View view) {
    }

    @CallSuper
    protected void setListeners() {

    }

    @CallSuper
    public void updateView() {

    }

    public DM getModel() {
        return model;
    }

    public void setModel(DM model) {
        this.model = model;
    }
}
