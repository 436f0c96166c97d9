/*
 * RecyclerView adapter that lists MemberModel rows with MembersViewHolder, inflated from
 * item_member. Each bind hands the item at that position to the holder and then calls updateView.
 * Stable ids are enabled, and getItemId supplies the member id so the list can track rows across
 * data changes.
 */
package cn.norvero.bdlsspace.modules.members.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.members.viewHolders.MembersViewHolder;

import com.caltevan.models.MemberModel;

import java.util.List;

public class MembersAdapter extends RecyclerView.Adapter<MembersViewHolder> {

    private Activity activity;
    private List<MemberModel> items;
    private LayoutInflater inflater;

    public MembersAdapter( Activity activity , List<MemberModel> items ) {
        // Must be called before the adapter is attached, because RecyclerView throws if stable ids
        // are changed while observers are registered.
        setHasStableIds( true );
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from( activity );
    }


    @Override
    public MembersViewHolder onCreateViewHolder( ViewGroup parent , int viewType ) {
        return new MembersViewHolder( inflater.inflate( R.layout.item_member , parent , false ) , activity );
    }

    @Override
    public void onBindViewHolder( MembersViewHolder holder , int position ) {
        holder.setModel( getItem( position ) );
        holder.updateView();
    }

    /**
     * 获取指定位置的MemberModel
     *
     * @param position 位置
     * @return 获取MemberModel
     */
    protected MemberModel getItem( int position ) {
        // Returns null when the list is null or the position is at or past its size.
        return items != null && items.size() > position ? items.get( position ) : null;
    }

    @Override
    public long getItemId( int position ) {
        MemberModel item = getItem( position );
        // A missing item reports -1 as its id.
        return item == null ? -1 : item.getId();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
