/*
 * RecyclerView adapter that shows a list of MemberModel rows with AddMemberViewHolder, inflating
 * add_member_list_item_view for each row. Each bind sets the row's model to the item at its
 * position and passes the item just before it to updateView.
 */
package cn.norvero.bdlsspace.modules.members.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.members.viewHolders.AddMemberViewHolder;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;

import com.caltevan.models.MemberModel;

import java.util.List;

public class AddMembersAdapter extends RecyclerView.Adapter<AddMemberViewHolder> {
    private LayoutInflater inflater;
    private List<MemberModel> items;
    private BaseActivity baseActivity;

    public AddMembersAdapter( BaseActivity baseActivity , List<MemberModel> items ) {
        this.baseActivity = baseActivity;
        this.items = items;
        inflater = LayoutInflater.from( baseActivity );
    }

    @Override
    public AddMemberViewHolder onCreateViewHolder( ViewGroup parent , int viewType ) {
        return new AddMemberViewHolder( inflater.inflate( R.layout.add_member_list_item_view , parent , false ) , baseActivity );
    }

    @Override
    public void onBindViewHolder( AddMemberViewHolder holder , int position ) {
        holder.setModel( getItem( position ) );
        // Passes the previous item. At position 0, getItem(-1) returns null, so the first row
        // receives null here.
        holder.updateView(getItem(position-1));
    }

    /**
     * 获取当前的MemberModel
     *
     * @param position 位置
     * @return 获取MemberModel
     */
    protected MemberModel getItem( int position ) {
        // Returns null for a null list or for any position outside 0 to size minus 1, for example
        // -1 or size.
        return items != null && items.size() > position && position >= 0 ? items.get( position ) : null;
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
