/*
 * Hosts a fragment on a detail screen whose toolbar can show a search box and a city selector, and
 * keeps the user's chosen city in step with per-user city preferences. On resume, while no city is
 * chosen, initDefaultSelectedCity either reuses the cached city list or fetches it through
 * LocationsRequests. A fetched list reaches onSuccess, which caches it and passes it to
 * handleCityModelArray. That method picks a default city the first time, or opens the city picker
 * with request code 5 afterwards, and the picker's result comes back through onActivityResult.
 * Both paths end in handleOnCitySelected, which saves the city, updates the selector label and
 * broadcasts ACTION_MENU_SEARCH_QUERY.
 */
package cn.norvero.bdlsspace.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MenuRes;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxSharedPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.ApplicationStateMonitor;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentSearch;
import cn.norvero.bdlsspace.modules.buildings.fragments.FragmentSelectCitites;
import cn.norvero.bdlsspace.modules.location.storage.CitiesPreferences;
import cn.norvero.bdlsspace.network.serverRequests.LocationsRequests;

import com.android.volley.VolleyError;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.CityModel;
import com.caltevan.network.parsers.LocationsParser;
import com.caltevan.utils.GetResourceUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class MenuActivityNoCollapsing extends DetailActivityNoCollapsing implements NetworkResponseInterface,TraceFieldInterface {

    /**
     * Shows the selected city's name. Tapping it loads the city list or opens the picker.
     */
    private TextView tv_city_selector;

    private TextView tv_search;

    /**
     * Holds the search views. Its visibility follows setRightMenuResId.
     */
    private View ll_search_box;

    /**
     * Action of the broadcast sent after each city selection. The chosen CityModel travels as the
     * PARAM_CITY extra.
     */
    public static final String ACTION_MENU_SEARCH_QUERY = "MENU_SEARCH_QUERY";
    private int selectedCityId;
    /**
     * Null until a city is chosen in this instance. handleCityModelArray and
     * initDefaultSelectedCity read null as "nothing picked yet".
     */
    private CityModel selectedCityModel;
    private String selectedCityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TraceAnalyst.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle hook reports to the trace or state monitor before delegating to the
        // parent. onCreate is the exception and reports after it.
        EventTraceAnalyst.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        EventTraceAnalyst.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        ApplicationStateMonitor.activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        ApplicationStateMonitor.activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void findViews() {
        super.findViews();
        // The search views are looked up right after the parent's views. Calling setRightMenuResId
        // before this would hit a null ll_search_box.
        initSearchBox();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume but only acts while no city has been chosen.
        initDefaultSelectedCity();
    }

    private void initSearchBox() {
        ll_search_box = findViewById(R.id.ll_search_box);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_city_selector = (TextView) findViewById(R.id.tv_city_selector);
    }

    public static void openWithFragmentWithNewMenu(Context context, String fragmentClassName,
                                           Bundle argumentsBundle, boolean withMemory,
                                           int rightMenuResId) {

        // rightMenuResId picks the toolbar menu, and 0 means no menu.
        Intent intent = makeIntentWithMenuId(context, fragmentClassName, argumentsBundle,
                withMemory, rightMenuResId);

        context.startActivity(intent);
    }

    /**
     * Packs the fragment class name, its arguments, the with_memory flag and the menu id into
     * extras under fixed keys. It returns the intent without starting it.
     */
    public static Intent makeIntentWithMenuId(Context context, String fragmentClassName, Bundle argumentsBundle, boolean withMemory, int rightMenuResId) {
        Intent intent = new Intent(context, MenuActivityNoCollapsing.class);

        Bundle bundle = new Bundle();
        bundle.putString("fragment_class_name", fragmentClassName);
        bundle.putParcelable("child_bundle", argumentsBundle);
        bundle.putBoolean("with_memory", withMemory);
        bundle.putInt("menu_id", rightMenuResId);

        intent.putExtras(bundle);

        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        ActionBar ab = getSupportActionBar();

        // Only the map menu is inflated. An id of 0 clears the menu, and any other id leaves it as
        // passed in.
        if (rightMenuResId == R.menu.main_with_just_map) {
            getMenuInflater().inflate(rightMenuResId, menu);
        } else if (rightMenuResId == 0) {
            menu.clear();
        }

        // The Up button is always shown. Passing 0 to setHomeAsUpIndicator uses the theme's
        // default indicator.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(0);

        return true;
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        tv_city_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTraceAnalyst.onClickEventEnter(v, this);
                // Null means no city list has been saved for the current user. In that case the
                // list is fetched behind a wait dialog and handled later in onSuccess.
                JSONArray cityArray = CitiesPreferences.getInstance(MenuActivityNoCollapsing.this,CurrentSession.getCurrentUserUsername()).getCityList();
                if(null == cityArray){
                    showWaitDialog();
                    LocationsRequests.getCities(MenuActivityNoCollapsing.this,MenuActivityNoCollapsing.this,"tag_cities");
                    // The exit trace is recorded on the early return as well as at the normal end.
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }
                handleCityModelArray(cityArray);
                EventTraceAnalyst.onClickEventExit();
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTraceAnalyst.onClickEventEnter(v, this);

                openWithFragment(MenuActivityNoCollapsing.this,
                        FragmentSearch.class.getName(),
                        FragmentSearch.makeArguments() ,
                        true);
                EventTraceAnalyst.onClickEventExit();
            }
        });
    }


    public int getRightMenuResId() {
        return rightMenuResId;
    }

    public void setRightMenuResId(@MenuRes int rightMenuResId) {
        // Stores the id before updating the search box, so onCreateOptionsMenu sees the same
        // value.
        this.rightMenuResId = rightMenuResId;

        // Only the map menu shows the search box. Any other id, including 0, hides it.
        switch (rightMenuResId) {
            case R.menu.main_with_just_map:
                ll_search_box.setVisibility(View.VISIBLE);
                break;
            default:
                ll_search_box.setVisibility(View.GONE);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5 is the request code used when handleCityModelArray opens FragmentSelectCitites. A
        // result with no data or no city extra leaves the current city unchanged.
        if (requestCode == 5 && data != null) {
            CityModel cityModel = (CityModel) data.getSerializableExtra("city");
            if(null != cityModel){
                handleOnCitySelected(cityModel);
            }
        }
    }

    /**
     * Single path for adopting a city. It keeps the city in fields and saves its id, name,
     * coordinates and key for the current user. Coordinates are stored as text, so a latitude of
     * 31.2 is saved as "31.2". It then updates the label and broadcasts.
     */
    private void handleOnCitySelected(CityModel model) {
        CitiesPreferences cityPreferences = CitiesPreferences.getInstance(this,CurrentSession.getCurrentUserUsername());
        selectedCityModel = model;
        selectedCityId = selectedCityModel.getId();
        selectedCityName = selectedCityModel.getName();

        cityPreferences.saveSelectedCityId(this, selectedCityId);
        cityPreferences.saveSelectedCityName(selectedCityName);
        cityPreferences.saveCityLatitude(String.valueOf(selectedCityModel.getLatitude()));
        cityPreferences.saveCityLongitude(String.valueOf(selectedCityModel.getLongitude()));
        cityPreferences.saveCityKey(selectedCityModel.getKey());

        tv_city_selector.setText(selectedCityName);
        broadcastSearchChanges();
    }


    private void broadcastSearchChanges() {
        // The intent carries only an action and the city, so any receiver registered for
        // ACTION_MENU_SEARCH_QUERY gets it.
        Intent intent = new Intent();
        intent.setAction(ACTION_MENU_SEARCH_QUERY);
        intent.putExtra("PARAM_CITY", selectedCityModel);
        sendBroadcast(intent);
    }
    private void handleCityModelArray(JSONArray cityArray) {

        // The parser receives a localized default-option string together with the raw array.
        List<CityModel> cityList = LocationsParser.parseCityArray(GetResourceUtil.getString(this, R.string.sb_option_default_china), cityArray);

        // Before any choice in this instance, a city is picked: the saved one, else the one matching
        // the located city code, else the first in the list. Once a city is set, a tap opens the picker instead.
        if (null == selectedCityModel) {
            CityModel city = findCityById(cityList, CitiesPreferences.getInstance(this,CurrentSession.getCurrentUserUsername()).getSelectedCityId(this));
            if (null == city) {
                city = decideCityByLocationAddress(cityList);
            }
            if (null == city) {
                // Last fallback: the first city in parsed order.
                city = cityList.get(0);
            }
            handleOnCitySelected(city);
        } else {
            Bundle args = FragmentSelectCitites.makeArguments();
            // Opens the picker for a result. onActivityResult handles it under the same request
            // code.
            openWithFragmentForResult(this, 5, FragmentSelectCitites.class.getName(), args, true);
        }
    }
    /**
     * Linear search by id that returns the first match. A null list or a negative id returns null
     * without searching.
     */
    private CityModel findCityById(List<CityModel> cityList, int id) {
        if (null == cityList || id < 0) {
            return null;
        }
        for (CityModel city : cityList) {
            if (city.getId() == id) {
                return city;
            }
        }
        return null;
    }
    private CityModel decideCityByLocationAddress(List<CityModel> cityList) {
        // Compares the located city code with each city's code and returns the first match. An
        // empty code, or a null or empty list, gives null.
        String cityCode = SandboxSharedPreferences.getInstance(MenuActivityNoCollapsing.this).getLocationModel().getCityCode();
        if(TextUtils.isEmpty(cityCode) || null == cityList ||  cityList.size() <= 0){
            return null;
        }

        for(int position = 0;position < cityList.size();position++){
            if(cityCode.equals(cityList.get(position).getCode())){
                return cityList.get(position);
            }
        }
        return null;
    }
    /**
     * Uses the cached list only when three things hold: the list language is unchanged, a saved
     * city id is zero or more, and a cached list exists. Otherwise the list is refetched. For
     * example, a first run with no saved language counts as a change, so it always fetches.
     */
    private void initDefaultSelectedCity() {
        if(null == selectedCityModel){
            CitiesPreferences citiesPreferences = CitiesPreferences.getInstance(this,CurrentSession.getCurrentUserUsername());
            JSONArray cityArray = CitiesPreferences.getInstance(this,CurrentSession.getCurrentUserUsername()).getCityList();
            boolean isChangeLanguage = false;
            String lg = CitiesPreferences.getInstance(this,CurrentSession.getCurrentUserUsername()).getSelectedCityListLanguage();
            // An empty or different saved language counts as a change. The current language is
            // saved at once, so only the first check after a switch forces a refetch.
            if(TextUtils.isEmpty(lg) || !TextUtils.equals(lg,bstXMPPPreferences.getLanguageType().toString())){
                CitiesPreferences.getInstance(this,CurrentSession.getCurrentUserUsername()).saveSelectedCityListLanguage(bstXMPPPreferences.getLanguageType().toString());
                isChangeLanguage = true;
            }


            int id = citiesPreferences.getSelectedCityId(this);
            if(!isChangeLanguage && id >= 0 && null != cityArray){
                handleCityModelArray(cityArray);
            }else {
                // No wait dialog is shown on this path. hideWaitDialog in onSuccess and onError
                // still runs.
                LocationsRequests.getCities(this,this,"tag_cities");
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_menu_detial_no_collapsing_toolbar;
    }

    @Override
    public void onSuccess(String tag, Object successResponse, JSONArray arrayResponse) {
        if("tag_cities".equals(tag)){
            // The fresh list is cached for the current user before a city is chosen. Later taps
            // then use it without a request.
            CitiesPreferences.getInstance(this,CurrentSession.getCurrentUserUsername()).saveCityList(arrayResponse);
            handleCityModelArray(arrayResponse);

            hideWaitDialog();
        }

    }
    /**
     * City lists arrive only as arrays, so other response shapes are ignored.
     */
    @Override
    public void onSuccess(String tag, Object successResponse,JSONObject jsonObjectResponse) {}
    @Override
    public void onSuccess(String tag, Object successResponse, String stringResponse) {}
    @Override
    public void onError(String tag, Object successResponse,int errorStatusCode, VolleyError error) {
        // Failure only dismisses the wait dialog. The selected city and the cache stay as they
        // were.
        if("tag_cities".equals(tag)){
            hideWaitDialog();
        }
    }
    @Override
    public void onNetworkUnAvailable(String tag, Object successResponse,boolean isUseCache) {
        // Offline is handled like an error: the dialog is dismissed and nothing else changes.
        if("tag_cities".equals(tag)){
            hideWaitDialog();
        }
    }

}
