/*
 * RecyclerView adapter that shows phone codes and puts a section header above each row whose index
 * string starts a new group. Each bind caches index strings per position in indexArray, so
 * needsHeader can compare a row with the one before it. Taps reach the PhoneCodeList handed to
 * each holder.
 */
package cn.norvero.bdlsspace.modules.selectors.phoneCode.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.PhoneCodeList;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.models.PhoneCode;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.viewHolders.PhoneCodeViewHolder;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import java.util.List;

public class PhoneCodeListAdapter extends RecyclerView.Adapter<PhoneCodeViewHolder> {

    /**
     * Maps adapter position to the index string last computed for it; entries are overwritten on
     * each bind and never removed.
     */
    private final SparseArray<String> indexArray = new SparseArray<String>();

    private final LayoutInflater layoutInflater;

    private Activity activity;

    private PhoneCodeList phoneCodeList;

    private final List<PhoneCode> items;

    public PhoneCodeListAdapter(Activity activity, PhoneCodeList phoneCodeList, List<PhoneCode> items) {
        this.activity = activity;
        this.phoneCodeList = phoneCodeList;
        this.items = items;
        this.layoutInflater = activity.getLayoutInflater();
    }

    @Override
    public PhoneCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhoneCodeViewHolder(layoutInflater.inflate(R.layout.item_phone_code, parent, false), activity, phoneCodeList);
    }

    @Override
    public void onBindViewHolder(PhoneCodeViewHolder holder, int position) {
        // Binds the previous item into this holder first to refresh its cached index string, since
        // rows can bind in any order while scrolling. The current item is bound again below,
        // overwriting it.
        if (position > 0) {
            holder.setModel(getItem(position - 1));
            holder.updateView();
            indexArray.put(position - 1, holder.getIndexString());
        }
        holder.setModel(getItem(position));
        holder.updateView();

        String currentIndexString = holder.getIndexString();
        indexArray.put(position, currentIndexString);
        // For index strings A, A, B at positions 0 to 2, headers show at positions 0 and 2 only.
        holder.setHeaderVisible(needsHeader(position, currentIndexString));
    }

    private boolean needsHeader(int position, String currentIndexString) {
        String previousIndexString = null;
        if (position > 0) {
            previousIndexString = indexArray.get(position - 1);
        }

        // The first row always gets a header. Later rows get one when their index string differs
        // from the previous position's entry, which is refreshed from its item on every bind.
        return position <= 0 || !TextUtils.equals(previousIndexString, currentIndexString);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(items);
    }

    public PhoneCode getItem(int position) {
        return CollectionUtils.validPosition(items, position) ? items.get(position) : null;
    }
}
