/*
 * Feeds a grid with one cell per AppBean and reuses cells through a ViewHolder kept in each view's
 * tag. The grid does not handle clicks itself: each cell gets a listener that posts to the default
 * EventBus, so whatever listens for ImageEvent decides what each flag does.
 */
package cn.norvero.bdlsspace.modules.chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.chat.bean.AppBean;
import cn.norvero.bdlsspace.modules.chat.event.ImageEvent;

import cn.jpush.im.android.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The chat's extra functions grid. A tap on an enabled entry posts an ImageEvent whose flag is the
 * entry's position plus one (1 picture, 2 camera, 3 location, 4 call); disabled entries are shown
 * dimmed and do nothing.
 */
public class AppsAdapter extends BaseAdapter {

    /**
     * Disabled cells are drawn at 30% opacity.
     */
    private static final float DISABLED_ALPHA = 0.3f;

    private final Context mContext;
    private final ArrayList<AppBean> mDdata;

    public AppsAdapter(Context context, ArrayList<AppBean> data) {
        this.mContext = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing. A list that
        // is given is kept as is, so later changes to it appear after notifyDataSetChanged.
        this.mDdata = data == null ? new ArrayList<AppBean>() : data;
    }

    @Override
    public int getCount() {
        return mDdata.size();
    }

    @Override
    public AppBean getItem(int position) {
        return mDdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when entries move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled cell already carries its ViewHolder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_app, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final AppBean appBean = getItem(position);
        viewHolder.iv_icon.setImageResource(appBean.getIcon());
        viewHolder.tv_name.setText(appBean.getFuncName());
        // Alpha and the enabled state are set on every bind, because a recycled cell may come from
        // an entry in the other state.
        convertView.setAlpha(appBean.isEnabled() ? 1f : DISABLED_ALPHA);
        convertView.setEnabled(appBean.isEnabled());
        // A fresh listener on each bind ties the cell to its current position, not the position it
        // was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appBean.isEnabled()) {
                    // The flag follows the position, so reordering the list changes what a tap
                    // means. For example, the third entry always posts 3.
                    EventBus.getDefault().post(new ImageEvent(position + 1));
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
    }
}
