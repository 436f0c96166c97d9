/*
 * Binds the skills being edited to grid cells, each a button showing the trimmed skill plus a
 * delete icon. getView builds a ViewHolder once per cell, keeps it in the cell's tag and sets it
 * as the delete icon's click listener. On a click the holder passes its current skill to
 * DeleteSkillsInterface.onDelete. This adapter never changes the list itself.
 */
package cn.norvero.bdlsspace.modules.user.adapters;

import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.callbacks.DeleteSkillsInterface;

import com.caltevan.akario.controller.ViewController;

import java.util.List;

/**
 * Grid of the skills being edited. Each cell has a delete icon that reports its skill to the
 * callback.
 */
public class EditSkillsGridAdapter extends BaseAdapter {

    /**
     * The caller's list, read as it is now on each call.
     */
    private final List<String> list;
    /**
     * May be null, and clicks then do nothing.
     */
    private final DeleteSkillsInterface skillsInterface;

    public EditSkillsGridAdapter(List<String> list, DeleteSkillsInterface skillsInterface) {
        this.list = list;
        this.skillsInterface = skillsInterface;
    }

    @Override
    public int getCount() {
        // The list must not be null here, because its size is read directly.
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The holder and listener are set up once per inflated cell; recycled cells bring
            // theirs back through the tag.
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_skills_grid_item_view, parent, false);
            holder.bt_item = (AppCompatButton) convertView.findViewById(R.id.bt_item);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.iv_delete.setOnClickListener(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebound on every call, so a recycled cell's delete reports the skill it shows now.
        holder.item = getItem(position);
        // Only the shown text is trimmed. A cell showing "Java" for "  Java " reports "  Java " on
        // delete, and a null skill shows as empty text and reports null.
        holder.bt_item.setText(holder.item != null ? holder.item.trim() : "");
        // Made visible on each bind, whatever state the recycled cell was left in.
        ViewController.showView(holder.iv_delete);
        return convertView;
    }

    class ViewHolder implements View.OnClickListener {
        AppCompatButton bt_item;
        ImageView iv_delete;
        /**
         * The untrimmed skill last bound, which is the value onDelete receives.
         */
        String item;

        @Override
        public void onClick(View view) {
            if (skillsInterface != null) {
                skillsInterface.onDelete(item);
            }
        }
    }
}
