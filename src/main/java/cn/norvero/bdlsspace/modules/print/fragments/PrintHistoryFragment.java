/*
 * Shows a pull-to-refresh list of print history records. findViews wires the shared items list
 * into a PrintHistoryAdapter with a vertical linear layout and sets the refresh spinner colours.
 * Each resume clears the list, refills it with eleven fixed records and notifies the adapter. The
 * network callbacks and message handler do nothing.
 */
package cn.norvero.bdlsspace.modules.print.fragments;

import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.print.adapters.PrintHistoryAdapter;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.models.PrintHistoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <h1>PrintHistoryFragment</h1>
 * <P>Details: 打印历史</P>
 */
public class PrintHistoryFragment extends BaseFragment {

	private RecyclerView rv_prints_history;
	private PrintHistoryAdapter adapter;
	/**
	 * Created once and shared with the adapter by reference, so it must be changed in place;
	 * replacing it would leave the adapter showing the old list.
	 */
	private List<PrintHistoryModel> items = new ArrayList<>();
	private LinearLayoutManager layoutManager;
	private SwipeRefreshLayout srl_main;


	@Override
	protected void findViews(View rootView) {
		srl_main = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh_layout);
		rv_prints_history = (RecyclerView) rootView.findViewById(R.id.rv_prints_history);
		adapter = new PrintHistoryAdapter(baseActivity, items);

		rv_prints_history.setAdapter(adapter);
		layoutManager = new LinearLayoutManager(baseActivity);
		rv_prints_history.setLayoutManager(layoutManager);
		// The refresh spinner cycles through these two colours, and no refresh listener is set
		// here.
		srl_main.setColorSchemeColors(resources.getColor(R.color.sandbox_theme_red), resources.getColor(R.color.sandbox_theme_red_70pc));
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.title_print_history);
		// Clearing first keeps the count at eleven on every resume instead of growing by eleven
		// each time.
		items.clear();
		populateFakeData();
		// The adapter holds this same list, so a full notify is enough to redraw it.
		refreshAdapter();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_prints_history;
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void onSuccess(String tag, Object object, JSONArray response) {

	}

	@Override
	public void onSuccess(String tag, Object object, JSONObject response) {

	}

	@Override
	public void onSuccess(String tag, Object object, String response) {

	}

	private void refreshAdapter() {
		// adapter stays null until findViews has run.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void populateFakeData() {
		// Eleven records share the same description, timestamp and amount, and differ only in the
		// second constructor argument (1, 2 or 3).
		if (items != null) {
			items.add(new PrintHistoryModel(1, 1, "A4 , 黑白 ， 5页", "2015-04-29 15:38:21", "25"));
			items.add(new PrintHistoryModel(1, 1, "A4 , 黑白 ， 5页", "2015-04-29 15:38:21", "25"));
			items.add(new PrintHistoryModel(1, 2, "A4 , 黑白 ， 5页", "2015-04-29 15:38:21", "25"));
			items.add(new PrintHistoryModel(1, 3, "A4 , 黑白 ， 5页", "2015-04-29 15:38:21", "25"));
			items.add(new PrintHistoryModel(1, 2, "A4 , 黑白 ， 5页", "2015-04-29 15:38:21", "25"));
			items.add(new PrintHistoryModel(1, 2, "A4 , 黑白 ， 5页", "2015-04-29 15:38:21", "25"));
			items.add(new PrintHistoryModel(1, 1, "A4 , 黑白 ， 5页", "2015-04-29 15:38:21", "25"));
			items.add(new PrintHistoryModel(1, 3, "A4 , 黑白 ， 5页", "2015-04-29 15:38:21", "25"));
			items.add(new PrintHistoryModel(1, 1, "A4 , 黑白 ， 5页", "2015-04-29 15:38:21", "25"));
			items.add(new PrintHistoryModel(1, 2, "A4 , 黑白 ， 5页", "2015-04-29 15:38:21", "25"));
			items.add(new PrintHistoryModel(1, 1, "A4 , 黑白 ， 5页", "2015-04-29 15:38:21", "25"));
		}
	}

}
