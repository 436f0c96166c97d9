/*
 * Lets the user pick a city and hands it back to the host activity as the activity result. At view
 * setup it starts an asynchronous city request and builds a header above a pinyin-sorted list with
 * a letter side bar. The header holds a fixed "all" entry, the user's current city and two grids
 * of internal and international cities. When the JSONArray reply arrives, onSuccess refills
 * cityList, rebuilds the sorted list and side bar, splits the cities into the two grid lists and
 * resolves the current city from the location saved in SandboxSharedPreferences. Every header,
 * grid or list tap ends in onSelectedCity, which sets the result and finishes the activity.
 */
package cn.norvero.bdlsspace.modules.buildings.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxSharedPreferences;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.cityselecter.adapter.MyBaseAdapter;
import cn.norvero.bdlsspace.modules.cityselecter.adapter.SortAdapter;
import cn.norvero.bdlsspace.modules.cityselecter.bean.SortModel;
import cn.norvero.bdlsspace.modules.cityselecter.utils.CharacterParser;
import cn.norvero.bdlsspace.modules.cityselecter.utils.PinyinComparator;
import cn.norvero.bdlsspace.modules.cityselecter.widget.SideBar;
import cn.norvero.bdlsspace.modules.location.models.LocationModel;
import cn.norvero.bdlsspace.network.serverRequests.LocationsRequests;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.CityModel;
import com.caltevan.network.parsers.LocationsParser;
import com.caltevan.utils.GetResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSelectCitites extends BaseFragment {

    /**
     * Returns an empty Bundle; the fragment reads no arguments from it.
     */
    public static Bundle makeArguments() {
        return new Bundle();
    }

    /**
     * Tag sent with the city request and checked in onSuccess to recognise its reply.
     */
    public static final String TAG_GET_CITIES = "TAG_GET_CITIES";
    protected static final String CURRENT_CITY_MODLE = "CURRENT_CITY_MODLE";

    private TextView tv_all_cities;
    private TextView tv_curernt_city;
    private TextView tv_no_city;
    private View relative_current;
    /**
     * Set by setCurrentCityShow to the first city whose Baidu name matches the saved location;
     * stays null when nothing matches.
     */
    private CityModel currentCityModel = null;
    /**
     * Built in onCreate, which runs before findViews, so initViews can already show its name in
     * the header.
     */
    private CityModel defaultAllCityModel = null;

    private GridView mInternelCitysGridView;
    private GridView mInternationalCitysGridView;

    private MyGridViewAdapter gvInternalCitysAdapter;
    private MyGridViewAdapter gvInternationalCitysAdapter;
    /**
     * Handed to the grid adapters in initViews and filled later in onSuccess; getView reads these
     * fields directly by position, so they must stay the same list objects.
     */
    private List<CityModel> mInternalCitys = new ArrayList<CityModel>();
    private List<CityModel> mInternationalCitys = new ArrayList<CityModel>();

    private List<CityModel> cityList = new ArrayList<CityModel>();
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ListView sortListView;
    private CharacterParser characterParser;
    /**
     * Passed to SortAdapter in initViews; filledData clears, refills and returns this same
     * instance, so the reassignment in refreshMainCityList keeps the field on the object given to
     * the adapter.
     */
    private List<SortModel> sourceDateList = new ArrayList<SortModel>();
    private PinyinComparator pinyinComparator;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_selecter;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Synthetic "all" entry with id 0, an empty second field and the localized default-China
        // name, typed as internal.
        defaultAllCityModel = new CityModel(0,
                "",
                GetResourceUtil.getString(activity, R.string.sb_option_default_china),
                CityModel.CityNationalType.internal);
    }

    @Override
    protected void findViews(View view) {
        // The reply arrives later through onSuccess with this tag, which uses the adapters and
        // views that initViews sets up below.
        LocationsRequests.getCities(context, this, TAG_GET_CITIES);
        setTitle(R.string.str_option_city);
        initViews(view);
    }

    private void initViews(View layoutView) {
        // The header is inflated on its own and attached with addHeaderView, so it scrolls with
        // the rows and takes list position 0.
        View view = View.inflate(activity, R.layout.head_city_list, null);
        tv_all_cities = (TextView) view.findViewById(R.id.tv_all_cities);
        tv_curernt_city = (TextView) view.findViewById(R.id.tv_curernt_city);
        tv_no_city = (TextView) view.findViewById(R.id.tv_no_city);
        relative_current = view.findViewById(R.id.relative_current);

        //赋值
        if (defaultAllCityModel != null) {
            tv_all_cities.setText(String.valueOf(defaultAllCityModel.getName()));
        }


        mInternelCitysGridView = (GridView) view.findViewById(R.id.id_gv_internel_hot_citys);
        gvInternalCitysAdapter = new MyGridViewAdapter(activity, mInternalCitys, true);
        mInternelCitysGridView.setAdapter(gvInternalCitysAdapter);

        mInternationalCitysGridView = (GridView) view.findViewById(R.id.id_gv_international_hot_citys);
        gvInternationalCitysAdapter = new MyGridViewAdapter(activity, mInternationalCitys, false);
        mInternationalCitysGridView.setAdapter(gvInternationalCitysAdapter);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        // The side bar and its letter popup come from the fragment layout, not from the header.
        sideBar = (SideBar) layoutView.findViewById(R.id.sidrbar);
        dialog = (TextView) layoutView.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sortListView = (ListView) layoutView.findViewById(R.id.country_lvcountry);
        sortListView.addHeaderView(view);

        adapter = new SortAdapter(activity, sourceDateList);
        sortListView.setAdapter(adapter);

        // At this point cityList is still empty, so this only sets up an empty sorted list
        // until the reply arrives.
        refreshMainCityList();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        //默认地区
        tv_all_cities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTraceAnalyst.onClickEventEnter(v, this);
                // The synthetic all-cities model is returned the same way as a real city.
                onSelectedCity(defaultAllCityModel);
                EventTraceAnalyst.onClickEventExit();
            }
        });
        //当前城市
        relative_current.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTraceAnalyst.onClickEventEnter(v, this);
                onSelectedCity(currentCityModel);
                EventTraceAnalyst.onClickEventExit();
            }
        });

        //热门内陆城市
        mInternelCitysGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventTraceAnalyst.onItemClickEnter(view, position, this);
                onSelectedCity((CityModel) gvInternalCitysAdapter.getItem(position));
                EventTraceAnalyst.onItemClickExit();
            }
        });
        //热门国际城市
        mInternationalCitysGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventTraceAnalyst.onItemClickEnter(view, position, this);
                onSelectedCity((CityModel) gvInternationalCitysAdapter.getItem(position));
                EventTraceAnalyst.onItemClickExit();
            }
        });
        //省份城市列表
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventTraceAnalyst.onItemClickEnter(view, position, this);
                // position 0 is the header view, not a list entry
                if (position >= 1) {
                    // Subtracting the one header maps a list position to an adapter position, e.g.
                    // tapping list row 3 selects adapter item 2.
                    onSelectedCity(((SortModel) adapter.getItem(position - 1)).getCityModel());
                }
                EventTraceAnalyst.onItemClickExit();
            }

        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // "#" and "!" first jump to the top, which shows the header; the section lookup
                // below can still move the selection if that letter has rows.
                if (s.equals("#") || s.equals("!")) {
                    sortListView.setSelection(0);
                }

                // Section positions are adapter positions, so the header count is added; e.g. if
                // "B" starts at adapter item 3 with one header, the list scrolls to 4.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                }

            }
        });
    }

    /**
     * Rebuilds the sorted list from cityList and shrinks the side bar to the letters that are
     * actually present. The resize happens only once the bar has a measured height.
     */
    private void refreshMainCityList() {
        sourceDateList = filledData(cityList);
        Collections.sort(sourceDateList, pinyinComparator);
        int height = sideBar.getMeasuredHeight();
        List<String> list = new ArrayList<String>();
        // Before the first layout pass the measured height is 0, so the side bar keeps its size
        // and only the adapter is notified.
        if (height > 0) {
            String s = "";
            HashMap<String, String> showQMap = new HashMap<String, String>();
            // Keeps each sort letter once, in first-seen order of the sorted list; e.g. letters A,
            // A, B, B, D give A, B, D.
            for (int i = 0; i < sourceDateList.size(); i++) {
                s = sourceDateList.get(i).getSortLetters();
                if (showQMap.get(s) == null) {
                    showQMap.put(s, s);
                    list.add(s);
                }
            }
            // With no cities the method returns here, leaving both the side bar and the adapter as
            // they were.
            if (list == null || list.size() <= 0) {
                return;
            }
            sideBar.addNeedShowQ(list);
            // Each letter slot is the measured height divided by SideBar.orgial.length; e.g. 540
            // px over 27 entries gives 20 px, so 5 shown letters make the bar 100 px tall.
            int signleHeight = height / SideBar.orgial.length;

            sideBar.getLayoutParams().height = sideBar.showQsize() * signleHeight;
        }

        adapter.notifyDataSetChanged();
    }

    private void refreshHotCityList() {
        gvInternalCitysAdapter.notifyDataSetChanged();
        gvInternationalCitysAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps each CityModel in a SortModel whose sort letter is the uppercased first pinyin
     * character, or "#" when that character is not A to Z; e.g. pinyin starting "s" gives "S", one
     * starting with a digit gives "#".
     */
    private List<SortModel> filledData(List<CityModel> date) {
        // Clears sourceDateList itself before reading the argument; a null argument returns that
        // cleared, empty list.
        sourceDateList.clear();
        if (date == null) {
            return sourceDateList;
        }

        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setCityModel(date.get(i));
            sortModel.setName(date.get(i).getName());
            String pinyin = characterParser.getSelling(date.get(i).getName());
            // substring(0, 1) needs getSelling to return at least one character for every city
            // name.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            sourceDateList.add(sortModel);
        }
        return sourceDateList;
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray response) {
        if (TAG_GET_CITIES.equals(tag)) {
            // The localized default-China name is passed to the parser along with the reply array.
            List<CityModel> cities = LocationsParser.parseCityArray(GetResourceUtil.getString(activity, R.string.sb_option_default_china), response);

            // cityList is cleared and refilled in place because refreshMainCityList and
            // setCurrentCityShow read this field.
            cityList.clear();
            cityList.addAll(cities);

            refreshMainCityList();


            // Cities are split by national type; a type other than internal or international goes
            // to neither grid.
            for (CityModel cityModel : cityList) {
                if (CityModel.CityNationalType.internal == cityModel.getCityNationalType()) {
                    mInternalCitys.add(cityModel);
                } else if (CityModel.CityNationalType.international == cityModel.getCityNationalType()) {
                    mInternationalCitys.add(cityModel);
                }
                refreshHotCityList();
            }

        }

        // Runs for every JSONArray reply, after cityList is filled, so the current-city lookup
        // sees the parsed cities.
        setCurrentCityShow();
    }

    /**
     * Only the JSONArray reply carries cities; the String and JSONObject overloads ignore their
     * responses.
     */
    @Override
    public void onSuccess(String tag, Object object, String response) {

    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject response) {

    }

    /**
     * Compares the saved city name with each city's Baidu name; the first match fills and enables
     * the current-city row, otherwise the no-city notice shows, the row is disabled so it cannot
     * pass a null city, and the raw saved name is displayed.
     */
    private void setCurrentCityShow() {
        String cityName = SandboxSharedPreferences.getInstance(activity).getLocationModel().getCityName();

        LocationModel locationModel = SandboxSharedPreferences.getInstance(activity).getLocationModel();

        for (int i = 0; i < cityList.size(); i++) {
            if (locationModel.getCityName().equals(cityList.get(i).getBaiduCityName())) {
                currentCityModel = cityList.get(i);
                break;
            }
        }

        if (currentCityModel != null) {
            ViewController.setVisible(false, tv_no_city);
            tv_curernt_city.setText(String.valueOf(currentCityModel.getName()));
            relative_current.setEnabled(true);
        } else {
            ViewController.setVisible(true, tv_no_city);
            relative_current.setEnabled(false);
            tv_curernt_city.setText(String.valueOf(cityName));
        }
    }

    /*
     * 简易适配器
     */
    private class MyGridViewAdapter extends MyBaseAdapter<CityModel, GridView> {
        private LayoutInflater inflater;
        private boolean isInternalCity = true;

        /**
         * getView picks its names from the fragment's internal or international list by this flag,
         * so the list passed in must be the matching one for positions to line up.
         */
        public MyGridViewAdapter(Context ct, List<CityModel> list, boolean isInternalCity) {
            super(ct, list);
            inflater = LayoutInflater.from(ct);
            this.isInternalCity = isInternalCity;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row and its cached TextView when one is given; otherwise inflates
            // a new row and stores the holder as its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_remen_city, null);
                holder.id_tv_cityname = (TextView) convertView
                        .findViewById(R.id.id_tv_cityname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (isInternalCity)
                holder.id_tv_cityname.setText(mInternalCitys.get(position).getName());
            else
                holder.id_tv_cityname.setText(mInternationalCitys.get(position).getName());

            return convertView;
        }

        class ViewHolder {
            TextView id_tv_cityname;
        }
    }

    /**
     * Returns the chosen city under the "city" extra with result code 5 and closes the activity;
     * the caller must read that code and key.
     */
    private void onSelectedCity(CityModel cityMode) {
        Intent intent = new Intent();
        intent.putExtra("city", cityMode);
        activity.setResult(5, intent);
        activity.finish();
    }

}
