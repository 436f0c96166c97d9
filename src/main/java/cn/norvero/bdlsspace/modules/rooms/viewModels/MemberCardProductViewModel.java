/*
 * View model for a member card product row. It supplies the member card row layout, inflates it
 * into a MemberCardProductItemViewHolder, and defines equality by product id.
 */
package cn.norvero.bdlsspace.modules.rooms.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.rooms.viewHolders.MemberCardProductItemViewHolder;

import com.caltevan.models.MemberCardProductModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class MemberCardProductViewModel extends BaseProductItemViewModel<MemberCardProductItemViewHolder> {
    public MemberCardProductViewModel(Activity activity, MemberCardProductModel item) {
        super(activity, item);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_member_card_room_list;
    }

    @Override
    protected MemberCardProductItemViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new MemberCardProductItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter, false);
    }

    @Override
    public boolean equals(Object o) {
        // True only when o is also a MemberCardProductViewModel, both wrapped items are non-null
        // and their getId values match under ==. Two wrappers around different model objects that
        // both have id 7 count as equal.
        return o instanceof MemberCardProductViewModel && item != null && ((item != null && ((MemberCardProductModel)((MemberCardProductViewModel) o).item) != null) && (item.getId() == ((MemberCardProductModel)((MemberCardProductViewModel) o).item).getId()));
    }
}
