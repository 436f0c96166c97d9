/*
 * Binds a list of share targets to grid cells, each showing the target's icon resource above its
 * name. Cells are inflated once and then reused; each call looks up both views and overwrites
 * them. getItemId gives the target's own id rather than its position.
 */
package cn.norvero.bdlsspace.modules.share.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

import com.caltevan.models.ShareModel;

import java.util.List;

/**
 * The places to share to, each cell its icon over its name.
 */
public class ShareGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<ShareModel> platforms;

    public ShareGridAdapter(Context context, List<ShareModel> platforms) {
        this.context = context;
        this.platforms = platforms;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells.
        return platforms == null ? 0 : platforms.size();
    }

    @Override
    public ShareModel getItem(int position) {
        return platforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The target's id, not the position, so an item keeps its id when the list is reordered.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the adapter's context. The parent is passed only for layout params,
            // and the view is not attached to it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share_grid, parent, false);
        }
        // getIcon is used as a drawable resource id for setImageResource.
        ShareModel platform = getItem(position);
        ((ImageView) convertView.findViewById(R.id.iv_share_icon)).setImageResource(platform.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_share_name)).setText(platform.getName());
        return convertView;
    }
}
