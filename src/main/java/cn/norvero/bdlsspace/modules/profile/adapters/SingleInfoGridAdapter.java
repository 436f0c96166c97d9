/*
 * Shows each string of a list in one grid cell, trimmed, and reuses the cells the grid passes
 * back.
 */
package cn.norvero.bdlsspace.modules.profile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

import java.util.List;

/**
 * A grid of short texts of a profile (skills, hobbies), one per cell.
 */
public class SingleInfoGridAdapter extends BaseAdapter {

    /**
     * The caller's list, read as it is now on each call.
     */
    private final List<String> list;

    public SingleInfoGridAdapter(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells.
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no cell is passed back; a reused cell has its text overwritten
            // below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_info_grid, parent, false);
        }
        // A null entry shows as empty text. Other entries lose their surrounding spaces: "  Java "
        // shows as "Java".
        String text = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_single_info)).setText(text == null ? "" : text.trim());
        return convertView;
    }
}
