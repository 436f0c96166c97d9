// Stand-in for FlexibleAdapter's AbstractHeaderItem: base of header items.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public abstract class AbstractHeaderItem<VH extends RecyclerView.ViewHolder> extends AbstractFlexibleItem<VH>
        implements IHeader<VH> {
}
