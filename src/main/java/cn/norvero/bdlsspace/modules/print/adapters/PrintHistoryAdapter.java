/*
 * Feeds a list of print history records to a RecyclerView, one PrintHistoryViewHolder per row, and
 * uses each record's id as its stable item id. The list is held by reference, so the owner edits
 * it and then calls a notify method.
 */
package cn.norvero.bdlsspace.modules.print.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.print.viewHolders.PrintHistoryViewHolder;

import com.caltevan.models.PrintHistoryModel;

import java.util.List;

public class PrintHistoryAdapter extends RecyclerView.Adapter<PrintHistoryViewHolder> {

	private Activity activity;
	private List<PrintHistoryModel> items;

	public PrintHistoryAdapter(Activity activity, List<PrintHistoryModel> items) {
		// Stable ids must be turned on before the adapter is attached, and their values come from
		// getItemId.
		setHasStableIds(true);
		this.activity = activity;
		this.items = items;
	}

	@Override
	public PrintHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Inflated with no parent, so the row is created without parent layout params.
		return new PrintHistoryViewHolder(View.inflate(activity, R.layout.layout_print_history_item_view, null), activity);
	}

	@Override
	public void onBindViewHolder(PrintHistoryViewHolder holder, int position) {
		holder.setModel(getItem(position));
		holder.updateView();
	}

	protected PrintHistoryModel getItem(int position) {
		// Returns null for a null list or a position past the end. onBindViewHolder passes that
		// null to the holder as it is, and getItemId maps it to -1.
		return items != null && items.size() > position ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		PrintHistoryModel printHistoryModel = getItem(position);
		return printHistoryModel == null ? -1 : printHistoryModel.getId();
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}
}
