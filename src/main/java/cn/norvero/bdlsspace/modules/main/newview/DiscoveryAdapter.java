/*
 * RecyclerView adapter for the discovery list. Each ActItem's getType picks the row: 0 for
 * NormalDiscoveryViewHolder and 7 for BannerDiscoveryViewHolder. On bind, each holder fills itself
 * from its item and receives the adapter's click listener. Banner rows are also started through
 * run, with mContext cast to Activity, so type-7 items need an Activity context. setData swaps the
 * whole list and refreshes every row.
 */
package cn.norvero.bdlsspace.modules.main.newview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class DiscoveryAdapter extends RecyclerView.Adapter<DiscoveryViewHolder> {
	private Context mContext;
	private List<ActItem> mData;
	private OnItemClickListener onItemClickListener;

	public DiscoveryAdapter(Context  mContext, List<ActItem> mData){
		this.mContext = mContext;
		this.mData = mData;
	}

	public void setData(List<ActItem> mData){
		this.mData = mData;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// The item's type is used directly as the RecyclerView view type, so onCreateViewHolder
		// and onBindViewHolder switch on the same values.
		return mData.get(position).getType();
	}

	@Override
	public DiscoveryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		DiscoveryViewHolder holder = null;

		switch (viewType) {
			case 0:
				holder = NormalDiscoveryViewHolder.onCreateViewHolder(parent, viewType);
				break;
			case 7:
				holder = BannerDiscoveryViewHolder.onCreateViewHolder(parent, viewType);
				break;
		}

		return holder;
	}

	@Override
	public int getItemCount() {
		return (mData == null)?0:mData.size();
	}

	@Override
	public void onBindViewHolder(DiscoveryViewHolder holder, int position) {
		
		final ActItem bean = mData.get(position);

		// Null items are skipped, and the recycled holder keeps whatever it showed last.
		if(bean != null){
			switch (bean.getType()) {
				case 0:
					holder.onBindViewHolder(bean, position);
					holder.setOnItemClickListener(onItemClickListener);
					break;
				case 7:
					holder.onBindViewHolder(bean, position);
					((BannerDiscoveryViewHolder) holder).run((Activity)mContext);
					// The listener is copied into the holder at bind time. Setting a new one on
					// the adapter only reaches rows bound after that.
					holder.setOnItemClickListener(onItemClickListener);
					break;
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * type is the code the holder passes to setItemClick: 0 for a normal image, 7 for a banner
	 * page, 21 for "more".
	 */
	public interface OnItemClickListener{
		void onItemClick(ActItem model, int type);
	}
}
