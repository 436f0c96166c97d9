/*
 * Base for list screens built on a FlexibleAdapter with pull-to-refresh and endless scrolling.
 * Subclasses supply the adapter, the requests, a JSON parser and the mapping from data model to
 * item. requestData runs on creation and on each pull. Replies tagged TAG_GET_ITEMS replace the
 * list, and replies tagged TAG_GET_MORE_ITEMS, answering loadMoreData, append to it. globleList
 * holds the shown data models in display order.
 */
package cn.norvero.bdlsspace.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.viewModels.LoadMoreViewModel;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.akario.controller.ViewController;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FragmentBaseList<

        A extends FlexibleAdapter,

        VM extends AbstractFlexibleItem,

        DM extends Serializable>

        extends BaseFragment {


    protected static final String TAG_GET_ITEMS = "tag_get_items";

    protected static final String TAG_GET_MORE_ITEMS = "tag_get_more_items";

    protected static final int ITEMS_PER_REQUEST = 5;


    protected SwipeRefreshLayout srl_refresh_layout;

    protected RecyclerView rv_items;

    protected View empty_list_view;

    protected A adapter;

    /**
     * Replaced on refresh and extended on load-more, so getDmCount gives the number of listed
     * models.
     */
    protected List<DM> globleList = new ArrayList<DM>();

    

    @Override

    protected int getLayoutId() {

        return R.layout.swiprefreshlayout_recyclerview;

    }

    

    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Data is requested before views exist. The adapter and empty view are only set in
        // findViews, so the response handlers rely on it having run before a reply arrives.
        requestData();

    }


    @Override

    public void handleMessage(Message msg) {


    }


    protected RecyclerView.LayoutManager makeLayoutManager() {

        return new LinearLayoutManager(activity);

    }


    protected RecyclerView.ItemAnimator makeItemAnimator() {

        return new DefaultItemAnimator();

    }


    protected AbstractFlexibleItem makeLoadMoreItem() {

        return new LoadMoreViewModel(activity);

    }


    @Override

    protected void findViews(View theView) {

        srl_refresh_layout = (SwipeRefreshLayout) theView

                .findViewById(R.id.srl_refresh_layout);

        rv_items = (RecyclerView) theView.findViewById(R.id.rv_items);


        adapter = makeAdapter();


        rv_items.setLayoutManager(makeLayoutManager());

        rv_items.setItemAnimator(makeItemAnimator());

        // Decoration is optional. The default makeItemDecorator returns null, so none is added.
        RecyclerView.ItemDecoration decor = makeItemDecorator();

        if (decor != null)

            rv_items.addItemDecoration(decor);


        rv_items.setAdapter(adapter);


        // The empty-state view is found in the same root, using the subclass's id.
        empty_list_view = theView.findViewById(getEmptyListViewId());

    }


    protected RecyclerView.ItemDecoration makeItemDecorator() {

        return null;

    }


    protected abstract int getEmptyListViewId();


    @Override

    protected void setListeners() {

        super.setListeners();


        // The layout may lack a refresh view, in which case pull-to-refresh is simply not wired.
        if (srl_refresh_layout != null)

            srl_refresh_layout

                    .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


                        @Override

                        public void onRefresh() {


                            requestData();

                        }

                    });


        // The load-more item is shown while loadMoreData runs. The reply handled under
        // TAG_GET_MORE_ITEMS ends it through onLoadMoreComplete.
        adapter.setEndlessScrollListener(new FlexibleAdapter.EndlessScrollListener() {

            @Override

            public void onLoadMore() {


                loadMoreData();

            }

        }, makeLoadMoreItem());

    }


    protected abstract void loadMoreData();


    protected abstract void requestData();


    protected abstract A makeAdapter();


    protected abstract VM makeViewModel(DM aDataModel);


    /**
     * Items are rebuilt before globleList is replaced. addHeader then runs on the new data set.
     */
    protected void handleUpdateListResponse(JSONArray responseArray) {
        List<DM> itemsList = parseArray(responseArray);
        updateList(itemsList);
        globleList.clear();
        globleList.addAll(itemsList);
        addHeader();
    }

    protected void addHeader(){

    }


    /**
     * Appends without touching empty_list_view, which keeps the visibility set by the last
     * refresh.
     */
    protected void handleLoadMoreListResponse(JSONArray responseArray) {
        List<DM> itemsList = parseArray(responseArray);
        addToList(itemsList);
        globleList.addAll(itemsList);
    }

    protected int getDmCount() {
        return globleList.size();
    }


    protected abstract List<DM> parseArray(JSONArray responseArray);


    @Override

    public void onSuccess(String tag, Object successResponse,

                          JSONArray arrayResponse) {

        // Both tags stop the spinner and wait dialog before parsing. Other tags are ignored.
        if (TAG_GET_ITEMS.equals(tag)) {

            cancelRefreshing();

            handleUpdateListResponse(arrayResponse);

        } else if (TAG_GET_MORE_ITEMS.equals(tag)) {

            cancelRefreshing();

            handleLoadMoreListResponse(arrayResponse);

        }

    }


    protected void cancelRefreshing() {

        if (srl_refresh_layout != null)

            srl_refresh_layout.setRefreshing(false);


        hideWaitDialog();

    }


    @Override

    public void onSuccess(String tag, Object successResponse,

                          JSONObject jsonObjectResponse) {


    }


    @Override

    public void onSuccess(String tag, Object successResponse,

                          String stringResponse) {


    }


    protected void updateList(List<DM> itemsList) {

        List<AbstractFlexibleItem> items = new ArrayList<>();

        for (int i = 0; i < CollectionUtils.size(itemsList); i++) {

            items.add(makeViewModel(itemsList.get(i)));

        }


        // The empty view is shown exactly when no items were built.
        ViewController.setVisible(CollectionUtils.isEmpty(items),empty_list_view);

        adapter.updateDataSet(items);

    }



    protected void addToList(List<DM> newItemsList) {

        List<AbstractFlexibleItem> newItems = new ArrayList<>();

        for (int i = 0; i < CollectionUtils.size(newItemsList); i++) {

            newItems.add(makeViewModel(newItemsList.get(i)));

        }

        // Passing the new items also ends the load-more state that the endless scroll listener
        // started.
        adapter.onLoadMoreComplete(newItems);

    }


    protected int getListedItemsCount() {

        // Counts adapter items whose layout matches the one from makeViewModel(null). Items with
        // another layout are not counted, and makeViewModel must accept null.
        return adapter != null ? adapter.

                getItemCountOfTypes(makeViewModel(null).getLayoutRes()) : 0;

    }


}
