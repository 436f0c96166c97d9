/*
 * Backs a grid of hobby entries, one BasicInfoModel per cell, each cell holding a button labelled
 * with the trimmed name and a delete icon. getView recycles cells through a ViewHolder stored in
 * the view's tag. Each holder is its own delete-click listener and reports the entry it is
 * currently bound to through DeleteHobbiesInterface.onDelete. The adapter keeps the caller's list
 * reference and never removes entries itself, so removing the item and calling
 * notifyDataSetChanged are left to the callback side.
 */
package cn.norvero.bdlsspace.modules.user.adapters;

import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.DeleteHobbiesInterface;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.BasicInfoModel;

import java.util.ArrayList;
import java.util.List;

public class EditHobbiesGridAdapter extends BaseAdapter {

    /**
     * The initial empty list is always replaced by the list passed to the constructor.
     */
    private List<BasicInfoModel> list = new ArrayList<>();
    private DeleteHobbiesInterface hobbiesInterface;

    public EditHobbiesGridAdapter(List<BasicInfoModel> list, DeleteHobbiesInterface hobbiesInterface) {
        this.list = list;
        this.hobbiesInterface = hobbiesInterface;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BasicInfoModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay attached to an entry once the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder and its click listener are created only when a view is inflated. Recycled
        // views reuse the holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_skills_grid_item_view, parent, false);

            holder.bt_item = (AppCompatButton) convertView.findViewById(R.id.bt_item);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.iv_delete.setOnClickListener(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The item is reassigned on every bind, so the single listener on a recycled view reports
        // the entry currently shown, not the one it was first created for.
        holder.item = getItem(position);

        String name = holder.item.getName();
        // A null name shows as empty text, and surrounding whitespace is trimmed from the rest.
        holder.bt_item.setText(name != null ? name.trim() : "");

        // The delete icon is made visible on every bind.
        ViewController.showView(holder.iv_delete);
        return convertView;
    }

    @AnalystInstrumented
    class ViewHolder implements View.OnClickListener {
        AppCompatButton bt_item;
        ImageView iv_delete;
        BasicInfoModel item;

        @Override
        public void onClick(View view) {

            EventTraceAnalyst.onClickEventEnter(view,this);
            // With no callback set, taps on delete are traced but otherwise ignored.
            if (hobbiesInterface != null) {
                hobbiesInterface.onDelete(item);
            }
            EventTraceAnalyst.onClickEventExit();
        }
    }
}
