/*
 * Backs a list of places from setData and draws each row with an address, a title and a distance,
 * marking one row as selected with a trailing icon. setData copies the given items into the
 * adapter's own list and refreshes the view. setSelectedIndex changes which position gets the icon
 * and also refreshes. Rows reuse their views through a ViewHolder kept in each row's tag.
 */
package cn.norvero.bdlsspace.modules.location.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.akario.controller.PlaceModelController;
import com.caltevan.akario.model.PlaceContentData;
import com.caltevan.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends BaseAdapter {
    /**
     * This is the adapter's own list. setData replaces its contents instead of keeping the
     * caller's list, so later changes to the caller's list do not appear until setData runs again.
     */
    private List<PlaceContentData> placesModels = new ArrayList<>();
    private Context mContext;
    /**
     * This starts at 0, so the first row shows the selected icon until setSelectedIndex is called.
     * A value outside the list marks no row.
     */
    private int selectedIndex;

    public LocationListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<PlaceContentData> resources) {
        placesModels.clear();
        placesModels.addAll(resources);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(placesModels);
    }

    @Override
    public PlaceContentData getItem(int position) {
        // A position out of range gives null instead of throwing, and getView handles that null
        // row.
        return CollectionUtils.validPosition(placesModels, position) ? placesModels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_location, parent, false);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PlaceContentData placesModel = getItem(position);
        // A null item still gets a blank row: no address, an empty name, and a distance of 0
        // formatted the same way as real distances.
        if (placesModel == null) {
            holder.tv_address.setVisibility(View.GONE);
            holder.tv_name.setText("");
            PlaceModelController.setDistanceString(mContext, holder.tv_distance, 0);
        } else {
            String address = placesModel.getAddress();
            // Rows are reused, so visibility must be set both ways here. Otherwise an address
            // hidden for an earlier row would stay hidden.
            if (StringUtil.isNull(address)) {
                holder.tv_address.setVisibility(View.GONE);
            } else {
                holder.tv_address.setVisibility(View.VISIBLE);
                holder.tv_address.setText(address);
            }
            holder.tv_name.setText(placesModel.getTitle());
            PlaceModelController.setDistanceString(mContext, holder.tv_distance, placesModel.getDistance());
        }

        // The icon is set or cleared on every bind because a recycled view keeps the drawable of
        // the row it showed before.
        if (position == selectedIndex) {
            holder.tv_distance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected, 0);
        } else {
            holder.tv_distance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        return convertView;
    }


    class ViewHolder {
        public TextView tv_address;
        public TextView tv_name;
        public TextView tv_distance;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }
}
