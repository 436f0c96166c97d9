/*
 * Lists ways to earn more red beans: a header section followed by one row per task from
 * FetchMoreBeansParser. All tasks come from a single BalanceRequests call under the initial-items
 * tag, with no paging. FragmentBaseList drives the calls, and this class supplies its own layout,
 * the request, the parser and one row type.
 */
package cn.norvero.bdlsspace.modules.redBeans.fragment;

import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.redBeans.adapter.FetchMoreBeansAdapter;
import cn.norvero.bdlsspace.modules.redBeans.model.FetchMoreBeansModel;
import cn.norvero.bdlsspace.modules.redBeans.parsers.FetchMoreBeansParser;
import cn.norvero.bdlsspace.modules.redBeans.requests.BalanceRequests;
import cn.norvero.bdlsspace.modules.redBeans.viewModels.FetchMoreBeansRecordItemViewModel;
import cn.norvero.bdlsspace.modules.redBeans.viewModels.HeaderTaskItemViewModel;
import cn.norvero.bdlsspace.ui.fragments.FragmentBaseList;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 如何赚取更多红豆，或者获取来更多红豆
 */
public class FragmentGetMoreBeans extends FragmentBaseList<FetchMoreBeansAdapter, FetchMoreBeansRecordItemViewModel, FetchMoreBeansModel> {
    private HeaderTaskItemViewModel headerTaskItemViewModel = null;
    private final List<AbstractFlexibleItem> listItem = new ArrayList<>();

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        setTitle(R.string.sb_beans_title);
        // Created with every new view, then added as a section each time addHeader runs.
        headerTaskItemViewModel = new HeaderTaskItemViewModel("1");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_get_more_beans;
    }

    @Override
    protected FetchMoreBeansAdapter makeAdapter() {
        return new FetchMoreBeansAdapter(activity, new ArrayList<>(listItem));
    }

    @Override
    protected int getEmptyListViewId() {
        return R.id.linear_base_empty;
    }

    @Override
    protected void requestData() {
        // The whole task list is fetched in one request, so requestData takes no offset.
        BalanceRequests.requestGetBeansTask(activity, "tag_get_items", this);
    }

    @Override
    protected void loadMoreData() {
        // Paging is ended right away by reporting load-more complete with no new items, so the
        // list never grows past the first response.
        adapter.onLoadMoreComplete(null);
    }

    @Override
    protected void addHeader() {
        super.addHeader();
        // The header section is added after the superclass has done its own header work.
        adapter.addSection(headerTaskItemViewModel);
    }

    @Override
    protected FetchMoreBeansRecordItemViewModel makeViewModel(FetchMoreBeansModel item) {
        return new FetchMoreBeansRecordItemViewModel(activity, item);
    }

    @Override
    protected List parseArray(JSONArray array) {
        return FetchMoreBeansParser.parseFetchMoreBeansArray(array);
    }

}
