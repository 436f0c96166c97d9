/*
 * Shows a pull-to-refresh list of document entries for the current user. findViews builds the
 * adapter over the `items` list and attaches it with a vertical LinearLayoutManager. Each onResume
 * clears that same list, fills it with fixed hard-coded entries and tells the adapter the data
 * changed. The network callbacks and handleMessage do nothing, so the list never shows server
 * data.
 */
package cn.norvero.bdlsspace.modules.documents.fragments;

import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.documents.adapters.MyDocumentsAdapter;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.models.MyDocumentsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDocumentsFragment extends BaseFragment {
    private SwipeRefreshLayout srl_main;
    private RecyclerView rv_prints_history;
    private LinearLayoutManager layoutManager;
    private MyDocumentsAdapter adapter;
    /**
     * One list instance is passed to the adapter in findViews and later cleared and refilled in
     * place, never replaced, so the adapter's reference always points at the list that changes.
     */
    private List<MyDocumentsModel> items = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prints_history;
    }

    @Override
    protected void findViews(View view) {
        srl_main = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_layout);
        rv_prints_history = (RecyclerView) view.findViewById(R.id.rv_prints_history);


        // The adapter is built here, before onResume first fills `items`, so it starts over an
        // empty list.
        adapter = new MyDocumentsAdapter(baseActivity,items);

        rv_prints_history.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(baseActivity);
        rv_prints_history.setLayoutManager(layoutManager);
        // Sets only the colours of the refresh spinner; no refresh listener is registered in this
        // class.
        srl_main.setColorSchemeColors(resources.getColor(R.color.sandbox_theme_red), resources.getColor(R.color.sandbox_theme_red_70pc));

    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.title_my_documents);
        // Clearing first stops repeated resumes from stacking copies: without it, a second resume
        // would show 22 rows instead of 11.
        items.clear();
        populateFakeData();
        refreshAdapter();
    }

    @Override
    public void onSuccess(String tag, Object request, JSONArray response) {

    }

    @Override
    public void onSuccess(String tag, Object request, JSONObject response) {

    }

    @Override
    public void onSuccess(String tag, Object request, String response) {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Guards against onResume running before findViews has created the adapter.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends 11 entries that all share id 1, the same date and the same size, and differ only in
     * file name.
     */
    private void populateFakeData() {
        if (items != null) {
            items.add(new MyDocumentsModel(1,"MX - 2018UC_20 GN150925_1637 28564.pdf","2015-04-29 15:38:21","256K"));
            items.add(new MyDocumentsModel(1,"MX - 2018UC_20 GN150925_1637 28564.pdf","2015-04-29 15:38:21","256K"));
            items.add(new MyDocumentsModel(1,"MX - 2018UC_20 GN150925_1637 28564.pdf","2015-04-29 15:38:21","256K"));
            items.add(new MyDocumentsModel(1,"MX - 2018UC_2SDF0150925_163728564.pdf","2015-04-29 15:38:21","256K"));
            items.add(new MyDocumentsModel(1,"MX - 2018UC_20SDFSDF SDF150925_163728564.pdf","2015-04-29 15:38:21","256K"));
            items.add(new MyDocumentsModel(1,"MX - 2018UC_20150ASDC925_163728564.pdf","2015-04-29 15:38:21","256K"));
            items.add(new MyDocumentsModel(1,"MX - 2018UASDASDC_20150925_163728564.pdf","2015-04-29 15:38:21","256K"));
            items.add(new MyDocumentsModel(1,"MX - 2018UC_20 GN150925_1637 28564.pdf","2015-04-29 15:38:21","256K"));
            items.add(new MyDocumentsModel(1,"MX - 2018UC_20150925_163728ASDAD564.pdf","2015-04-29 15:38:21","256K"));
            items.add(new MyDocumentsModel(1,"MX - 201ASDDADSDSDSD8UC_20150925_163728564.pdf","2015-04-29 15:38:21","256K"));
            items.add(new MyDocumentsModel(1,"MX - 2018UC_2015092ASDD5_163728564.pdf","2015-04-29 15:38:21","256K"));

        }

    }
}
