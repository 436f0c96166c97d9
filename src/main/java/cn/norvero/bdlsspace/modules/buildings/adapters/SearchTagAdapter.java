/*
 * Feeds hot search tags to a list-style layout. clearAndAddAll replaces the data and refreshes at
 * once, getView binds each tag's name, and a tap passes that tag to the listener.
 */
package cn.norvero.bdlsspace.modules.buildings.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.fragments.OnSearchTagClickListerner;
import cn.norvero.bdlsspace.modules.buildings.models.SearchTagModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot search words as tags of a FlowTagLayout; tapping one hands it to the listener.
 */
public class SearchTagAdapter extends BaseAdapter {

    private final Context mContext;
    private final OnSearchTagClickListerner mListener;
    /**
     * Owned by the adapter, filled only by copying the caller's list in clearAndAddAll.
     */
    private final List<SearchTagModel> mDataList = new ArrayList<>();

    public SearchTagAdapter(Context context, OnSearchTagClickListerner listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * A null list clears the tags, and the refresh still runs.
     */
    public void clearAndAddAll(List<SearchTagModel> tags) {
        mDataList.clear();
        if (tags != null) {
            mDataList.addAll(tags);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public SearchTagModel getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across clearAndAddAll.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is and only its text and listener are replaced.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_search_tag, parent, false);
        TextView tv_tag = (TextView) view.findViewById(R.id.tv_search_tag);
        final SearchTagModel tag = getItem(position);
        tv_tag.setText(tag.getTagName());
        // A new listener is set on each bind, so a recycled view reports the tag it now shows, not
        // the one it showed before.
        tv_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes taps do nothing.
                if (mListener != null) {
                    mListener.onSearchTagClick(tag);
                }
            }
        });
        return view;
    }
}
