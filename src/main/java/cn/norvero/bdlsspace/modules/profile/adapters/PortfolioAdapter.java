/*
 * Binds a list of portfolio items to grid cells, each showing a thumbnail loaded from the URL of
 * the item's file content. getView inflates a cell once, keeps a ViewHolder in its tag and rebinds
 * that holder to the item at the position on each call. The holder also listens for clicks on its
 * picture. A click copies the list, marks the tapped item active and passes the copy as arguments
 * to the preview fragment.
 */
package cn.norvero.bdlsspace.modules.profile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.media.fragments.FragmentSwipableImagesPreview;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.akario.model.contentdata.ContentData;
import com.caltevan.akario.model.contentdata.FileContentData;
import com.caltevan.models.PortfolioModel;
import com.caltevan.utils.ImageController;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of portfolio pictures. The list is kept as passed, so callers change it in place and notify.
 * Tapping a picture opens all of them in the swipable preview, at the tapped one.
 */
public class PortfolioAdapter extends BaseAdapter {

    protected Context context;
    protected List<PortfolioModel> list;

    public PortfolioAdapter(Context context, List<PortfolioModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells.
        return list == null ? 0 : list.size();
    }

    @Override
    public PortfolioModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids move with their items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell gets its holder and click listener once. A recycled cell brings both back
        // through its tag, so only updateView runs again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_grid_property_item_view, parent, false);
            holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
            holder.iv_item.setOnClickListener(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinding on each call points a recycled holder at the current item, so a click opens
        // the preview at the picture now shown.
        holder.updateView(getItem(position));
        return convertView;
    }

    class ViewHolder implements View.OnClickListener {
        /**
         * The item last bound. It is null until updateView runs, and onClick does nothing while it
         * is null.
         */
        PortfolioModel item;
        ImageView iv_item;

        protected void updateView(PortfolioModel model) {
            this.item = model;
            // getImageUrl gives null for a model without file content; the default drawable is
            // handed to ImageController along with it.
            ImageController.setImageThumbnail(context, iv_item, getImageUrl(model), R.drawable.ic_default_portfolio);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_item && item != null) {
                // The copy shares its item objects with the list, so setActive below changes the
                // caller's items too. Only elements that are the very object tapped end up active.
                ArrayList<PortfolioModel> images = new ArrayList<>(list);
                for (PortfolioModel image : images) {
                    image.setActive(image == item);
                }
                DetailActivityNoCollapsing.openWithFragment(context, FragmentSwipableImagesPreview.class.getName(),
                        FragmentSwipableImagesPreview.makeArguments(images), true);
            }
        }
    }

    private static String getImageUrl(PortfolioModel model) {
        // Null when the model or its content is missing, or when the content is not file content.
        ContentData content = model == null ? null : model.getContent();
        return content instanceof FileContentData ? ((FileContentData) content).getUrl() : null;
    }
}
