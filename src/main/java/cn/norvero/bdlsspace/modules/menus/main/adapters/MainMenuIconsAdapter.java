/*
 * Supplies icon cells for an AdapterView from a list of sandbox menu items. getView inflates a
 * cell once, keeps a ViewHolder in the view's tag and rebinds it on each recycle. The holder shows
 * the item's name, its notification badge and its icon. A tap calls back into the MainMenu host
 * with the item last bound to that cell.
 */
package cn.norvero.bdlsspace.modules.menus.main.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.main.utils.MenuIconUtils;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.akario.controller.ViewController;

import java.util.ArrayList;
import java.util.List;

public class MainMenuIconsAdapter extends BaseAdapter {


    protected Context context;
    /**
     * Replaced by the constructor's list, which the adapter keeps and reads from directly.
     */
    private List<SandboxMenuItem> items = new ArrayList<>();
    private MainMenu mainMenu;

    public MainMenuIconsAdapter(Context context, List<SandboxMenuItem> sandboxMenuItems, MainMenu mainMenu) {
        this.items = sandboxMenuItems;
        this.context = context;
        this.mainMenu = mainMenu;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SandboxMenuItem getItem(int position) {
        // Returns null for an index outside the list rather than throwing.
        return CollectionUtils.validPosition(items, position) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view already carries its holder in its tag, so inflating and finding views
        // happen only for new cells.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_menu_icons_item, parent, false);
            viewHolder = makeViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.updateView(position);
        return convertView;
    }

    private ViewHolder makeViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * Caches a cell's child views and the item bound to it, so a click acts on the current item
     * after the cell is recycled.
     */
    @AnalystInstrumented
    class ViewHolder implements View.OnClickListener {

        View ll_drawer_footer_item_layout;
        ImageView iv_icon;
        AppCompatTextView tv_name;
        TextView tv_notification;
        SandboxMenuItem item;

        public ViewHolder(View rootView) {
            ll_drawer_footer_item_layout = rootView.findViewById(R.id.ll_drawer_footer_item_layout);
            iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
            tv_name = (AppCompatTextView) rootView.findViewById(R.id.tv_name);
            tv_notification = (TextView) rootView.findViewById(R.id.tv_notification);
            // Only the outer layout listens for clicks, so a tap anywhere on the cell opens the
            // item.
            ll_drawer_footer_item_layout.setOnClickListener(this);
        }

        public void updateView(int position) {
            // The item is stored for onClick as well as for display. A recycled cell swaps in the
            // new item here.
            item = getItem(position);

            tv_name.setText(item.getName());

            // -1 shows the badge without a number
            int count = item.getNotificationCount();
            // For a count of 5 the badge reads "5". Zero and any negative value other than -1 hide
            // the badge.
            if (count > 0) {
                ViewController.showView(tv_notification);
                tv_notification.setText(String.valueOf(count));
            } else if (count == -1) {
                ViewController.showView(tv_notification);
                tv_notification.setText("");
            } else {
                ViewController.hideView(tv_notification);
            }

            // The item's key picks the placeholder drawable, and the URL supplies the image loaded
            // over it.
            MenuIconUtils.setMenuIcon(iv_icon, item.getKey(), item.getIcon_url());
        }

        @Override
        public void onClick(View v) {
            // The enter and exit calls wrap the click handling for the event tracer.
            EventTraceAnalyst.onClickEventEnter(v, this);
            switch (v.getId()) {
                case R.id.ll_drawer_footer_item_layout:
                    mainMenu.openSandboxMenuItem(item);
                    break;
            }
            EventTraceAnalyst.onClickEventExit();
        }
    }
}
