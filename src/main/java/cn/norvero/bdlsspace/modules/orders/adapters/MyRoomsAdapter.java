/*
 * Binds UsedRoomModel entries to MyRoomViewHolder rows inflated from item_my_new_rooms, reading a
 * list that its owner shares by reference. Each bind sets the model and then calls updateView, in
 * that order.
 */
package cn.norvero.bdlsspace.modules.orders.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.orders.viewHolders.MyRoomViewHolder;

import com.caltevan.models.UsedRoomModel;

import java.util.List;

public class MyRoomsAdapter extends RecyclerView.Adapter<MyRoomViewHolder> {

    private Activity activity;
    private LayoutInflater inflater;
    private final List<UsedRoomModel> items;

    public MyRoomsAdapter(Activity activity, List<UsedRoomModel> items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.items = items;
    }

    @Override
    public MyRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_new_rooms, parent, false);
        return new MyRoomViewHolder(view, activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position itself, so each row position is reported as its own view type.
        return position;
    }

    @Override
    public void onBindViewHolder(MyRoomViewHolder holder, int position) {
        holder.setModel(getItem(position));
        holder.updateView();
    }

    protected UsedRoomModel getItem(int position) {
        // A null list, or a position at or past the end (5 in a list of 5), yields null instead of
        // an exception.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return items == null ? 0 : items.size();
    }
}
