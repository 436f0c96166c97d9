/*
 * Fragment that lets the user search a list of phone codes and returns the chosen one to the
 * calling activity. A presenter built in onCreate fills the list through setItems and addItems. An
 * AddSortAndUpdateItems task appends and sorts the master list off the main thread, then calls
 * updateList, which starts an UpdateVisibleItems task that filters a snapshot by the search text
 * and swaps the result into the list the adapter shows. Both lists are static, so every instance
 * shares them, and writers synchronize on the master list.
 */
package cn.norvero.bdlsspace.modules.selectors.phoneCode.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.AsyncTaskInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.PhoneCodeSelector;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.adapters.PhoneCodeListAdapter;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.models.PhoneCode;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.presenters.PhoneCodeListPresenter;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.presenters.PhoneCodeListPresenterImplementation;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.storage.PhoneCodeDB;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.utils.PingYinUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentPhoneCodeSelector extends BaseFragment implements SearchView.OnQueryTextListener, PhoneCodeSelector {

    private RecyclerView.LayoutManager layoutManager;
    /**
     * Master list of all loaded codes, kept sorted by name. Every reader and writer synchronizes
     * on it because the sort runs on a background thread.
     */
    private static final List<PhoneCode> items = new ArrayList<PhoneCode>();
    /**
     * Backing list handed to the adapter. It is filtered in the background, then swapped in and the
     * adapter told in onPostExecute.
     */
    private static final List<PhoneCode> visibleItems = new ArrayList<PhoneCode>();
    private PhoneCodeListPresenter phoneCodeListPresenter;
    private PhoneCodeListAdapter phoneCodeListAdapter;

    /**
     * Current search text; null or empty disables filtering in isValidItem.
     */
    private String filterString;

    private SearchView sv_search;
    private SwipeRefreshLayout srl_refresh_layout;
    private RecyclerView rv_items;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_country_code_selector;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its list view and a PhoneCodeDB as its data source.
        // It must exist before onCreateView calls into it.
        phoneCodeListPresenter = new PhoneCodeListPresenterImplementation(activity, this, new PhoneCodeDB(activity));
        phoneCodeListPresenter.onCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        phoneCodeListPresenter.onCreateView();
        return view;
    }

    @Override
    protected void findViews(View rootView) {
        this.sv_search = (SearchView) rootView.findViewById(R.id.sv_search);
        this.srl_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh_layout);
        this.rv_items = (RecyclerView) rootView.findViewById(R.id.rv_items);
        this.layoutManager = new LinearLayoutManager(activity);
        this.rv_items.setLayoutManager(layoutManager);
        // The adapter is bound to visibleItems, not items, so it only ever sees a finished filter
        // result.
        this.phoneCodeListAdapter = new PhoneCodeListAdapter(activity, this, visibleItems);
        this.rv_items.setAdapter(phoneCodeListAdapter);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        sv_search.setOnQueryTextListener(this);
        // Pull-to-refresh is handled by the presenter; the spinner is stopped when the next filter
        // task finishes.
        srl_refresh_layout.setOnRefreshListener(phoneCodeListPresenter);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.sb_phone_code_selector_title);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * With a filter set, a null item is rejected. A non-null item passes when its name, its code
     * or the getPingYin form of its name contains the filter text, case-sensitively; for example
     * the filter 86 matches any code containing 86.
     */
    private boolean isValidItem(PhoneCode item) {

        boolean isValidItem = true;
        if (!TextUtils.isEmpty(filterString)) {

            isValidItem = false;
            if (item != null) {
                String formalName = item.getName();
                isValidItem = formalName.contains(filterString) || (item.getCode().contains(filterString)) || PingYinUtil.getPingYin(formalName).contains(filterString);
            }
        }
        return isValidItem;
    }

    @Override
    public void updateList() {
        // The lock keeps the task constructor's copy of items from seeing a list mid-sort or
        // mid-clear. The filtering itself then runs on that copy without holding the lock.
        synchronized (items) {
            UpdateVisibleItems updateVisibleItems = new UpdateVisibleItems(items);
            Void[] params = new Void[0];
            if (updateVisibleItems instanceof AsyncTask) {
                AsyncTaskInstrumentation.execute(updateVisibleItems, params);
            } else {
                updateVisibleItems.execute(params);
            }
        }
    }

    @Override
    public void onSuccess(String url, Object parent, JSONArray response) {

    }

    @Override
    public void onSuccess(String url, Object parent, JSONObject response) {

    }

    @Override
    public void onSuccess(String url, Object parent, String response) {

    }

    @Override
    public void clearList() {
        // Clearing then refiltering empties visibleItems once the filter task posts its result.
        synchronized (items) {
            items.clear();
            updateList();
        }
    }

    @Override
    public void setItems(List<PhoneCode> products) {

        // Only the clear happens here; the new items are added later on the background thread, so
        // the screen keeps the old list until both tasks finish. An empty list still triggers a
        // refilter, which then shows nothing.
        synchronized (items) {

            items.clear();

            addItems(products);
        }
    }

    @Override
    public void addItems(List<PhoneCode> products) {
        // The list is re-sorted after each append under the lock, so the order in which batches
        // arrive does not change the final order by name.
        AddSortAndUpdateItems addSortAndUpdateItems = new AddSortAndUpdateItems(products);
        Void[] params = new Void[0];
        if (addSortAndUpdateItems instanceof AsyncTask) {
            AsyncTaskInstrumentation.execute(addSortAndUpdateItems, params);
        } else {
            addSortAndUpdateItems.execute(params);
        }
    }

    /**
     * Submitting and typing both refilter immediately. Returning false leaves the SearchView to do
     * its default handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        this.filterString = query;
        updateList();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        this.filterString = newText;
        updateList();
        return false;
    }

    @Override
    public PhoneCode getItem(int position) {
        // Reads from the full sorted items list and returns null for a position outside it.
        return CollectionUtils.validPosition(items, position) ? items.get(position) : null;
    }

    @Override
    public void onItemSelected(PhoneCode item) {
        // Puts the chosen code into the activity's own intent under PHONE_CODE and reports
        // PHONE_SELECTED (1) as the result code. It then closes the activity so the caller
        // receives it.
        Intent intent = activity.getIntent();
        intent.putExtra(PhoneCodeSelector.PHONE_CODE, item);
        activity.setResult(PhoneCodeSelector.PHONE_SELECTED, intent);
        activity.finish();
    }

    /**
     * Appends a batch to the master list and re-sorts it off the main thread, then refilters on
     * the main thread.
     */
    @AnalystInstrumented
    private class AddSortAndUpdateItems extends AsyncTask<Void, Void, Void> implements TraceFieldInterface {

        public AnalystTraceUnit _nbs_trace;

        private List<PhoneCode> newItems;

        public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
            try {
                _nbs_trace = traceUnit;
            } catch (Exception e) {
            }
        }

        AddSortAndUpdateItems(List<PhoneCode> newItems) {
            this.newItems = newItems;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (!CollectionUtils.isEmpty(newItems)) {
                synchronized (items) {
                    items.addAll(newItems);
                    Collections.sort(items, new Comparator<PhoneCode>() {
                        @Override
                        public int compare(PhoneCode lhs, PhoneCode rhs) {
                            // Names are ordered by a Collator for Locale.CHINESE; a null entry is
                            // treated as having the name #.
                            return Collator.getInstance(Locale.CHINESE).compare(lhs != null ? lhs.getName() : "#", rhs != null ? rhs.getName() : "#");
                        }
                    });
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs on the main thread after the sort, so the new items reach the screen only
            // through this refilter.
            updateList();
        }
    }

    /**
     * Filters a snapshot of the master list by the current search text and publishes the result to
     * visibleItems.
     */
    @AnalystInstrumented
    private class UpdateVisibleItems extends AsyncTask<Void, Void, Void> implements TraceFieldInterface {

        public AnalystTraceUnit _nbs_trace;

        /**
         * Shadows the outer items field; it holds a private copy made in the constructor.
         */
        private List<PhoneCode> items;

        private final List<PhoneCode> filtered = new ArrayList<>();

        public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
            try {
                _nbs_trace = traceUnit;
            } catch (Exception e) {
            }
        }

        UpdateVisibleItems(List<PhoneCode> items) {
            this.items = new ArrayList<>(items);
        }

        @Override
        protected Void doInBackground(Void... params) {

            for (int i = 0; i < items.size(); i++) {
                PhoneCode item = items.get(i);

                if (isValidItem(item)) {
                    filtered.add(item);
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs on the main thread, so visibleItems changes only here and the adapter is told
            // right after. The null checks cover a task that finishes before findViews has created
            // the views.
            visibleItems.clear();
            visibleItems.addAll(filtered);
            if (srl_refresh_layout != null) {
                srl_refresh_layout.setRefreshing(false);
            }
            if (phoneCodeListAdapter != null) {
                phoneCodeListAdapter.notifyDataSetChanged();
            }
        }
    }
}
