/*
 * Adapter item that wraps one Serializable model for FlexibleAdapter. When the adapter asks for a
 * holder, createViewHolder hands off to the subclass's makeViewHolder. On each bind, the stored
 * item is pushed into the holder with setModel and then updateView is called. The holder therefore
 * always redraws from this item's model.
 */
package cn.norvero.bdlsspace.ui.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.io.Serializable;
import java.util.List;

public abstract class BaseViewModel<VH extends BaseFlexibleViewHolder, DM extends Serializable> extends AbstractFlexibleItem<VH> {

    protected Activity activity;
    protected DM item;

    public BaseViewModel(Activity activity, DM item) {
        super();
        this.activity = activity;
        this.item = item;
    }

    @Override
    public VH createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return makeViewHolder(adapter, inflater, parent);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads) {
        // Position and payloads are ignored, so every bind resets the full model and redraws the
        // whole row, even for partial updates.
        holder.setModel(item);
        holder.updateView();
    }

    /**
     * The subclass inflates its layout and builds a holder of the concrete VH type.
     */
    protected abstract VH makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent);
}
