/*
 * Searches companies by the text in sv_search. A search runs only when the query is submitted, and
 * typing alone does nothing. Results are never cached or preloaded, and the search bar is shown on
 * resume and hidden again on pause.
 */
package cn.norvero.bdlsspace.modules.companies.fragments;

import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cn.norvero.bdlsspace.network.serverRequests.CompanyRequests;

import com.caltevan.akario.controller.ViewController;

import org.json.JSONArray;

public class FragmentSearchCompanyList extends CompaniesListBaseFragment implements android.support.v7.widget.SearchView.OnQueryTextListener, View.OnTouchListener {

    public FragmentSearchCompanyList(){}

    @Override
    public void onResume() {
        super.onResume();
        ViewController.showView(widgets);
        ViewController.hideView(rl_grid);
        ViewController.showView(sv_search);
        sv_search.setOnQueryTextListener(this);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        sv_search.setOnTouchListener(this);
    }

    @Override
    protected void preloadLastKnownData() { /* Do nothing. */ }

    @Override
    protected void requestData() {
        if(sv_search == null){
            // With no search view or an empty query there is nothing to search, so the refresh
            // indicator is stopped instead.
            cancelRefreshing();
        }else{
            CharSequence text = sv_search.getQuery();
            if(TextUtils.isEmpty(text)){
                cancelRefreshing();
            }else {
                CompanyRequests.searchCompany(context, this, "tag_get_items",
                        text.toString(), 0);
            }
        }
    }

    @Override
    protected void loadMoreData() {
        if(sv_search != null){
            CharSequence text = sv_search.getQuery();
            if(!TextUtils.isEmpty(text)) {
                // The offset is the number of results already listed, so the next page follows on
                // from the current results.
                CompanyRequests.searchCompany(context, this, "tag_get_more_items",
                        text.toString(), getListedItemsCount());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewController.hideView(rl_grid);
        ViewController.hideView(sv_search);
    }

    @Override
    protected void saveData(JSONArray response) { /* Not saving search result. */ }

    @Override
    public boolean onQueryTextSubmit(String s) {
        boolean done = false;
        if (TextUtils.isEmpty(s)) {
            // Submitting an empty query clears the shown results.
            adapter.updateDataSet(null);
            adapter.notifyDataSetChanged();
        } else {
            requestData();
            done = true;
        }
        // Returning true marks the submit as handled, so SearchView skips its default search
        // action. An empty query returns false.
        return done;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Returning true on every change means no search is made while typing.
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any touch opens the search field. performClick on ACTION_UP keeps click handling and
        // accessibility, and returning false lets SearchView still process the touch.
        sv_search.setIconified(false);
        if(motionEvent.getAction() == MotionEvent.ACTION_UP){
            view.performClick();
        }
        return false;
    }
}
