/*
 * Builds the dashboard list from a home-menu JSON array. On each resume it shows the copy cached
 * in HomeMenuPreferences. A network request, fired on create and on pull-to-refresh, delivers a
 * fresh array to onSuccess, which caches it and rebuilds the list. processHomeMenuResponse parses
 * the array into SandboxMenu objects, maps each one to a view model by its type name in
 * getAdapterViewItem, and hands the resulting homeMenu list to the DashboardAdapter. A scroll
 * listener keeps a running vertical offset in overallYScroll and calls updateActionBar on every
 * scroll.
 */
package cn.norvero.bdlsspace.modules.dashboard.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.dashboard.adapters.DashboardAdapter;
import cn.norvero.bdlsspace.modules.dashboard.viewModels.DashboardBannerCarouselViewModel;
import cn.norvero.bdlsspace.modules.dashboard.viewModels.DashboardBannerViewModel;
import cn.norvero.bdlsspace.modules.dashboard.viewModels.DashboardEmptyViewModel;
import cn.norvero.bdlsspace.modules.dashboard.viewModels.DashboardIconsMenuViewModel;
import cn.norvero.bdlsspace.modules.menus.home.requests.HomeMenuRequests;
import cn.norvero.bdlsspace.modules.menus.home.storage.HomeMenuPreferences;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenu;
import cn.norvero.bdlsspace.modules.menus.parsers.SandboxMenuParser;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.AppUtils;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDashboard extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * These type names are matched against SandboxMenu.getTypeName() in getAdapterViewItem, and
     * any other name becomes an empty item.
     */
    private static final String MENUTYPE_BANNERCAROUSEL = "bannerCarousel";

    private static final String MENUTYPE_ICONS = "icons";

    private static final String MENUTYPE_BANNER = "banner";

    /**
     * This tag is sent with the home-menu request and checked in onSuccess, so only that response
     * rebuilds the list.
     */
    public static final String TAG_GET_HOME_MENU = "TAG_GET_HOME_MENU";

    private SwipeRefreshLayout srl_refresh_layout;

    private RecyclerView rv_items;
    /**
     * The list is rebuilt from scratch on every response and cleared before each parse.
     */
    private final List<AbstractFlexibleItem> homeMenu = new ArrayList<>();
    private DashboardAdapter bannersAdapter;
    private HomeMenuPreferences homeMenuPreferences;
    /**
     * This is the sum of every dy reported by onScrolled, so scrolling down 30 px and then up 10
     * px leaves 20.
     */
    private int overallYScroll = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must exist before invokeAPIs runs and before onResume reads the cached
        // menu.
        homeMenuPreferences = HomeMenuPreferences.getInstance(activity);
        invokeAPIs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_dashboard;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViews(View view) {
        srl_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_layout);
        rv_items = (RecyclerView) view.findViewById(R.id.rv_items);

        // Orphan headers are kept and headers are shown from the start; sticky headers are turned
        // on only at the end of this method, after the adapter is set on the RecyclerView.
        bannersAdapter = new DashboardAdapter(activity, homeMenu);
        bannersAdapter.setRemoveOrphanHeaders(false);
        bannersAdapter.setDisplayHeadersAtStartUp(true);

        // Because the same holder is reused for change notifications, notifyDataSetChanged rebinds
        // rows in place instead of swapping in a new holder.
        rv_items.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
                //Disable animation when calling its item notify methods
                return true;
            }
        });

        rv_items.setLayoutManager(new LinearLayoutManager(activity));

        rv_items.setAdapter(bannersAdapter);

        // The list's own size does not depend on its contents, so item changes do not make it
        // re-measure itself.
        rv_items.setHasFixedSize(true);

        bannersAdapter.enableStickyHeaders();
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        srl_refresh_layout.setOnRefreshListener(this);

        rv_items.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down and negative when scrolling up.
                overallYScroll = overallYScroll + dy;

                updateActionBar();
            }
        });

    }

    private void updateActionBar() {
    }

    @Override
    public void onResume() {
        super.onResume();

        decideLoginBeans();
        decideGuestShowAlert();
        setTitle(R.string.title_index);

        // The cached menu is shown right away, before any fresh response arrives.
        processHomeMenuResponse(homeMenuPreferences.getHomeMenu());

        // This one-pixel nudge fires onScrolled when the list can scroll, which brings
        // overallYScroll and the action bar up to date.
        rv_items.scrollBy(0, 1);

        updateActionBar();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        invokeAPIs();
    }

    private void invokeAPIs() {
        HomeMenuRequests.getHomeMenu(activity, this, TAG_GET_HOME_MENU, AppUtils.getAppCanonicalVersionName());
    }

    @Override
    protected void enableViews() {
        super.enableViews();
    }

    /**
     * The null check covers calls made before findViews has created the adapter.
     */
    private void refreshBannersAdapter() {
        if (bannersAdapter != null)
            bannersAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onSuccess(String tag, Object caller, JSONArray response) {

        if (TAG_GET_HOME_MENU.equals(tag)) {
            // Stops the pull-to-refresh spinner started by onRefresh.
            srl_refresh_layout.setRefreshing(false);

            // The response is cached before parsing so the next onResume can show it.
            homeMenuPreferences.saveHomeMenu(response);

            processHomeMenuResponse(response);
        }
    }

    private void processHomeMenuResponse(JSONArray response) {
        List<SandboxMenu> sandboxMenus = SandboxMenuParser.parseArray(response);
        // The list is cleared before the empty check, so an empty or unparseable array leaves it
        // with no items.
        homeMenu.clear();
        if (CollectionUtils.isEmpty(sandboxMenus)) {
            refreshBannersAdapter();
            return;
        }

        // Ids are positions in the parsed array, assigned before filtering. For example, for
        // [carousel, banner with no image or title, icons] the ids are 0, 1 and 2, but only items
        // 0 and 2 are added.
        for (int i = 0; i < sandboxMenus.size(); i++) {
            SandboxMenu sandboxMenu = sandboxMenus.get(i);
            sandboxMenu.setId(i);
            AbstractFlexibleItem adapterViewItem = getAdapterViewItem(sandboxMenu);
            if (adapterViewItem != null) {
                homeMenu.add(adapterViewItem);
            }
        }

        bannersAdapter.updateDataSet(homeMenu);
        refreshBannersAdapter();
    }

    /**
     * bannerCarousel, icons and banner each get their own view model, while a null menu or any
     * other type gets DashboardEmptyViewModel. It returns null only for a banner whose item has
     * both an empty image URL and an empty title, and the caller skips that null.
     */
    public AbstractFlexibleItem getAdapterViewItem(SandboxMenu sandboxMenu) {
        String typeName = null;
        if (sandboxMenu != null) {
            typeName = sandboxMenu.getTypeName();
        }
        if (MENUTYPE_BANNERCAROUSEL.equals(typeName)) {
            return new DashboardBannerCarouselViewModel(activity, sandboxMenu);
        } else if (MENUTYPE_ICONS.equals(typeName)) {

            return new DashboardIconsMenuViewModel(activity, sandboxMenu);
        } else if (MENUTYPE_BANNER.equals(typeName)) {
            if (TextUtils.isEmpty(sandboxMenu.getSandboxMenuItem().getImage_url())
                    && TextUtils.isEmpty(sandboxMenu.getSandboxMenuItem().getTitle()))
                return null;

            return new DashboardBannerViewModel(activity, sandboxMenu);
        }

        return new DashboardEmptyViewModel(activity, sandboxMenu);
    }

    /**
     * Only JSONArray responses are handled; this overload and the String one ignore what they
     * receive.
     */
    @Override
    public void onSuccess(String tag, Object caller, JSONObject response) {

    }

    @Override
    public void onSuccess(String tag, Object caller, String response) {

    }
}
