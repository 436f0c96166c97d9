/*
 * Binds each SortModel of the list to a row that holds a catalog header and the city name. A row
 * shows the header only when getPositionForSection says it is the first row whose letter starts
 * with the same character, ignoring case. The list therefore has to be sorted by letter, as
 * PinyinComparator orders it, for each letter to get exactly one header. getPositionForSection is
 * public and returns the row to scroll to for a letter.
 */
package cn.norvero.bdlsspace.modules.cityselecter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.cityselecter.bean.SortModel;

import java.util.List;

/**
 * The sorted city list; the first city of each letter shows the letter above it. The list is kept
 * as passed.
 */
public class SortAdapter extends MyBaseAdapter<SortModel, ListView> {

    public SortAdapter(Context context, List<SortModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflated rows keep their two text views in a ViewHolder tag, so a recycled row skips the
        // findViewById lookups.
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_sort_city, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_catalog = (TextView) view.findViewById(R.id.tv_catalog);
            viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        SortModel model = list.get(position);
        String letter = model.getSortLetters();
        // Example: with letters B, B, C, rows 0 and 2 show the header and row 1 hides it. A null
        // letter hides the header. The check scans from the start of the list, so each row costs
        // up to getCount steps.
        if (letter != null && position == getPositionForSection(letter.charAt(0))) {
            viewHolder.tv_catalog.setVisibility(View.VISIBLE);
            viewHolder.tv_catalog.setText(letter);
        } else {
            // Views are recycled, so the header must be hidden explicitly; GONE also takes away
            // the space it would use.
            viewHolder.tv_catalog.setVisibility(View.GONE);
        }
        viewHolder.tv_title.setText(model.getName());
        return view;
    }

    /**
     * The position of the first city filed under the letter, or -1 when there is none.
     */
    public int getPositionForSection(char section) {
        // Linear scan that compares only first characters, both upper-cased, so 'b' matches "B";
        // null or empty letters are skipped.
        for (int i = 0; i < getCount(); i++) {
            String letter = list.get(i).getSortLetters();
            if (letter != null && letter.length() > 0 && Character.toUpperCase(letter.charAt(0)) == Character.toUpperCase(section)) {
                return i;
            }
        }
        return -1;
    }

    private static class ViewHolder {
        TextView tv_catalog;
        TextView tv_title;
    }
}
