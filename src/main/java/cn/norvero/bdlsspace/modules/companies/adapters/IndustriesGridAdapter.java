/*
 * Shows each BasicInfoModel of the given list as one grid cell holding its trimmed name. Positions
 * serve as item ids. The list is read directly on every call, so the grid follows its current
 * contents once it is redrawn.
 */
package cn.norvero.bdlsspace.modules.companies.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

import com.caltevan.models.BasicInfoModel;

import java.util.List;

/**
 * Grid of the industries chosen as a filter, one name per cell.
 */
public class IndustriesGridAdapter extends BaseAdapter {

    /**
     * The caller's list, read as it is now on each call.
     */
    private final List<BasicInfoModel> list;

    public IndustriesGridAdapter(List<BasicInfoModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives an empty grid.
        return list.size();
    }

    @Override
    public BasicInfoModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new cells are inflated; a recycled cell is reused and its text is overwritten
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_info_grid, parent, false);
        }
        // A null name shows as an empty cell, and other names lose surrounding whitespace.
        String name = getItem(position).getName();
        ((TextView) convertView.findViewById(R.id.tv_single_info)).setText(name != null ? name.trim() : "");
        return convertView;
    }
}
