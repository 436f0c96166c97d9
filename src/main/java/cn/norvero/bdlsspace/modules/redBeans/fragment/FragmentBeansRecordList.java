/*
 * Shows the red-beans record list: a header section with the current balance and a DuiBa entry,
 * followed by record rows loaded in pages of 8. FragmentBaseList calls requestData, loadMoreData,
 * parseArray and makeViewModel, and this class supplies the BalanceRequests calls, the parser and
 * the mapping from each record type to an earn or use row. addHeader starts the balance request,
 * and the response later fills the header. Tapping DuiBa in the header requests a login URL, and
 * that response opens it in a web view.
 */
package cn.norvero.bdlsspace.modules.redBeans.fragment;

import android.text.TextUtils;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.redBeans.adapter.BeansRecordAdapter;
import cn.norvero.bdlsspace.modules.redBeans.model.BeansRecordModel;
import cn.norvero.bdlsspace.modules.redBeans.parsers.BeansRecordParser;
import cn.norvero.bdlsspace.modules.redBeans.requests.BalanceRequests;
import cn.norvero.bdlsspace.modules.redBeans.viewModels.BaseBeansRecordItemViewModel;
import cn.norvero.bdlsspace.modules.redBeans.viewModels.EarnBeansRecordItemViewModel;
import cn.norvero.bdlsspace.modules.redBeans.viewModels.HeaderRecordItemViewModel;
import cn.norvero.bdlsspace.modules.redBeans.viewModels.UseBeansRecordItemViewModel;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.FragmentBaseList;

import com.caltevan.utils.json.JsonUtils;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红豆明细页
 */
public class FragmentBeansRecordList
        extends FragmentBaseList<BeansRecordAdapter, BaseBeansRecordItemViewModel, BeansRecordModel>
        implements HeaderRecordItemViewModel.OnDuiBaListener {

    private HeaderRecordItemViewModel headerRecordItemViewModel = null;
    private final List<AbstractFlexibleItem> listItem = new ArrayList<>();

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        setTitle(R.string.sb_beans_title);
        // The header listens for DuiBa clicks through this fragment, which routes them to
        // requestDuiBaUrl.
        headerRecordItemViewModel = new HeaderRecordItemViewModel("1");
        headerRecordItemViewModel.setOnDuiBaListener(this);
    }

    // 直接返回了空的list
    @Override
    protected BeansRecordAdapter makeAdapter() {
        return new BeansRecordAdapter(activity, new ArrayList<>(listItem));
    }

    @Override
    protected int getEmptyListViewId() {
        return R.id.linear_base_empty;
    }

    @Override
    protected void requestData() {
        requestMyBeanRecord();
    }

    private void requestDuiBaUrl() {
        BalanceRequests.requestGetDuiBaUrl(activity, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for the first page again on every resume, in addition to the first load through
        // requestData.
        requestMyBeanRecord();
    }

    private void requestMyBeanRecord() {
        // The first page always starts at offset 0 with a page size of 8, under the tag for
        // initial items.
        BalanceRequests.requestGetMyBeansBalanceRecord(activity, this, "tag_get_items", 8, 0);
    }

    @Override
    protected void loadMoreData() {
        // Later pages keep the size of 8 and start at the offset given by getDmCount(), under a
        // separate tag.
        BalanceRequests.requestGetMyBeansBalanceRecord(activity, this, "tag_get_more_items", 8, getDmCount());
    }

    @Override
    protected List<BeansRecordModel> parseArray(JSONArray array) {
        return BeansRecordParser.parseBeansRecordArray(array);
    }

    @Override
    protected void addHeader() {
        super.addHeader();
        // The balance response comes back later, and onSuccess writes it into the header that was
        // already added below.
        BalanceRequests.requestGetMyBeansBalance(activity, this);
        adapter.addSection(headerRecordItemViewModel);
    }

    @Override
    protected BaseBeansRecordItemViewModel makeViewModel(BeansRecordModel item) {
        BaseBeansRecordItemViewModel recordViewModel;
        // Any record type other than add or consume falls back to an earn row.
        switch (item.getBeansRecordType()) {
            case add:
                recordViewModel = new EarnBeansRecordItemViewModel(activity, item);
                break;
            case consume:
                recordViewModel = new UseBeansRecordItemViewModel(activity, item);
                break;
            default:
                recordViewModel = new EarnBeansRecordItemViewModel(activity, item);
                break;
        }

        return recordViewModel;
    }

    @Override
    public void onSuccess(String tag, Object typeTrans, JSONObject jsonObjectResponse) {
        // The superclass handles the list tags first; the two tags below are specific to this
        // screen.
        super.onSuccess(tag, typeTrans, jsonObjectResponse);
        if (tag.equals("TAG_GET_DUIBA_URL")) {
            // 获取兑吧、DUIBA URL，然后打开 WebView
            String loginUrl = JsonUtils.getString(jsonObjectResponse, "login_url");
            // An empty or missing login_url means no page is opened.
            if (!TextUtils.isEmpty(loginUrl)) {
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(), FragmentWebView.makeArguments(loginUrl, "DONOT_USE_LANGUAGE", null, null), true);
            }
        } else if (tag.equals("TAG_GET_MY_BEANS_BALANCE")) {
            // The integer "bean" field is turned into text for the header.
            headerRecordItemViewModel.setBeans(String.valueOf(JsonUtils.getInt(jsonObjectResponse, "bean")));
        }
        // The adapter is refreshed for every tag, so the header redraws after a balance or URL
        // response as well as after list responses.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClickDuiBa() {
        requestDuiBaUrl();
    }
}
