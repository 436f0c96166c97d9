/*
 * Shows the details of one building. A serialized BuildingModel from the fragment arguments fills
 * the views first in findViews, and each onResume requests the building again; the "tag_building"
 * reply replaces the model and runs updateBuildingDetails again. The upper area holds an image
 * pager with a page counter, text rows, a tag grid, horizontal room-type and service lists, and
 * address and phone rows. The lower area is a tabbed pager of three child fragments built by
 * initFragments, which receive the detail HTML, the rating, the comment count and the room count.
 * Menu actions drive a favorite presenter whose callbacks toggle the menu items. Sharing downloads
 * the avatar before offering WeChat targets.
 */
package cn.norvero.bdlsspace.modules.buildings.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxSharedPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AsyncTaskInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.DownloadInterface;
import cn.norvero.bdlsspace.controllers.DownloadController;
import cn.norvero.bdlsspace.controllers.WechatController;
import cn.norvero.bdlsspace.modules.buildings.BuildingItem;
import cn.norvero.bdlsspace.modules.buildings.adapters.BuildingAttachmentsViewPagerAdapter;
import cn.norvero.bdlsspace.modules.buildings.adapters.BuildingRoomTypeListAdapter;
import cn.norvero.bdlsspace.modules.buildings.adapters.BuildingServiceListAdapter;
import cn.norvero.bdlsspace.modules.buildings.adapters.BuildingTagsAdapter;
import cn.norvero.bdlsspace.modules.buildings.requests.GetBuildingCustomerServiceRequest;
import cn.norvero.bdlsspace.modules.buildings.viewModels.BuildingDetailTagViewModel;
import cn.norvero.bdlsspace.modules.buildings.viewModels.BuildingRoomTypeListItemViewModel;
import cn.norvero.bdlsspace.modules.buildings.viewModels.BuildingServiceListItemViewModel;
import cn.norvero.bdlsspace.modules.chat.controllers.ChatController;
import cn.norvero.bdlsspace.modules.favorites.FavoriteView;
import cn.norvero.bdlsspace.modules.favorites.presenters.BasicFavoritePresenter;
import cn.norvero.bdlsspace.modules.favorites.presenters.FavoritePresenter;
import cn.norvero.bdlsspace.modules.location.activities.SandboxLocationActivity;
import cn.norvero.bdlsspace.modules.rooms.fragments.FragmentBuildingDetailProductList;
import cn.norvero.bdlsspace.modules.share.adapters.ShareGridAdapter;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentStaticContentWebView;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.network.serverRequests.LocationsRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.ui.views.SandboxSmartTabLayout;
import cn.norvero.bdlsspace.utils.CollectionUtils;
import cn.norvero.bdlsspace.utils.SandboxToastUtil;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.AttachmentModel;
import com.caltevan.models.BuildingModel;
import com.caltevan.models.BuildingRoomTypeModel;
import com.caltevan.models.BuildingServiceModel;
import com.caltevan.models.BuildingTag;
import com.caltevan.models.ShareModel;
import com.caltevan.network.parsers.LocationsParser;
import com.caltevan.utils.DensityUtil;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.StringUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, building item view, product-list listener and favorite view, so
 * the presenter and the request helpers report back to this instance through the overridden
 * callbacks.
 */
@AnalystInstrumented
public class FragmentBuildingDetail extends BaseFragment implements View.OnClickListener,
        BuildingItem, FragmentBuildingDetailProductList.OnViewAllProductsListener, FavoriteView {

    /**
     * Built in onCreate with object type "building" and the building id, so it is ready before
     * onResume calls checkFavorite.
     */
    private FavoritePresenter favoritePresenter;
    /**
     * Created in findViews; updateAttachments and updateAdapterPageIndex read it, so neither may
     * run before findViews.
     */
    private BuildingAttachmentsViewPagerAdapter imagesAdapter;

    private static final String TAG = FragmentBuildingDetail.class.getSimpleName();

    /**
     * Argument key shared by makeArguments, which writes the model, and onCreate, which reads it
     * back.
     */
    private static final String BUILDING = "building";
    private CircleImageView civ_customer_service;
    private ViewPager vp_images;
    private TextView tv_page_counter;
    private TextView tv_name;
    private TextView tv_description;
    private RecyclerView rv_tags;
    private TextView tv_business_hours;
    private RecyclerView rv_room_types;
    private RecyclerView rv_services;

    private TextView tv_phone;
    private View linear_phone;
    private ImageView iv_address_map;
    private TextView tv_address;
    private View rl_address;

    /**
     * Cached by onCreateOptionsMenu so that setShareVisibility and onFavoriteChecked can change
     * visibility later; they stay null until the menu is created, and both callers skip null
     * items.
     */
    private MenuItem shareMenu;
    private MenuItem addFavorite;
    private MenuItem removeFavorite;
    /**
     * Last favorite state reported, kept so a menu created after the presenter answers still shows
     * the right add or remove item.
     */
    private boolean isFavorite;

    private ViewPager vp_bottom_sections;
    private SandboxSmartTabLayout sstl_tabs;
    private ImageView iv_building_type;

    /**
     * The same list instance is handed to BottomAreaAdapter, so its order (rooms, detail,
     * evaluations) must match the fixed titles in getPageTitle.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private FragmentBuildingDetailProductList buildingRooms;
    private FragmentStaticContentWebView buildingDetails;
    private FragmentBuildingDetailEvaluationsList buildingEvaluations;

    /**
     * Starts as the argument copy and is replaced by every "tag_building" response, so share, map,
     * chat and all-spaces actions use the latest fetched data.
     */
    private BuildingModel buildingModel;

    /**
     * Backing list owned by this fragment; updateRoomTypes clears and refills it in place and
     * passes the same instance to the adapter.
     */
    private final ArrayList<AbstractFlexibleItem> roomTypes = new ArrayList<>();
    private BuildingRoomTypeListAdapter roomTypesAdapter;

    private final ArrayList<AbstractFlexibleItem> services = new ArrayList<>();
    private BuildingServiceListAdapter servicesAdapter;

    /**
     * Bridges the avatar download to the share dialog: the start hides nothing and shows the wait
     * dialog, and only the Bitmap variant of onDownloadFinish closes it and opens the dialog.
     */
    DownloadInterface shareImageDownloadInterface = new DownloadInterface() {
        @Override
        public void onDownloadStarted() {
            showWaitDialog();
        }

        @Override
        public void onDownloading(int progress) {}

        @Override
        public void onDownloadFinish(String path) {
        }

        @Override
        public void onDownloadFinish(Bitmap downloadedBitmap) {
            hideWaitDialog();
            // The detail goes through Html.fromHtml twice: the first pass turns escaped entities
            // into markup text, the second strips that markup, so "&lt;p&gt;Hi&lt;/p&gt;" becomes
            // "<p>Hi</p>" and then "Hi".
            showShareDialog(buildingModel.getWxShareUrl(),
                    buildingModel.getName(),
                    Html.fromHtml(Html.fromHtml(buildingModel.getDetail()).toString()).toString(),
                    downloadedBitmap);
        }
    };

    /**
     * Pairs with onCreate: the model travels as a Serializable under BUILDING, so the caller's
     * model must be serializable.
     */
    public static Bundle makeArguments(BuildingModel buildingModel) {
        Bundle args = new Bundle();
        args.putSerializable(BUILDING, buildingModel);
        return args;
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_building_detail;
    }

    @Override
    public void handleMessage(Message msg) {
    }

    private final ArrayList<AbstractFlexibleItem> tags = new ArrayList<>();

    private BuildingTagsAdapter tagsAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter needs an id even when no arguments arrived; a missing model gives id -1
        // below.
        favoritePresenter = new BasicFavoritePresenter(activity, this);
        Bundle args = getArguments();
        if (args != null) {
            buildingModel = (BuildingModel) args.getSerializable(BUILDING);
        }

        favoritePresenter.setObject("building");
        favoritePresenter.setObjectId(buildingModel != null ? buildingModel.getId() : -1);

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        setHasOptionsMenu(true);
    }

    @Override
    protected void findViews(@NonNull View rootView) {
        civ_customer_service = (CircleImageView) rootView.findViewById(R.id.civ_customer_service);
        vp_images = (ViewPager) rootView.findViewById(R.id.vp_images);

        imagesAdapter = new BuildingAttachmentsViewPagerAdapter(activity);
        vp_images.setAdapter(imagesAdapter);

        tv_page_counter = (TextView) rootView.findViewById(R.id.tv_page_counter);

        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_description = (TextView) rootView.findViewById(R.id.tv_description);

        rv_tags = (RecyclerView) rootView.findViewById(R.id.rv_tags);
        // Tags are laid out four per row.
        rv_tags.setLayoutManager(new GridLayoutManager(activity, 4));
        tagsAdapter = new BuildingTagsAdapter(activity, tags);
        rv_tags.setAdapter(tagsAdapter);

        tv_business_hours = (TextView) rootView.findViewById(R.id.tv_business_hours);

        rv_room_types = (RecyclerView) rootView.findViewById(R.id.rv_room_types);
        // Room types and services scroll sideways in single rows.
        rv_room_types.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        roomTypesAdapter = new BuildingRoomTypeListAdapter(activity, roomTypes);
        rv_room_types.setAdapter(roomTypesAdapter);

        rv_services = (RecyclerView) rootView.findViewById(R.id.rv_services);
        rv_services.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        servicesAdapter = new BuildingServiceListAdapter(activity, services);
        rv_services.setAdapter(servicesAdapter);
        tv_phone = (TextView) rootView.findViewById(R.id.tv_phone);
        linear_phone = rootView.findViewById(R.id.linear_phone);
        iv_address_map = (ImageView) rootView.findViewById(R.id.iv_address_map);
        tv_address = (TextView) rootView.findViewById(R.id.tv_address);

        rl_address = rootView.findViewById(R.id.rl_address);

        // Must run before the bottom adapter is set and before updateBuildingDetails, because
        // updateDetail calls buildingDetails directly and the rating, comment and room-count
        // updates target these children.
        initFragments();
        sstl_tabs = (SandboxSmartTabLayout) rootView.findViewById(R.id.sstl_tabs);
        vp_bottom_sections = (ViewPager) rootView.findViewById(R.id.vp_bottom_sections);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        vp_bottom_sections.setAdapter(new BottomAreaAdapter(getChildFragmentManager(), fragments));
        sstl_tabs.setSelectedItemTextColor(R.color.sandbox_theme_red);
        sstl_tabs.setViewPager(vp_bottom_sections);
        sstl_tabs.init();

        iv_building_type = (ImageView) rootView.findViewById(R.id.iv_building_type);

        // Fills the views from the argument model right away, before the fresh copy requested in
        // onResume arrives.
        updateBuildingDetails(buildingModel);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // Guests get the login alert; others request the building's customer service info with
        // type "customer", and the reply returns through onSuccess under TAG_GET_SERVICE_INFO.
        civ_customer_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTraceAnalyst.onClickEventEnter(view, this);
                if (isGuestUser()){
                    showLoginAlert();
                    // The exit is recorded before the early return so each enter call has a
                    // matching exit.
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }
                GetBuildingCustomerServiceRequest
                        .getGetBuildingCustomerServiceInfo(activity,
                                FragmentBuildingDetail.this,
                                buildingModel.getId(),
                                "customer");
                EventTraceAnalyst.onClickEventExit();
            }
        });
        linear_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTraceAnalyst.onClickEventEnter(view, this);
                callPhoneNumber();
                EventTraceAnalyst.onClickEventExit();
            }
        });
        iv_address_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTraceAnalyst.onClickEventEnter(view, this);
                openViewMaps();
                EventTraceAnalyst.onClickEventExit();
            }
        });

        // The counter is refreshed from onPageScrolled, which fires throughout a swipe, and it
        // reads getCurrentItem instead of the position argument.
        vp_images.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateAdapterPageIndex();
            }

            @Override
            public void onPageSelected(int position) {
                EventTraceAnalyst.onPageSelectedEnter(position, this);
                EventTraceAnalyst.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears existing items so inflating again does not add a second copy of the building
        // menu.
        if (menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.menu_building_detail, menu);

        // The items are cached so that onFavoriteChecked and setShareVisibility can toggle them
        // later. A favorite result can arrive before the menu exists, so the last one is applied here.
        shareMenu = menu != null ? menu.findItem(R.id.action_share) : null;
        addFavorite = menu != null ? menu.findItem(R.id.action_add_favorite) : null;
        removeFavorite = menu != null ? menu.findItem(R.id.action_remove_favorite) : null;
        onFavoriteChecked(isFavorite);

        // Share is always made visible once the menu exists.
        setShareVisibility(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Guests see the login alert and every item, including ones not listed in the switch, is
        // reported as handled with no other action.
        boolean result = true;
        if(isGuestUser()){
            showLoginAlert();
            return result;
        }
        switch (item.getItemId()) {
            case R.id.action_add_favorite:
                favoritePresenter.addFavorite();
                break;

            case R.id.action_remove_favorite:
                favoritePresenter.removeFavorite();
                break;

            case R.id.action_share:
                startShareAction();
                break;

            default:
                // Items this menu does not define are left to the superclass, which decides the
                // returned result.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void setShareVisibility(boolean visable) {
        if (shareMenu != null) {
            shareMenu.setVisible(visable);
        }
    }

    /**
     * Null-safe read, so updateBuildingDetails and callPhoneNumber can pass a missing model.
     */
    private String getPhoneNumber(BuildingModel buildingModel) {
        return buildingModel == null ? null : buildingModel.getPhone();
    }

    /**
     * Runs twice when permission is missing: the first pass asks for CALL_PHONE, and
     * onRequestPermissionsResult calls back here once it is granted, which then takes the dialing
     * branch. An empty or null phone does nothing; " 12345 " is trimmed to "tel:12345".
     */
    private void callPhoneNumber() {
        // Check whether the permission is already granted or not.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE_PERMISSION);
        } else {
            String telephone = getPhoneNumber(buildingModel);
            if (!TextUtils.isEmpty(telephone)) {
                String uri = "tel:" + telephone.trim();
                // ACTION_CALL places the call without a dialer step, which is why the CALL_PHONE
                // permission check above is required.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }
        }
    }

    /**
     * Every resume refetches the building (id 0 when there is no model) using the saved location's
     * latitude and longitude, and asks the presenter for the favorite state again.
     */
    @Override public void onResume() {
        super.onResume();

        // Title
        setTitle(R.string.sb_buildings_detail_title);

        SandboxSharedPreferences sandboxSharedPreferences = SandboxSharedPreferences.getInstance(activity);
        LocationsRequests.getBuilding(activity,
                this,
                buildingModel != null ? buildingModel.getId() : 0,
                sandboxSharedPreferences.getLocationModel().getLatitude(),
                sandboxSharedPreferences.getLocationModel().getLongitude());

        // Check favorite
        favoritePresenter.checkFavorite();
    }

    @Override public void onPause() {
        super.onPause();
    }

    /**
     * The fragment as a listener only records the click enter and exit events; the actual clicks
     * are wired in setListeners.
     */
    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {

    }

    /**
     * Responses are told apart by tag: a building reply refreshes every view, a service-info reply
     * opens the chat; other tags are ignored.
     */
    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {
        if("tag_building".equals(tag)){
            buildingModel = LocationsParser.parseBuilding(response);
            updateBuildingDetails(buildingModel);
        }else if(GetBuildingCustomerServiceRequest.TAG_GET_SERVICE_INFO.equals(tag)){
            openCustomerServiceChat(response);
        }
    }

    @Override
    public void onSuccess(String tag, Object object, String response) {

    }

    /**
     * Missing keys keep the defaults, and a JSON error is printed and leaves whatever was read so
     * far; without a non-zero gid no chat is opened.
     */
    private void openCustomerServiceChat(JSONObject response){
        String name = null;
        long gid = 0;
        try {
            if (response.has("name")) {
                name = response.getString("name");
            }
            if(response.has("gid")) {
                gid = response.getLong("gid");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        if(gid != 0) {
            // The chat title is the service name with "@customer" appended, tied to the current
            // building id.
            ChatController.openJMessageChatFromBuild(activity, null, gid, name + "@customer", buildingModel.getId(), null);
        }
    }

    /**
     * Opens the building's all-spaces URL in a web view hosted by the non-collapsing detail
     * activity.
     */
    @Override public void onViewAllProducts() {
        DetailActivityNoCollapsing.openWithFragment(activity,
                FragmentWebView.class.getName(),
                FragmentWebView.makeArguments(buildingModel.getAllSpacesUrl(), null, false, null),
                true);
    }

    /**
     * Rebuilds the three bottom pages from the current model, clearing first so repeated calls do
     * not stack duplicates; the add order fixes the tab positions.
     */
    private void initFragments() {
        fragments.clear();

        buildingRooms = new FragmentBuildingDetailProductList();
        buildingRooms.setArguments(FragmentBuildingDetailProductList.makeArguments(buildingModel.getId()));
        buildingRooms.setOnViewAllProductsListener(this);
        fragments.add(buildingRooms);

        buildingDetails = new FragmentStaticContentWebView();
        buildingDetails.setArguments(FragmentStaticContentWebView.makeArguments(buildingModel.getDetail()));
        fragments.add(buildingDetails);

        buildingEvaluations = new FragmentBuildingDetailEvaluationsList();
        // The evaluations page takes its arguments from the base evaluations class, keyed by the
        // building id.
        buildingEvaluations.setArguments(FragmentBuildingBaseEvaluationsList.makeArguments(buildingModel.getId()));
        fragments.add(buildingEvaluations);
    }

    /**
     * Shows the fragment list it receives, so pages follow the outer list's order; positions 0 to
     * 2 get localized titles and any other position shows "not found".
     */
    public class BottomAreaAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();

        BottomAreaAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override public String getPageTitle(int position) {
            String result = "not found";
            switch (position) {
                case 0:
                    result = getString(R.string.sb_buildings_detail_rooms);
                    break;

                case 1:
                    result = getString(R.string.sb_buildings_detail_detail);
                    break;

                case 2:
                    result = getString(R.string.sb_buildings_detail_evaluations);
                    break;
            }
            return result;
        }

        @Override public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override public int getCount() {
            // Count comes from CollectionUtils.size on the list instead of calling size directly.
            return CollectionUtils.size(fragments);
        }
    }

    /**
     * Opens the in-app location screen with a one-element building list built from the current
     * model.
     */
    private void openViewMaps(){
        Intent intentInnerMap = new Intent(getActivity(), SandboxLocationActivity.class);
        List<BuildingModel> buildingModelList = new ArrayList<BuildingModel>();
        buildingModelList.add(buildingModel);
        intentInnerMap.putExtras(SandboxLocationActivity.setSandboxBuildings(buildingModelList,true));
        startActivity(intentInnerMap);

    }

    /**
     * With no model every area is reset to empty or zero, but business hours, the HTML detail and
     * the customer service icon are left as they were; with a model each area is filled from it.
     */
    private void updateBuildingDetails(BuildingModel buildingModel) {
        if (buildingModel == null) {
            updateAttachments(null);
            updateName(null);
            updateDescription(null);
            updateCover(null);
            updateTags(null);
            updateRoomTypes(null);
            updateServices(null);
            updateLocation(null);
            updatePhoneNumber(null);
            updateCommentsCount(0);
            updateRating(0);
            updateTotalProductCount(0);
            updateTypeIcon(null);
        } else {
            updateAttachments(buildingModel.getBuildingAttachments());
            updateName(buildingModel.getName());
            updateDescription(buildingModel.getDescription());
            updateBusinessHours(buildingModel.getBusinessHour());
            updateCover(buildingModel.getCover());
            updateTags(buildingModel.getTagList());
            updateRoomTypes(buildingModel.getBuildingRoomTypes());
            updateServices(buildingModel.getBuildingServices());
            updateLocation(buildingModel.getAddress());
            updatePhoneNumber(getPhoneNumber(buildingModel));
            updateDetail(buildingModel.getDetail());
            updateCommentsCount(buildingModel.getTotalEvaluationNumber());
            updateRating(buildingModel.getEvaluationStar());
            updateTotalProductCount(buildingModel.getRoomWithProductNumber());
            updateTypeIcon(buildingModel.getCommunityTypeIcon());
            // The service avatar is shown only when at least one customer service user is listed.
            if (buildingModel.getCustomerServiceUsers() != null && buildingModel.getCustomerServiceUsers().size() > 0){
                ViewController.setVisible(true, civ_customer_service);
            }else {
                ViewController.setVisible(false, civ_customer_service);
            }
        }
    }

    /**
     * Sends the HTML to the detail page; relies on initFragments having created buildingDetails.
     */
    private void updateDetail(String html) {
        buildingDetails.updateHtmlContent(html);
    }

    /**
     * After new items are set the counter is recomputed, so with three images on the first page
     * the string gets arguments 1 and 3.
     */
    private void updateAttachments(List<AttachmentModel> buildingAttachments) {
        imagesAdapter.setItems(buildingAttachments);
        imagesAdapter.notifyDataSetChanged();
        updateAdapterPageIndex();
    }

    private void updateAdapterPageIndex() {
        // getCurrentItem is zero-based, hence the plus one for display.
        tv_page_counter.setText(resources.getString(R.string.sb_buildings_detail_pager_counter,
                vp_images.getCurrentItem() + 1,
                imagesAdapter.getCount()));
    }

    @Override public void updateName(String name) {
        // The view is hidden when the name is empty, but the text is still set.
        ViewController.setVisible(!TextUtils.isEmpty(name), tv_name);
        tv_name.setText(name);
    }

    public void updateDescription(String description) {
        ViewController.setVisible(!TextUtils.isEmpty(description), tv_description);
        tv_description.setText(description);
    }

    public void updateBusinessHours(String businessHours) {
        ViewController.setVisible(!TextUtils.isEmpty(businessHours), tv_business_hours);
        // The hours are inserted into a formatted resource string; the row is hidden when they are
        // empty.
        tv_business_hours.setText(resources.getString(R.string.sb_buildings_detail_business_hours, businessHours));
    }

    @Override
    public void updateCover(String coverUrl) {

    }

    @Override
    public void updateAvatar(String avatarUrl) {

    }

    /**
     * Clears the shared list, wraps each tag in a view model, and hands the same list to the
     * adapter; a null or empty input leaves the grid empty.
     */
    @Override
    public void updateTags(List<BuildingTag> tagList) {
        tags.clear();
        if (CollectionUtils.isEmpty(tagList)) {
            tagsAdapter.updateDataSet(tags);
        } else {
            for (BuildingTag tag : tagList) {
                tags.add(new BuildingDetailTagViewModel(activity, tag));
            }
            tagsAdapter.updateDataSet(tags);
        }
    }

    /**
     * Same clear-and-refill pattern as updateTags, for the room-type row.
     */
    public void updateRoomTypes(List<BuildingRoomTypeModel> items) {
        roomTypes.clear();
        if (CollectionUtils.isEmpty(items)) {
            roomTypesAdapter.updateDataSet(roomTypes);
        } else {
            for (BuildingRoomTypeModel model : items) {
                roomTypes.add(new BuildingRoomTypeListItemViewModel(activity, model));
            }
            roomTypesAdapter.updateDataSet(roomTypes);
        }
    }

    /**
     * Same clear-and-refill pattern as updateTags, for the services row.
     */
    public void updateServices(List<BuildingServiceModel> items) {
        services.clear();
        if (CollectionUtils.isEmpty(items)) {
            servicesAdapter.updateDataSet(services);
        } else {
            for (BuildingServiceModel model : items) {
                services.add(new BuildingServiceListItemViewModel(activity, model));
            }
            servicesAdapter.updateDataSet(services);
        }
    }

    /**
     * A blank icon value as judged by StringUtil.isNull hides the image; otherwise the icon is
     * loaded as a thumbnail with a transformation given 18 dp converted to pixels.
     */
    public void updateTypeIcon(String communityTypeIcon) {
        if (StringUtil.isNull(communityTypeIcon)) {
            ViewController.setVisible(false, iv_building_type);
        } else {
            ViewController.setVisible(true, iv_building_type);
            ImageController.setTransferImageThumbnail(activity, iv_building_type, communityTypeIcon,
                    new ImageController.RateTransformatio(false,
                            DensityUtil.dip2px(activity, 18.0f),
                            iv_building_type));
        }
    }

    /**
     * Forwarded to the evaluations page only once initFragments has created it.
     */
    @Override
    public void updateRating(float rating) {
        if (buildingEvaluations != null) {
            buildingEvaluations.updateEvaluation(rating);
        }
    }

    /**
     * Forwarded to the evaluations page only once initFragments has created it.
     */
    @Override
    public void updateCommentsCount(int count) {
        if (buildingEvaluations != null) {
            buildingEvaluations.updateCommentCount(count);
        }
    }

    /**
     * The whole address row is hidden when the address is empty, so the map button goes with it.
     */
    @Override
    public void updateLocation(String location) {
        if(TextUtils.isEmpty(location)){
            ViewController.hideView(rl_address);
        }else{
            ViewController.showView(rl_address);
            tv_address.setText(String.valueOf(location));
        }
    }

    /**
     * The whole phone row, including its click target, is hidden when there is no number.
     */
    private void updatePhoneNumber(String phone) {
        if(TextUtils.isEmpty(phone)){
            ViewController.hideView(linear_phone);
        }else{
            ViewController.showView(linear_phone);
            tv_phone.setText(String.valueOf(phone));
        }
    }

    @Override
    public void updateDistance(double distance) {

    }

    /**
     * Forwarded to the rooms page only once initFragments has created it.
     */
    private void updateTotalProductCount(int totalProductCount) {
        if (buildingRooms != null) {
            buildingRooms.setTotalRoomCount(totalProductCount);
        }
    }

    @Override
    public void openBuildingDetail(BuildingModel buildingModel) {

    }

    /**
     * Request code shared by callPhoneNumber and onRequestPermissionsResult.
     */
    private static final int REQUEST_CALL_PHONE_PERMISSION = 1;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL_PHONE_PERMISSION: {
                // An empty result array, as when the request is interrupted, or a denial both
                // leave the call undone.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhoneNumber();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Downloads the building avatar as "building_share_avatar" with a ".png" suffix; an AsyncTask
     * goes through AsyncTaskInstrumentation so the run is traced, and the share dialog opens from
     * the download callback.
     */
    private void startShareAction(){
        showWaitDialog();
        DownloadController.DownloadFileFromURL mDownloadFileFromURL = new DownloadController.DownloadFileFromURL(shareImageDownloadInterface, "building_share_avatar", ".png");
        String[] urls = {buildingModel.getAvatar()};
        if (mDownloadFileFromURL instanceof AsyncTask) {
            AsyncTaskInstrumentation.execute(mDownloadFileFromURL, urls);
        } else {
            mDownloadFileFromURL.execute(urls);
        }
    }

    protected void showShareDialog(final String shareUrl,final String shareTitle,final String description,final Bitmap bm) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.SandboxDialogBox);
        dialog.setView(R.layout.layout_share_grid);

        // The dialog is shown before looking up its views, because a layout set with setView is
        // only inflated when the dialog is shown.
        final AlertDialog popup = dialog.create();
        popup.show();

        final GridView gv_share = (GridView) popup.findViewById(R.id.gv_share);
        final TextView tv_cancel = (TextView) popup.findViewById(R.id.tv_cancel);
        if (gv_share != null && tv_cancel != null) {
            final List<ShareModel> sharePlatforms = new ArrayList<>();
            // Ids 1 and 2 here are the ones the click switch below maps to contacts and moments.
            sharePlatforms.add(new ShareModel(1, R.drawable.ic_wechat, R.string.str_wechat));
            sharePlatforms.add(new ShareModel(2, R.drawable.ic_moments, R.string.str_moments));

            gv_share.setAdapter(new ShareGridAdapter(context, sharePlatforms));
            gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    EventTraceAnalyst.onItemClickEnter(view,position ,this);
                    // The bounds check keeps a stray position from reading past the two platforms;
                    // the dialog closes before sharing starts.
                    if (position < sharePlatforms.size()) {
                        popup.dismiss();
                        ShareModel shareModel = sharePlatforms.get(position);
                        if (shareModel != null) {
                            switch (shareModel.getId()) {
                                case 1:
                                    WechatController.shareLinkToWeChatContacts(shareUrl,
                                            shareTitle,
                                            description,
                                            bm);
                                    break;

                                case 2:
                                    WechatController.shareLinkToWeChatMoments(shareUrl,
                                            shareTitle,
                                            description,
                                            bm);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                    EventTraceAnalyst.onItemClickExit();
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTraceAnalyst.onClickEventEnter(view, this);
                    popup.dismiss();
                    EventTraceAnalyst.onClickEventExit();
                }
            });
        }
    }
    
    /**
     * The menu flips at once and the presenter is asked again to confirm the stored state, then a
     * removal toast is shown.
     */
    @Override
    public void onFavoriteDeleted() {
        onFavoriteChecked(false);
        favoritePresenter.checkFavorite();

        SandboxToastUtil.getInstance(activity).showSandboxSimpleToast(GetResourceUtil.getString(activity, R.string.sb_user_favorites_remove_success), null);
    }

    /**
     * Same flow as removal, but the toast also carries a follow-up tip line.
     */
    @Override
    public void onFavoriteAdded() {
        onFavoriteChecked(true);
        favoritePresenter.checkFavorite();
        SandboxToastUtil.getInstance(activity).showSandboxSimpleToast(GetResourceUtil.getString(activity, R.string.sb_user_favorites_add_success), GetResourceUtil.getString(activity, R.string.sb_user_favorites_add_success_tip));
    }

    /**
     * Stores the state first so a menu created later applies it, then swaps which of the add and
     * remove items is visible.
     */
    @Override
    public void onFavoriteChecked(boolean isFavorite) {
        this.isFavorite = isFavorite;
        if (addFavorite != null) {
            addFavorite.setVisible(!isFavorite);
        }
        if (removeFavorite != null) {
            removeFavorite.setVisible(isFavorite);
        }
    }
}
