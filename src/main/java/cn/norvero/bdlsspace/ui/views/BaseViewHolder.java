/*
 * Abstract view wrapper, not tied to RecyclerView, that owns an inflated root view and listens for
 * clicks on it. The constructor inflates getLayoutId(), passes the root to findViews, and then
 * setListeners makes the whole root clickable with this as the listener. The base onClick only
 * brackets the click with EventTraceAnalyst enter and exit calls.
 */
package cn.norvero.bdlsspace.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;

@AnalystInstrumented
public abstract class BaseViewHolder implements View.OnClickListener {

    protected View rootView;

    public BaseViewHolder(Context context) {
        // These abstract calls happen inside the superclass constructor, before subclass field
        // initialisers run, so overrides must not depend on subclass fields.
        createRootViews(context);
        findViews(rootView);
        setListeners();
    }

    /**********************************************************************************************/
    /**prviate methods*/

    private void createRootViews(Context context) {
        // With a null parent, the XML root's layout_ params are not applied; the caller attaches
        // getRootView() to a parent itself.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
    }

    /**********************************************************************************************/
    /**protected methods*/

    protected abstract void findViews(View view);

    protected abstract int getLayoutId();

    protected void setListeners() {
        if (rootView != null) {
            rootView.setOnClickListener(this);
        }
    }

    /**********************************************************************************************/
    /**Setters and Getters*/

    public View getRootView() {
        return rootView;
    }

    /**
     * 设置是否可用
     *
     * @param enabled
     */
    public abstract void setEnabled(boolean enabled);

    @Override
    public void onClick(View v) {
        // Overrides that do not call super lose only this enter/exit trace pair.
        EventTraceAnalyst.onClickEventEnter(v,this);
        EventTraceAnalyst.onClickEventExit();
    }
}
