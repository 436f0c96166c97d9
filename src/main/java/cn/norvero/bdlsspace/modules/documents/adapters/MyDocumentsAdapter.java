/*
 * Plain RecyclerView adapter that shows a list of MyDocumentsModel rows, one holder type, with
 * stable ids taken from each model's id. The adapter keeps the list reference it is given, so
 * changes to that list only show after the caller notifies the adapter.
 */
package cn.norvero.bdlsspace.modules.documents.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.documents.viewHolders.MyDocumentsViewHolder;

import com.caltevan.models.MyDocumentsModel;

import java.util.List;

public class MyDocumentsAdapter extends RecyclerView.Adapter<MyDocumentsViewHolder>{

    private Activity activity;
    private List<MyDocumentsModel> items;

    public MyDocumentsAdapter(Activity activity, List<MyDocumentsModel> items){
        // Stable ids must be declared before any observer registers; the ids themselves come from
        // getItemId.
        setHasStableIds(true);

        this.activity = activity;
        this.items = items;
    }

    @Override
    public MyDocumentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with no parent, so the row is created without layout params from the list.
        return new MyDocumentsViewHolder(
                View.inflate(activity, R.layout.layout_my_documents_list_item_view, null),
                activity
        );
    }

    @Override
    public void onBindViewHolder(MyDocumentsViewHolder holder, int position) {
        holder.setModel(getItem(position));
        holder.updateView();
    }

    protected MyDocumentsModel getItem(int position) {
        // A null list or a position at or past the end yields null instead of throwing; for
        // example, position 3 on a 3-item list returns null.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        MyDocumentsModel myDocumentsModel = getItem(position);
        // A missing model gets -1 as its id, which is the value RecyclerView uses for no id.
        return myDocumentsModel == null ? -1 : myDocumentsModel.getId();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
