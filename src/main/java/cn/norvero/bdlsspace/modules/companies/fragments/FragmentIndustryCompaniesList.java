/*
 * Lists recommended companies filtered by a set of industries kept in CurrentSession. onCreate
 * empties that set, and each resume copies it into localList. localList backs the grid adapter and
 * is sent with every company request. Tapping the grid or the icon opens FragmentIndustry, which
 * writes a new selection back, so coming back here reloads with it. The last response is cached
 * through companiesPreferences for preloading.
 */
package cn.norvero.bdlsspace.modules.companies.fragments;

import android.os.Bundle;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.companies.adapters.IndustriesGridAdapter;
import cn.norvero.bdlsspace.network.serverRequests.CompanyRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.BasicInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@AnalystInstrumented
public class FragmentIndustryCompaniesList extends CompaniesListBaseFragment implements View.OnClickListener {

    /**
     * Argument key; when it is false, the widgets are hidden on resume.
     */
    public static String SHOW_INDUSTRY_LIST = "SHOW_INDUSTRY_LIST";
    private IndustriesGridAdapter adapter;
    private List<BasicInfoModel> dispatchList = new ArrayList<BasicInfoModel>();
    /**
     * Final so that the adapter built in findViews keeps the same list; its contents are swapped
     * through clear and addAll.
     */
    private final List<BasicInfoModel> localList = new ArrayList<BasicInfoModel>();
    private boolean showIndustryList = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation starts with no industries selected.
        CurrentSession.setIndustriesList(new ArrayList<BasicInfoModel>());
        Bundle arguments = getArguments();
        if (arguments != null)
            this.showIndustryList = arguments.getBoolean(SHOW_INDUSTRY_LIST);
    }

    @Override
    protected void saveData(JSONArray response) {
        companiesPreferences.saveIndustryCompaniesResponse(response);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCustomerResume always shows the widgets; the showIndustryList check right after hides
        // them again when it is false.
        onCustomerResume();
        if (activity instanceof DetailActivity) {
            setTitle(R.string.str_recommended_companies);
        }
        if (showIndustryList) {
            ViewsController.showView(widgets);
            ViewController.showView(rl_grid);
            senseViews();
        } else {
            ViewsController.hideView(widgets);
        }

    }

    @Override
    protected void onCustomerResume() {

        ViewController.showView(widgets);
        ViewController.showView(iv_icon);
        ViewController.showView(rl_grid);
        ViewController.hideView(sv_search);
        this.dispatchList = CurrentSession.getIndustriesList();
        // A null session list skips the refresh and the request entirely.
        if (dispatchList != null) {
            this.localList.clear();
            this.localList.addAll(dispatchList);
            senseViews();
            refreshAdapter();
            requestData();
        }
    }

    private void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void senseViews() {
        // An empty selection shows the message instead of the grid.
        if (localList.size() == 0) {
            ViewController.showView(tv_message);
            ViewController.hideView(gv_industries);
        } else {
            ViewController.hideView(tv_message);
            ViewController.showView(gv_industries);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewController.hideView(rl_grid);
        ViewController.hideView(sv_search);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        adapter = new IndustriesGridAdapter(localList);
        if (gv_industries != null) {
            gv_industries.setAdapter(adapter);
            senseViews();
        }
        rl_grid.setOnClickListener(this);
        iv_icon.setOnClickListener(this);
    }

    @Override
    protected void requestData() {
        // The first page starts at offset 0; loadMoreData uses the listed count as the offset, so
        // with 20 rows shown the next request starts at 20.
        CompanyRequests.getRecommendedCompanies(context, this, "tag_get_items", localList, 0);
    }

    @Override
    protected void loadMoreData() {
        CompanyRequests.getRecommendedCompanies(context, this, "tag_get_more_items", localList, getListedItemsCount());
    }

    @Override
    protected void preloadLastKnownData() {
        // Shows the cached response before a fresh one arrives.
        handleUpdateListResponse(companiesPreferences.getIndustryCompaniesResponse());
    }

    @Override
    public void onClick(View view) {
        // Both rl_grid and iv_icon use this handler, so either one opens the industry picker.
        EventTraceAnalyst.onClickEventEnter(view, this);

        DetailActivityNoCollapsing.openWithFragment(context, FragmentIndustry.class.getName(), null, true);

        EventTraceAnalyst.onClickEventExit();
    }

}
