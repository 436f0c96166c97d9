/*
 * Base class for discovery rows. It holds the click listener passed in by DiscoveryAdapter and
 * lets subclasses bind an ActItem and wire views so that a click reports a model and a type code.
 */
package cn.norvero.bdlsspace.modules.main.newview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.norvero.bdlsspace.R;

public abstract class DiscoveryViewHolder extends RecyclerView.ViewHolder {
    /**
     * Static and shared by all holders. It is used as the placeholder image for normal rows.
     */
    public static int defaultImgRes = R.drawable.ic_default_avatar;
    protected DiscoveryAdapter.OnItemClickListener onItemClickListener;

    DiscoveryViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(ActItem bean, int position);

    public void setOnItemClickListener (DiscoveryAdapter.OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The listener field is read when the click happens, not when this is called. A listener set
     * after binding still receives the click.
     */
    protected void setItemClick(View v, final ActItem model, final int type){
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(model, type);
            }
        });
    }
}
