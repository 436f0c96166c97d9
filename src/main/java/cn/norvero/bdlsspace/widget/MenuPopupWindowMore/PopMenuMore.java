/*
 * Wraps a ListView in a PopupWindow and keeps the rows in one list, mItemList, which the inner
 * adapter reads for counts and views and which the click handler indexes to find the chosen item.
 * Callers fill the list through addItems, or change it through getmItemList followed by
 * notifyDataSetChanged. The item listener can be set at any time before a tap, while the dismiss
 * listener is fixed in the constructor.
 */
package cn.norvero.bdlsspace.widget.MenuPopupWindowMore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

import com.caltevan.utils.ImageController;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menu dropped down from the map's toolbar: one row per item with its icon, name and
 * notification count. Choosing a row closes the menu and tells the listener.
 */
public class PopMenuMore extends PopupWindow {

    public interface OnItemSelectedListener {
        void selected(View view, PopMenuMoreItem item, int position);
    }

    private final Context mContext;
    /**
     * Shared by the adapter and the click handler; a row's position is also its index here.
     */
    private final List<PopMenuMoreItem> mItemList = new ArrayList<>();
    private final MenuAdapter mAdapter = new MenuAdapter();
    private OnItemSelectedListener mListener;

    public PopMenuMore(Context context, OnDismissListener onDismissListener) {
        super(context);
        mContext = context;
        // Inflated without a parent because the popup window itself becomes the container.
        View content = LayoutInflater.from(context).inflate(R.layout.popup_menu_more, null);
        ListView listView = (ListView) content.findViewById(R.id.lv_pop_menu_more);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu is closed before the listener hears the choice.
                dismiss();
                if (mListener != null) {
                    mListener.selected(view, mItemList.get(position), position);
                }
            }
        });
        setContentView(content);
        // Width comes from a fixed dimension resource; height follows the number of rows.
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.pop_menu_more_width));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background drawable set, lets a tap
        // outside or the back key close the menu; the drawable is transparent so only the layout's
        // own look shows.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(onDismissListener);
    }

    /**
     * Sets the menu's items; they replace the ones shown before, since each menu response holds
     * the whole menu.
     */
    public void addItems(List<PopMenuMoreItem> items) {
        // A null list empties the menu rather than failing.
        mItemList.clear();
        if (items != null) {
            mItemList.addAll(items);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy; edits made through it show only after
     * notifyDataSetChanged.
     */
    public List<PopMenuMoreItem> getmItemList() {
        return mItemList;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public PopMenuMoreItem getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they do not stay with an item when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused, so every view below is set on each call and a recycled row
                // keeps nothing from its former item.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pop_menu_more, parent, false);
            }
            PopMenuMoreItem item = getItem(position);
            ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_pop_menu_icon);
            TextView tv_text = (TextView) convertView.findViewById(R.id.tv_pop_menu_text);
            TextView tv_count = (TextView) convertView.findViewById(R.id.tv_pop_menu_count);
            ImageController.setImageThumbnail(mContext, iv_icon, item.getUrl(), R.drawable.ic_pop_menu_default);
            tv_text.setText(item.getText());
            int count = item.getNotificationCount();
            // A count of zero or less hides the badge, and above 99 it reads 99+, so 150 shows as
            // 99+ and 7 as 7.
            tv_count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            tv_count.setText(count > 99 ? "99+" : String.valueOf(count));
            return convertView;
        }
    }
}
