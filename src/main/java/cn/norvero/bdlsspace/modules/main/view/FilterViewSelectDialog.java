/*
 * Runs the map-mode space filter dialog. Its widgets edit a FilterResultModel that the caller
 * supplies through setFilterResultModel, and closing the dialog hands that model and a text
 * summary to OnFilterListener. changeUi must come after setFilterResultModel: it starts the tag
 * requests for the four grids, picks the visible sections for the model's type ("meeting",
 * "others", "desk" or "office"), and pushes the model's saved values back into the widgets.
 * Switches, radio groups and the price slider write into the model as they change, storing checked
 * view ids, date-string ranges and price bounds, where Integer.MAX_VALUE means no upper limit. Tag
 * responses arrive through onSuccess, which marks saved selections and adds an "unlimited" entry
 * to each grid.
 */
package cn.norvero.bdlsspace.modules.main.view;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.main.fragment.MainMapFragment;
import cn.norvero.bdlsspace.modules.main.model.FilterResultModel;
import cn.norvero.bdlsspace.modules.main.model.MutiTagModel;
import cn.norvero.bdlsspace.modules.main.net.FilterSearchParse;
import cn.norvero.bdlsspace.modules.main.net.FilterSearchRequest;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.widget.view.RangeSeekBar;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.GetResourceUtil;
import com.kyleduo.switchbutton.SwitchButton;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description: 地图模式筛选空间Dialog
 */
@AnalystInstrumented
public class FilterViewSelectDialog extends AppCompatDialog implements View.OnClickListener,
        TimePickerView.OnTimeSelectListener, CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener, RangeSeekBar.OnRangeChangedListener,
        NetworkResponseInterface {

    /**
     * Column count shared by the four tag grids.
     */
    private static final int GRID_COUNT = 5;
    /**
     * Written by the layout listener from calculateSize as a quarter of the building-type grid's
     * width. It is static, so it holds the last measured value across dialog instances.
     */
    public static int rectangle = 0;
    private ImageView tv_select_close;
    private TextView tv_select_result;
    private TextView tv_select_reset;
    private RecyclerView recycle_building_type;
    private RecyclerView recycle_tags;
    private RecyclerView recycle_service;
    private RecyclerView recycle_property;
    private TextView tv_date;
    private RadioButton rent_time_unlimit;
    private RadioButton rent_day_unlimit;
    private RadioButton rb_man_unlimit;
    private SwitchButton switch_watch_favorite;
    private SwitchButton switch_watch_positon;
    private TextView tv_month_min;
    private TextView tv_month_max;
    private View relative_date_select, linear_building_type;
    private SegmentedGroup begin_rent_date_time;
    private SegmentedGroup begin_rent_date_day;
    private SegmentedGroup man_count_date;
    private SegmentedGroup begin_rent_date_time_desk_daily;
    private RangeSeekBar rangeSeekbar;
    private TextView tv_price;
    private View linear_sort_view,linear_rent_desk;
    private View linear_rent_date,linear_my_favorite;
    private View  linear_man_capacity, lienar_rent_price;
    private RadioButton rent_desk_time_unlimit;
    private RadioButton rent_day_week;
    private NestedScrollView scrollview;

    private Activity activity;
    private OnFilterListener onFilterListener;
    private TimePickerView pvTime = null;
    /**
     * Number of steps the slider's 0..100 range is cut into for price mapping: 34 or 31.
     * initRangeRule keeps it in step with isMonthPrice.
     */
    private int partCount = 34;
    /**
     * Last date picked in the picker; initData starts it at the current time.
     */
    private Date date;
    private String beginTime;
    private String endTime;
    private String rentDay;
    private FilterCategoryAdapter buildingTypeAdapter = null;
    private FilterCategoryAdapter tagsAdapter = null;
    private FilterCategoryAdapter buildingServiceAdapter = null;
    private FilterCategoryAdapter propertyAdapter = null;
    /**
     * Shared state that every handler edits. It stays null until setFilterResultModel, and reset,
     * the change handlers and setFilterTip use it without a null check, so it must be set before
     * the user can interact.
     */
    private FilterResultModel filterResultModel;
    /**
     * Starts true and no code in this class assigns it, so filterSearch depends only on a listener
     * being present.
     */
    private boolean isRightNowFilter = true;
    /**
     * Chooses the price band table in setPriceRange: true selects the 34-step table, which reaches
     * 50000, and false the 31-step table, which reaches 2000.
     */
    private boolean isMonthPrice = false;
    private TextView tv_category_building_type;
    /**
     * Summary built by setFilterTip. When it is null or empty, getTextTipStr falls back to a
     * default resource string.
     */
    private String textTipStr;

    /**
     * Delegates to the themed constructor, so the listener is assigned only after the views are
     * built; nothing during construction reads it.
     */
    public FilterViewSelectDialog(Activity context, OnFilterListener listener) {
        this(context, R.style.ShopOrderDialog);
        this.onFilterListener = listener;
    }

    /**
     * Instance field initializers, including the four category listeners, run after super and
     * before this body, so setListener can attach them. findView already ends by calling initData
     * and setListener, so both run a second time here.
     */
    public FilterViewSelectDialog(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
        setContentView(R.layout.view_filter_dialog);

        findView();
        setListener();
        initData();
    }

    /**
     * The dialog keeps this reference and edits the caller's object directly. It must be called
     * before changeUi, reset or any user input.
     */
    public void setFilterResultModel(FilterResultModel result) {
        this.filterResultModel = result;
    }

    /**
     * Puts every widget and the model back to "unlimited": switches off, date today, radio groups
     * on their unlimited buttons, slider at 0..100, and each grid reduced to its sentinel entry.
     * The listener is not notified here; results go out only when the dialog is closed.
     */
    public void reset() {
        switch_watch_positon.setChecked(false);
        filterResultModel.setDeskDaily(false);
        switch_watch_favorite.setChecked(false);
        filterResultModel.setFavorite(false);
        // Today's date goes to both the date label and the model's selected date.
        setRentDate(new Date());
        rent_time_unlimit.setChecked(true);
        rent_day_unlimit.setChecked(true);
        rent_desk_time_unlimit.setChecked(true);
        filterResultModel.setRentDeskResTime(0);
        filterResultModel.setStart("");
        filterResultModel.setEnd("");
        rb_man_unlimit.setChecked(true);
        filterResultModel.setMinAllowedPeople(0);
        filterResultModel.setMaxAllowedPeople(0);
        // At position 100 the right step equals partCount, and both band tables treat that step as
        // having no upper limit, so the price filter becomes 0 to Integer.MAX_VALUE.
        filterResultModel.setRangeMin(0);
        filterResultModel.setRangeMax(100);
        setPriceRange((int) filterResultModel.getRangeMin(), (int) filterResultModel.getRangeMax());
        // With isAll set to true, each call empties the model's selection list and leaves only the
        // Integer.MAX_VALUE sentinel selected in the grid.
        setNewAdapterValue(buildingTypeAdapter.getCategoryModelList(), true, filterResultModel.getBuildingTypeSelectList(), buildingTypeAdapter);
        setNewAdapterValue(tagsAdapter.getCategoryModelList(), true, filterResultModel.getBuildingTagSelectList(), tagsAdapter);
        setNewAdapterValue(buildingServiceAdapter.getCategoryModelList(), true, filterResultModel.getBuildingServiceList(), buildingServiceAdapter);
        setNewAdapterValue(propertyAdapter.getCategoryModelList(), true, filterResultModel.getPropertySelectList(), propertyAdapter);
    }

    /**
     * Puts the count into the result label's format string.
     */
    public void setFilterResultCount(int count) {
        tv_select_result.setText(String.valueOf(String.format(GetResourceUtil.getString(activity, R.string.sb_new_baidu_map_filter_result_count), count)));
    }

    /**
     * Looks up every widget, gives each of the four grids its own FilterCategoryAdapter, and
     * starts the slider in the 31-step mode. It ends by calling initData and setListener, which
     * need these views and adapters to exist.
     */
    public void findView() {
        scrollview = (NestedScrollView) findViewById(R.id.scrollview);
        tv_select_reset = (TextView) findViewById(R.id.tv_select_reset);
        tv_select_result = (TextView) findViewById(R.id.tv_select_result);
        tv_select_close = (ImageView) findViewById(R.id.tv_select_close);
        switch_watch_positon = (SwitchButton) findViewById(R.id.switch_watch_positon);
        switch_watch_favorite = (SwitchButton) findViewById(R.id.switch_watch_favorite);

        relative_date_select = findViewById(R.id.relative_date_select);
        tv_date = (TextView) findViewById(R.id.tv_date);

        begin_rent_date_time = (SegmentedGroup) findViewById(R.id.begin_rent_date_time);
        rent_time_unlimit = (RadioButton) findViewById(R.id.rent_time_unlimit);
        begin_rent_date_day = (SegmentedGroup) findViewById(R.id.begin_rent_date_day);
        rent_day_unlimit = (RadioButton) findViewById(R.id.rent_day_unlimit);
        rent_day_week = (RadioButton) findViewById(R.id.rent_day_week);
        man_count_date = (SegmentedGroup) findViewById(R.id.man_count_date);
        rb_man_unlimit = (RadioButton) findViewById(R.id.rb_man_unlimit);
        begin_rent_date_time_desk_daily = (SegmentedGroup) findViewById(R.id.begin_rent_date_time_desk_daily);
        rent_desk_time_unlimit = (RadioButton) findViewById(R.id.rent_desk_time_unlimit);

        tv_price = (TextView) findViewById(R.id.tv_price);

        tv_month_min = (TextView) findViewById(R.id.tv_month_min);
        tv_month_max = (TextView) findViewById(R.id.tv_month_max);
        rangeSeekbar = (RangeSeekBar) findViewById(R.id.range_seekbar);
        // Starts in the 31-step mode; initUI picks the mode per type later.
        initRangeRule(false);
        tv_price.setText(GetResourceUtil.getString(activity,R.string.sb_new_baidu_map_filter_price_unlime_price));

        // 办公空间类型
        recycle_building_type = (RecyclerView) findViewById(R.id.recycle_building_type);
        // Each grid gets a five-column grid layout, a fresh adapter that setSelectUi fills once
        // tags arrive, and a divider decoration; the three grids below repeat this.
        recycle_building_type.setLayoutManager(new GridLayoutManager(activity, GRID_COUNT));
        buildingTypeAdapter = new FilterCategoryAdapter(activity);
        recycle_building_type.setAdapter(buildingTypeAdapter);
        recycle_building_type.addItemDecoration(new DividerGridItemDecoration(activity));

        // 户型和地标
        recycle_tags = (RecyclerView) findViewById(R.id.recycle_building_tag);
        recycle_tags.setLayoutManager(new GridLayoutManager(activity, GRID_COUNT));
        tagsAdapter = new FilterCategoryAdapter(activity);
        recycle_tags.setAdapter(tagsAdapter);
        recycle_tags.addItemDecoration(new DividerGridItemDecoration(activity));


        // 房间配置
        recycle_service = (RecyclerView) findViewById(R.id.recycle_config);
        recycle_service.setLayoutManager(new GridLayoutManager(activity, GRID_COUNT));
        buildingServiceAdapter = new FilterCategoryAdapter(activity);
        recycle_service.setAdapter(buildingServiceAdapter);
        recycle_service.addItemDecoration(new DividerGridItemDecoration(activity));

        // 楼宇性质
        recycle_property = (RecyclerView) findViewById(R.id.recycle_estate);
        recycle_property.setLayoutManager(new GridLayoutManager(activity, GRID_COUNT));
        propertyAdapter = new FilterCategoryAdapter(activity);
        recycle_property.setAdapter(propertyAdapter);
        recycle_property.addItemDecoration(new DividerGridItemDecoration(activity));

        linear_sort_view = findViewById(R.id.linear_sort_view);
        linear_rent_desk = findViewById(R.id.linear_rent_desk);
        linear_my_favorite = findViewById(R.id.linear_my_favorite);
        linear_rent_date = findViewById(R.id.linear_rent_date);
        linear_man_capacity = findViewById(R.id.linear_man_capacity);
        lienar_rent_price = findViewById(R.id.lienar_rent_price);
        linear_building_type = findViewById(R.id.linear_building_type);
        tv_category_building_type = (TextView) findViewById(R.id.tv_category_building_type);

        tv_select_close.setColorFilter(0xff018edf);

        // The order matters: both calls use views found above, and setListener also needs the four
        // adapters already created.
        initData();
        setListener();

    }

    /**
     * Both modes give the slider the same rules apart from the step count. The method stores the
     * mode so that setPriceRange uses the matching band table.
     */
    private void initRangeRule(boolean isMonthPrice) {
        if (isMonthPrice) {
            partCount = 34;
            rangeSeekbar.setRules(0, 100, 1, partCount);
        } else {
            partCount = 31;
            rangeSeekbar.setRules(0, 100, 1, partCount);
        }
        this.isMonthPrice = isMonthPrice;
    }

    /**
     * Sends clicks, switch toggles, radio-group changes and slider moves to this dialog. Each
     * grid's selection changes go to its own listener, which updates the matching list in the
     * model.
     */
    private void setListener() {
        tv_select_reset.setOnClickListener(this);
        tv_select_close.setOnClickListener(this);

        relative_date_select.setOnClickListener(this);
        switch_watch_positon.setOnCheckedChangeListener(this);
        switch_watch_favorite.setOnCheckedChangeListener(this);

        begin_rent_date_time.setOnCheckedChangeListener(this);
        begin_rent_date_day.setOnCheckedChangeListener(this);
        begin_rent_date_time_desk_daily.setOnCheckedChangeListener(this);
        man_count_date.setOnCheckedChangeListener(this);

        rangeSeekbar.setOnRangeChangedListener(this);

        buildingTypeAdapter.setOnCategoryListener(buildingTypeListener);
        tagsAdapter.setOnCategoryListener(buildingTagsListener);
        buildingServiceAdapter.setOnCategoryListener(buildingServiceListener);
        propertyAdapter.setOnCategoryListener(propertyListener);
    }


    @Override
    public void onClick(View v) {
        // The analytics enter and exit calls wrap the handling of every click.
        EventTraceAnalyst.onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.relative_date_select:
                showTimeDialog();
                break;
            case R.id.tv_select_close:
                // Closing applies the filter: the summary is built and the model goes to the
                // listener before the dialog is dismissed.
                filterSearch();
                dismiss();
                break;
            case R.id.tv_select_reset:
                // Reset changes only the widgets and the model; the listener hears about it when
                // the dialog is closed.
                reset();
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        this.date = date;
        setRentDate(date);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_watch_favorite:
                filterResultModel.setFavorite(isChecked);

                break;
            case R.id.switch_watch_positon:
                // Turning on daily desk mode also clears the price filter: the slider goes back to
                // 0..100 and the base prices to 0 and Integer.MAX_VALUE.
                filterResultModel.setDeskDaily(isChecked);
                if (filterResultModel.isDeskDaily()) {
                    rangeSeekbar.setEnableClose(true);
                    rangeSeekbar.setValue(0, 100);
                    filterResultModel.setRangeMin(0f);
                    filterResultModel.setRangeMax(100f);
                    filterResultModel.setMinBasePrice(0f);
                    filterResultModel.setMaxBasePrice(Integer.MAX_VALUE);
                    // The sections swap only while the map fragment's current status is "desk".
                    // The price label then shows the not-use-price text and the min/max labels are
                    // hidden.
                    if ("desk".equals(MainMapFragment.currentStatusString)) {
                        ViewController.setVisible(true, begin_rent_date_time_desk_daily);
                        ViewController.setVisible(false, begin_rent_date_day);
                        tv_price.setText(GetResourceUtil.getString(activity,R.string.sb_new_baidu_map_filter_price_have_not_use_price));
                        ViewController.setVisible(false, tv_month_min);
                        ViewController.setVisible(false, tv_month_max);

                    }
                } else {
                    // Turning daily mode off keeps the current model prices. It removes the
                    // slider's close option and, for desk, brings back the day group and the
                    // unlimited price text.
                    rangeSeekbar.setEnableClose(false);
                    if ("desk".equals(MainMapFragment.currentStatusString)) {
                        ViewController.setVisible(false, begin_rent_date_time_desk_daily);
                        ViewController.setVisible(true, begin_rent_date_day);
                        tv_price.setText(GetResourceUtil.getString(activity,R.string.sb_new_baidu_map_filter_price_unlime_price));
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        if (R.id.begin_rent_date_time_desk_daily == radioGroup.getId()) {
            // The desk-daily options all start today: "today" ends tomorrow, rent_desk_time_3 ends
            // today plus 4 days, and rent_desk_time_7 ends today plus 8 days, all as yyyy-MM-dd
            // strings.
            if (checkedId == R.id.rent_desk_time_unlimit) {
                filterResultModel.setStart("");
                filterResultModel.setEnd("");
                filterResultModel.setRentDeskResTime(0);
            } else {
                if (checkedId == R.id.rent_desk_time_today) {
                    filterResultModel.setStart(String.valueOf(getDateFormat(new Date(), 0)));
                    filterResultModel.setEnd(String.valueOf(getDateFormat(new Date(), 1)));
                } else if (checkedId == R.id.rent_desk_time_3) {
                    filterResultModel.setStart(String.valueOf(getDateFormat(new Date(), 0)));
                    filterResultModel.setEnd(String.valueOf(getDateFormat(new Date(), 4)));
                } else if (checkedId == R.id.rent_desk_time_7) {
                    filterResultModel.setStart(String.valueOf(getDateFormat(new Date(), 0)));
                    filterResultModel.setEnd(String.valueOf(getDateFormat(new Date(), 8)));
                }
                filterResultModel.setRentDeskResTime(checkedId);
            }
        } else if (R.id.begin_rent_date_time == radioGroup.getId()) {
            if (checkedId == R.id.rent_time_unlimit) {
                filterResultModel.setStart("");
                filterResultModel.setEnd("");
                filterResultModel.setRentResTime(0);
            } else {
                // The half-day options append a time to today's date; for example, the afternoon
                // option gives "<today> 12:00" to "<today> 18:00". The whole-day option spans
                // today to tomorrow with no time.
                if (checkedId == R.id.rent_time_am) {
                    filterResultModel.setStart(getDateFormat(new Date(), 0) + " 8:00");
                    filterResultModel.setEnd(getDateFormat(new Date(), 0) + " 12:00");
                } else if (checkedId == R.id.rent_time_pm) {
                    filterResultModel.setStart(getDateFormat(new Date(), 0) + " 12:00");
                    filterResultModel.setEnd(getDateFormat(new Date(), 0) + " 18:00");
                } else if (checkedId == R.id.rent_time_night) {
                    filterResultModel.setStart(getDateFormat(new Date(), 0) + " 18:00");
                    filterResultModel.setEnd(getDateFormat(new Date(), 0) + " 24:00");
                } else if (checkedId == R.id.rent_time_all) {
                    filterResultModel.setStart(String.valueOf(getDateFormat(new Date(), 0)));
                    filterResultModel.setEnd(String.valueOf(getDateFormat(new Date(), 1)));
                }
                filterResultModel.setRentResTime(checkedId);
            }
        } else if (R.id.begin_rent_date_day == radioGroup.getId()) {
            if (checkedId == R.id.rent_day_unlimit) {
                filterResultModel.setStart("");
                filterResultModel.setEnd("");
                filterResultModel.setRentResDate(0);
            } else {
                // Right now ends at +1. The week option ends at +8 for desk and +15 for office.
                // The month option ends at +34.
                if (R.id.rent_day_rightnow == checkedId) {
                    filterResultModel.setStart(String.valueOf(getDateFormat(new Date(), 0)));
                    filterResultModel.setEnd(String.valueOf(getDateFormat(new Date(), 1)));
                } else if (R.id.rent_day_week == checkedId) {
                    filterResultModel.setStart(String.valueOf(getDateFormat(new Date(), 0)));
                    // getType must be non-null here. A type other than desk or office leaves the
                    // end string set by an earlier choice.
                    if(filterResultModel.getType().equals("desk")){
                        filterResultModel.setEnd(String.valueOf(getDateFormat(new Date(), 8)));
                    }else if(filterResultModel.getType().equals("office")) {
                        filterResultModel.setEnd(String.valueOf(getDateFormat(new Date(), 15)));
                    }
                } else if (R.id.rent_day_month == checkedId) {
                    filterResultModel.setStart(String.valueOf(getDateFormat(new Date(), 0)));
                    filterResultModel.setEnd(String.valueOf(getDateFormat(new Date(), 34)));
                }
                filterResultModel.setRentResDate(checkedId);
            }

        } else if (R.id.man_count_date == radioGroup.getId()) {
            // People-count bands. The pair 0/0 means no limit, and the top band starts at 31 with
            // Integer.MAX_VALUE as its open upper bound.
            if (checkedId == R.id.rb_man_unlimit) {
                filterResultModel.setMinAllowedPeople(0);
                filterResultModel.setMaxAllowedPeople(0);
                filterResultModel.setUseCount(0);

            } else {
                if (checkedId == R.id.rb_man_1_5) {
                    filterResultModel.setMinAllowedPeople(1);
                    filterResultModel.setMaxAllowedPeople(5);

                } else if (checkedId == R.id.rb_man_6_12) {
                    filterResultModel.setMinAllowedPeople(6);
                    filterResultModel.setMaxAllowedPeople(12);

                } else if (checkedId == R.id.rb_man_13_20) {
                    filterResultModel.setMinAllowedPeople(13);
                    filterResultModel.setMaxAllowedPeople(20);

                } else if (checkedId == R.id.rb_man_21_30) {
                    filterResultModel.setMinAllowedPeople(21);
                    filterResultModel.setMaxAllowedPeople(30);

                } else if (checkedId == R.id.rb_man_30_plus) {
                    filterResultModel.setMinAllowedPeople(31);
                    filterResultModel.setMaxAllowedPeople(Integer.MAX_VALUE);
                }
                filterResultModel.setUseCount(checkedId);
            }

        }
    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue) {
        // Only the dialog's own slider is handled. Its left and right values are positions in
        // 0..100.
        if (R.id.range_seekbar == view.getId()) {
            setPriceRange(leftValue, rightValue);
        }
    }

    /**
     * Turns slider positions into step indices and then into price bounds from the active band
     * table, updates the labels, and stores both the bounds and the raw positions. In the 34-step
     * table, steps 0–20 cost 50 each, 21–29 run from 2000 to 10000 in 1000 steps, 30–33 run from
     * 20000 to 50000, and a right step of 34 means no maximum. Example: positions 50 and 80 give
     * steps 17 and 27, so the range is 850 to 8000.
     */
    private void setPriceRange(float leftValue, float rightValue) {
        ViewController.setVisible(true, tv_month_min);
        ViewController.setVisible(true, tv_month_max);

        rangeSeekbar.setValue(leftValue, rightValue);
        // Math.round on the float product; for example, 31 steps at position 40 gives 12.4, which
        // rounds to step 12.
        int lValue = Math.round(partCount * leftValue / 100);
        int rValue = Math.round(partCount * rightValue / 100);
        // A minimum of 0 or a maximum of Integer.MAX_VALUE means no bound on that side. A step
        // that falls outside every band keeps these defaults.
        int minPriceValue = 0;
        int maxPriceValue = Integer.MAX_VALUE;
        if (isMonthPrice) {
            if (lValue >= 0 && lValue <= 20) {
                minPriceValue = lValue * 50;
            }
            if (rValue >= 0 && rValue <= 20) {
                maxPriceValue = rValue * 50;
            }
            if (lValue > 20 && lValue <= 29) {
                minPriceValue = (lValue - 20) * 1000 + 1000;
            }
            if (rValue > 20 && rValue <= 29) {
                maxPriceValue = (rValue - 20) * 1000 + 1000;
            }
            if (lValue > 29 && lValue <= 33) {
                minPriceValue = (lValue - 29) * 10000 + 10000;
            }
            if (rValue > 29 && rValue <= 33) {
                maxPriceValue = (rValue - 29) * 10000 + 10000;
            }
            if (rValue >= 34) {
                maxPriceValue = Integer.MAX_VALUE;
            }

        } else {
            // In the 31-step table, steps 0–20 cost 50 each, 21–30 run from 1100 to 2000 in steps
            // of 100, and a right step of 31 means no maximum. Example: positions 40 and 90 give
            // steps 12 and 28, so the range is 600 to 1800.
            if (lValue >= 0 && lValue <= 20) {
                minPriceValue = lValue * 50;
            }
            if (rValue >= 0 && rValue <= 20) {
                maxPriceValue = rValue * 50;
            }
            if (lValue > 20 && lValue <= 30) {
                minPriceValue = (lValue - 20) * 100 + 1000;
            }
            if (rValue > 20 && rValue <= 30) {
                maxPriceValue = (rValue - 20) * 100 + 1000;
            }
            if (rValue >= 31) {
                maxPriceValue = Integer.MAX_VALUE;
            }
        }
        // There are four label cases. When both sides are open, the unlimited text shows and the
        // bound labels, made visible at the top, are hidden again. Otherwise the "to" text shows,
        // with each bound formatted per month for office and desk types and per hour for other
        // types, and an open maximum shows the unlimited text.
        if (minPriceValue == 0 && maxPriceValue == Integer.MAX_VALUE) {
            ViewController.setVisible(false, tv_month_min);
            ViewController.setVisible(false, tv_month_max);
            tv_price.setText(GetResourceUtil.getString(activity,R.string.sb_new_baidu_map_filter_price_unlime_price));
        } else if (minPriceValue == 0 && maxPriceValue != Integer.MAX_VALUE) {
            tv_price.setText(GetResourceUtil.getString(activity,R.string.sb_new_baidu_map_filter_price_to));
            ViewController.setVisible(true, tv_month_min);
            ViewController.setVisible(true, tv_month_max);
            if ("office".equals(filterResultModel.getType()) || "desk".equals(filterResultModel.getType())) {
                tv_month_min.setText(String.format(GetResourceUtil.getString(activity,R.string.sb_new_baidu_map_filter_price_month), minPriceValue));
            } else {
                tv_month_min.setText(String.format(GetResourceUtil.getString(activity,R.string.sb_new_baidu_map_filter_price_hour), minPriceValue));
            }
            if ("office".equals(filterResultModel.getType()) || "desk".equals(filterResultModel.getType())) {
                tv_month_max.setText(String.format(GetResourceUtil.getString(activity,R.string.sb_new_baidu_map_filter_price_month), maxPriceValue));
            } else {
                tv_month_max.setText(String.format(GetResourceUtil.getString(activity,R.string.sb_new_baidu_map_filter_price_hour), maxPriceValue));
            }

        } else if (minPriceValue != 0 && maxPriceValue != Integer.MAX_VALUE) {
            tv_price.setText(GetResourceUtil.getString(activity,R.string.sb_new_baidu_map_filter_price_to));
            ViewController.setVisible(true, tv_month_min);
            ViewController.setVisible(true, tv_month_max);
            if ("office".equals(filterResultModel.getType()) || "desk".equals(filterResultModel.getType())) {
                tv_month_min.setText(String.format(GetResourceUtil.getString(activity,R.string.sb_new_baidu_map_filter_price_month), minPriceValue));
            } else {
                tv_month_min.setText(String.format(GetResourceUtil.getString(activity,R.string.sb_new_baidu_map_filter_price_hour), minPriceValue));
            }
            if ("office".equals(filterResultModel.getType()) || "desk".equals(filterResultModel.getType())) {
                tv_month_max.setText(String.format(GetResourceUtil.getString(activity,R.string.sb_new_baidu_map_filter_price_month), maxPriceValue));
            } else {
                tv_month_max.setText(String.format(GetResourceUtil.getString(activity,R.string.sb_new_baidu_map_filter_price_hour), maxPriceValue));
            }

        } else if (minPriceValue != 0 && maxPriceValue == Integer.MAX_VALUE) {
            tv_price.setText(GetResourceUtil.getString(activity,R.string.sb_new_baidu_map_filter_price_to));
            ViewController.setVisible(true, tv_month_min);
            ViewController.setVisible(true, tv_month_max);
            if ("office".equals(filterResultModel.getType()) || "desk".equals(filterResultModel.getType())) {
                tv_month_min.setText(String.format(GetResourceUtil.getString(activity,R.string.sb_new_baidu_map_filter_price_month), minPriceValue));
            } else {
                tv_month_min.setText(String.format(GetResourceUtil.getString(activity,R.string.sb_new_baidu_map_filter_price_hour), minPriceValue));
            }
            tv_month_max.setText(GetResourceUtil.getString(activity,R.string.sb_new_baidu_map_filter_price_unlime));
        }
        // The raw positions are stored so that initUI can restore the slider and recompute the
        // prices, possibly under a different step count.
        filterResultModel.setMinBasePrice(minPriceValue);
        filterResultModel.setMaxBasePrice(maxPriceValue);
        filterResultModel.setRangeMin(leftValue);
        filterResultModel.setRangeMax(rightValue);
    }

    /**
     * Rebuilds one model selection list from a grid's items after the list is emptied. With isAll,
     * only the Integer.MAX_VALUE sentinel stays selected. Otherwise the sentinel is deselected and
     * every other selected item is copied in grid order. If none is selected, the sentinel is
     * selected again, which needs the sentinel to be in allValue, as setSelectUi arranges.
     */
    private void setNewAdapterValue(List<MutiTagModel> allValue, boolean isAll,
                                    List<MutiTagModel> selectValue,
                                    RecyclerView.Adapter adapter) {
        selectValue.clear();
        if (isAll) {

            for (MutiTagModel searchConditionModel : allValue) {
                if (Integer.MAX_VALUE == searchConditionModel.getId()) {
                    searchConditionModel.setSelected(true);
                } else {
                    searchConditionModel.setSelected(false);
                }
            }
        } else {
            boolean isHaveSelect = false;
            MutiTagModel mutiTagModelDefautl = null;
            for (MutiTagModel searchConditionModel : allValue) {
                if (Integer.MAX_VALUE == searchConditionModel.getId()) {
                    searchConditionModel.setSelected(false);
                    mutiTagModelDefautl = searchConditionModel;
                } else {
                    if (searchConditionModel.isSelected()) {
                        selectValue.add(searchConditionModel);
                        isHaveSelect = true;
                    } else {
                    	selectValue.remove(searchConditionModel);
                    }
                }
            }
            // For example, when the user deselects the last tag, the model list stays empty and
            // the "unlimited" entry is highlighted again.
            if (!isHaveSelect) {
                mutiTagModelDefautl.setSelected(true);
            }
        }
        // The whole grid is redrawn because selection flags may have changed on many items at
        // once.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Each of the four listeners links one grid's adapter to its selection list in the model. Each
     * one reads filterResultModel at call time, so it follows whatever model was set most
     * recently.
     */
    FilterCategoryAdapter.OnCategoryListener buildingTypeListener = new FilterCategoryAdapter.OnCategoryListener() {
        @Override
        public void onChangeCategory(List<MutiTagModel> categoryModelList, boolean isAll) {
            setNewAdapterValue(categoryModelList, isAll, filterResultModel.getBuildingTypeSelectList(), buildingTypeAdapter);
        }
    };

    FilterCategoryAdapter.OnCategoryListener buildingTagsListener = new FilterCategoryAdapter.OnCategoryListener() {
        @Override
        public void onChangeCategory(List<MutiTagModel> categoryModelList, boolean isAll) {
            setNewAdapterValue(categoryModelList, isAll, filterResultModel.getBuildingTagSelectList(), tagsAdapter);
        }
    };

    FilterCategoryAdapter.OnCategoryListener buildingServiceListener = new FilterCategoryAdapter.OnCategoryListener() {
        @Override
        public void onChangeCategory(List<MutiTagModel> categoryModelList, boolean isAll) {
            setNewAdapterValue(categoryModelList, isAll, filterResultModel.getBuildingServiceList(), buildingServiceAdapter);
        }
    };

    FilterCategoryAdapter.OnCategoryListener propertyListener = new FilterCategoryAdapter.OnCategoryListener() {
        @Override
        public void onChangeCategory(List<MutiTagModel> categoryModelList, boolean isAll) {
            setNewAdapterValue(categoryModelList, isAll, filterResultModel.getPropertySelectList(), propertyAdapter);
        }
    };


    /**
     * Rebuilds the summary before notifying, so that getTextTipStr matches the model handed over.
     * It does nothing when no listener was given.
     */
    public void filterSearch() {
        if (onFilterListener != null && isRightNowFilter) {
            setFilterTip(filterResultModel);
            onFilterListener.onFilterResult(filterResultModel, true);
        }
    }

    /**
     * Builds a picker in which only the year, month and day fields are enabled. It has empty
     * labels, shows as a dialog, and allows dates from today with no end; picks go to
     * onTimeSelect. During construction the model is still null, so setRentDate changes only the
     * label.
     */
    private void initData() {
        Calendar startDate = new GregorianCalendar();
        startDate.setTime(new Date());
        //时间选择器
        pvTime = new TimePickerView.Builder(activity, this)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isDialog(true)
                .setRangDate(startDate, null)
                .build();
        pvTime.setDate(Calendar.getInstance());
        date = new Date();
        setRentDate(date);
    }

    /**
     * Shows the date as yyyy-MM-dd and copies it into the model once a model is set. rentDay keeps
     * the same formatted string.
     */
    private void setRentDate(Date date) {
        tv_date.setText(String.valueOf(new SimpleDateFormat("yyyy-MM-dd").format(date)));
        if (filterResultModel != null) {
            filterResultModel.setSelectDate(date);
        }
        rentDay = getDateFormat(date, 0);
    }

    /**
     * Returns the date moved by the given number of calendar days, formatted as yyyy-MM-dd, so the
     * time of day is dropped. Calendar.add carries over month and year ends, and an offset of 0
     * just formats the date.
     */
    private String getDateFormat(Date date, int day) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, day);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * The null check covers any call made before initData has built the picker.
     */
    private void showTimeDialog() {
        if (pvTime != null) {
            pvTime.show();
        }
    }

    /**
     * Registers a layout listener that recomputes the static rectangle from the building-type
     * grid's width; for example, a width of 1000 pixels gives 250. Each changeUi call adds another
     * such listener.
     */
    private void calculateSize() {
        recycle_building_type.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                rectangle = recycle_building_type.getWidth() / 4;
            }
        });
    }

    /**
     * Call this after setFilterResultModel; with a null model only the size listener is added. It
     * starts the tag requests, with room tags fetched by the model's type id, then lays out the
     * sections for the type, and finally copies the model into the widgets. The grids are filled
     * later, when the responses reach onSuccess.
     */
    public void changeUi() {
        calculateSize();

        if (filterResultModel != null) {
            FilterSearchRequest.getRoomTags(activity, this, filterResultModel.getTypeID());
            requestBuildCategoryTags();

            // Types are compared with equals on getType, so the type must be non-null. An
            // unrecognised type gets no section changes but still goes through initUI.
            if (filterResultModel.getType().equals("meeting")
                    || filterResultModel.getType().equals("others")) {
                showFilterMeetingAndOhters();
            } else if (filterResultModel.getType().equals("desk")) {
                showFilterDesk();
            } else if (filterResultModel.getType().equals("office")) {
                showOffice();
            }
            initUI();
        }

    }

    /**
     * Returns the last summary from setFilterTip, or a default resource string when none was built
     * or the summary came out empty.
     */
    public String getTextTipStr() {
        return TextUtils.isEmpty(textTipStr) ? GetResourceUtil.getString(activity, R.string.sb_sandbox_filter_tip_content)
                : textTipStr;
    }

    /**
     * Joins the active filters with full-width commas in a fixed order: the two switches, the
     * labels of the checked radio buttons found by their stored view ids, the price range, then
     * the tag names from the four lists. The trailing comma is cut off. With no active filters the
     * result is empty, and getTextTipStr then shows the default.
     */
    public void setFilterTip(FilterResultModel filterResultModel) {
        textTipStr = null;
        StringBuffer buffer = new StringBuffer();
        if (filterResultModel.isFavorite()) {
            buffer.append(GetResourceUtil.getString(activity, R.string.sb_sandbox_just_watch_favorite)+"，");
        }
        if (filterResultModel.isDeskDaily()) {
            buffer.append(GetResourceUtil.getString(activity, R.string.sb_sandbox_just_watch_desk)+"，");
        }
        if (filterResultModel.getRentResTime() != 0) {
            // The stored id has to belong to a RadioButton in this dialog's layout, because it is
            // cast and read without a check.
            buffer.append(((RadioButton) findViewById(filterResultModel.getRentResTime())).getText().toString());
            buffer.append("，");
        }
        if (filterResultModel.getRentResDate() != 0) {
            buffer.append(((RadioButton) findViewById(filterResultModel.getRentResDate())).getText().toString());
            buffer.append("，");
        }
        if (filterResultModel.getUseCount() != 0) {
            buffer.append(((RadioButton) findViewById(filterResultModel.getUseCount())).getText().toString());
            buffer.append("，");
        }

        // A set minimum gives "￥min to ￥max", or "￥min to" the unlimited text when there is no
        // maximum. A minimum of zero with a set maximum gives "￥0 to ￥max". With both sides open
        // nothing is added. For example, 850 and 8000 give "￥850 to ￥8000", with the "to" word
        // taken from resources.
        if (filterResultModel.getMinBasePrice() != 0) {
            buffer.append("￥" + (int) filterResultModel.getMinBasePrice());
            buffer.append(" "+GetResourceUtil.getString(activity, R.string.sb_new_baidu_map_filter_price_to)+" ");
            if (filterResultModel.getMaxBasePrice() == Integer.MAX_VALUE) {
                buffer.append(GetResourceUtil.getString(activity, R.string.sb_sandbox_unlimit));
            } else {
                buffer.append("￥" + (int) filterResultModel.getMaxBasePrice());
            }
            buffer.append("，");


        } else if (filterResultModel.getMinBasePrice() == 0
                && filterResultModel.getMaxBasePrice() != Integer.MAX_VALUE) {
            buffer.append("￥" + (int) filterResultModel.getMinBasePrice());
            buffer.append(" "+GetResourceUtil.getString(activity, R.string.sb_new_baidu_map_filter_price_to)+" ");
            buffer.append("￥" + (int) filterResultModel.getMaxBasePrice());
            buffer.append("，");
        }


        //分类
        for (MutiTagModel mutiTagModel : filterResultModel.getBuildingTagSelectList()) {
            buffer.append(mutiTagModel.getName());
            buffer.append("，");
        }

        //楼宇分类
        for (MutiTagModel mutiTagModel : filterResultModel.getBuildingTypeSelectList()) {
            buffer.append(mutiTagModel.getName());
            buffer.append("，");
        }

        //房间配置
        for (MutiTagModel mutiTagModel : filterResultModel.getBuildingServiceList()) {
            buffer.append(mutiTagModel.getName());
            buffer.append("，");
        }

        //楼宇性质
        for (MutiTagModel mutiTagModel : filterResultModel.getPropertySelectList()) {
            buffer.append(mutiTagModel.getName());
            buffer.append("，");
        }
        textTipStr = buffer.toString();
        // Removes the last character, the trailing comma, whenever anything was appended.
        if (!TextUtils.isEmpty(textTipStr)) {
            textTipStr = textTipStr.substring(0, textTipStr.length() - 1);
        }

    }

    /**
     * Copies the model back into the widgets. Stored ids are looked up in the layout, and an id of
     * 0 falls back to the unlimited button. The step count is chosen from the type before
     * setPriceRange runs, so the stored positions are converted with the right table: meeting and
     * others use 31 steps and every other type uses 34.
     */
    private void initUI() {
        switch_watch_favorite.setChecked(filterResultModel.isFavorite());
        switch_watch_positon.setChecked(filterResultModel.isDeskDaily());
        if (filterResultModel.getSelectDate() != null) {
            setRentDate(filterResultModel.getSelectDate());
        }
        // When the check actually changes, the group listener fires and rewrites start and end
        // from today's date; the earlier strings are not restored.
        if (filterResultModel.getRentResTime() != 0) {
            ((RadioButton) findViewById(filterResultModel.getRentResTime())).setChecked(true);
        } else {
            rent_time_unlimit.setChecked(true);
        }

        if (filterResultModel.getRentResDate() != 0) {
            ((RadioButton) findViewById(filterResultModel.getRentResDate())).setChecked(true);
        } else {
            rent_day_unlimit.setChecked(true);
        }

        if (filterResultModel.getUseCount() != 0) {
            ((RadioButton) findViewById(filterResultModel.getUseCount())).setChecked(true);
        } else {
            rb_man_unlimit.setChecked(true);
        }
        if (filterResultModel.getType().equals("meeting")
                || filterResultModel.getType().equals("others")) {
            initRangeRule(false);
        } else {
            initRangeRule(true);
        }
        if (filterResultModel.getType().equals("desk")) {
            // The desk-daily button is restored only in daily mode and only when an id was stored.
            // Otherwise that group keeps its current check.
            if (filterResultModel.isDeskDaily() && filterResultModel.getRentDeskResTime() != 0) {
                ((RadioButton) findViewById(filterResultModel.getRentDeskResTime())).setChecked(true);
            }
        }
        setPriceRange(filterResultModel.getRangeMin(), filterResultModel.getRangeMax());
    }

    /**
     * Three requests with this dialog as the callback. The tag on each response tells onSuccess
     * which grid to fill.
     */
    private void requestBuildCategoryTags() {
        FilterSearchRequest.getBuildingTags(activity, this);
        FilterSearchRequest.getBuildingServiceTag(activity, this);
        FilterSearchRequest.getBuildingPropertys(activity, this);
    }


    /**
     * For meeting and other types: the hour-range time group is shown instead of the day group,
     * people count is shown, the desk section is hidden, and the heading names the type. Guest
     * users of a BaseActivity do not see the favorite section.
     */
    private void showFilterMeetingAndOhters() {
        ViewController.setVisible(false, linear_sort_view);
        ViewController.setVisible(false, linear_rent_desk);
        ViewController.setVisible(true, linear_my_favorite);

        if (activity instanceof BaseActivity && ((BaseActivity) activity).isGuestUser()) {
            ViewController.setVisible(false, linear_my_favorite);
        }
        ViewController.setVisible(true, linear_rent_date);
        ViewController.setVisible(true, linear_man_capacity);
        ViewController.setVisible(true, lienar_rent_price);
        ViewController.setVisible(false, begin_rent_date_time_desk_daily);
        ViewController.setVisible(true, linear_building_type);
        ViewController.setVisible(true, begin_rent_date_time);
        ViewController.setVisible(false, begin_rent_date_day);
        if (filterResultModel.getType().equals("meeting")) {
            tv_category_building_type.setText(GetResourceUtil.getString(activity, R.string.sb_sandbox_building_meeting_multi_select));
        } else if (filterResultModel.getType().equals("others")) {
            tv_category_building_type.setText(GetResourceUtil.getString(activity, R.string.sb_sandbox_building_other_multi_select));
        }
    }

    /**
     * For desk: the day group gets a one-week label, matching the end date of today plus 8 days,
     * and people count is hidden. The day group or the desk-daily group is then shown depending on
     * daily mode.
     */
    private void  showFilterDesk(){
        ViewController.setVisible(false,linear_sort_view);
        ViewController.setVisible(true,linear_rent_desk);
        ViewController.setVisible(true,linear_my_favorite);
        if(activity instanceof  BaseActivity&&((BaseActivity) activity).isGuestUser()){
            ViewController.setVisible(false,linear_my_favorite);
        }
        ViewController.setVisible(true,linear_rent_date);
        ViewController.setVisible(false,linear_man_capacity);
        ViewController.setVisible(true,lienar_rent_price);
        ViewController.setVisible(true,linear_building_type);
        tv_category_building_type.setText(GetResourceUtil.getString(activity,R.string.sb_sandbox_building_desk_multi_select));
        ViewController.setVisible(false,begin_rent_date_time);
        ViewController.setVisible(true,begin_rent_date_day);
        rent_day_week.setText(GetResourceUtil.getString(activity,R.string.sb_sandbox_one_week_inner));
        // changeUi calls this method only for the desk type, so this check passes on that path.
        if("desk".equals(filterResultModel.getType())) {
            if (filterResultModel.isDeskDaily()) {
                ViewController.setVisible(true, begin_rent_date_time_desk_daily);
                ViewController.setVisible(false, begin_rent_date_day);
            } else {
                ViewController.setVisible(false, begin_rent_date_time_desk_daily);
                ViewController.setVisible(true, begin_rent_date_day);
            }
        }
    }
    /**
     * For office: like desk, but people count is shown, the day group is always visible, and the
     * week option gets a two-week label, matching the end date of today plus 15 days.
     */
    private void showOffice(){
        ViewController.setVisible(false, linear_sort_view);
        ViewController.setVisible(false, linear_rent_desk);
        ViewController.setVisible(true, linear_my_favorite);
        if(activity instanceof BaseActivity && ((BaseActivity) activity).isGuestUser()){
            ViewController.setVisible(false, linear_my_favorite);
        }
        ViewController.setVisible(true, linear_rent_date);
        ViewController.setVisible(true, linear_man_capacity);
        ViewController.setVisible(true, lienar_rent_price);
        ViewController.setVisible(true, linear_building_type);
        ViewController.setVisible(false, begin_rent_date_time);
        tv_category_building_type.setText(GetResourceUtil.getString(activity, R.string.sb_sandbox_building_office_multi_select));
        ViewController.setVisible(false, begin_rent_date_time_desk_daily);
        ViewController.setVisible(true, begin_rent_date_day);
        rent_day_week.setText(GetResourceUtil.getString(activity, R.string.sb_sandbox_two_week_inner));
    }



    @Override
    public void onSuccess(String tag, Object orgParamObj, JSONArray jsonArray) {
        if (tag.equals("ROOMTAGS")) {
            processRoomTags(FilterSearchParse.parseRoomTagModelArray(jsonArray));
        } else if (tag.equals("BUILDINGSERVICETAG")) {
            processBuildingService(FilterSearchParse.parseRoomTagModelArray(jsonArray));
        } else if (tag.equals("BUILDINGTAG")) {
            processBuildingTags(FilterSearchParse.parseRoomTagModelArray(jsonArray));
        } else if (tag.equals("BUILDINGPROPERTYS")) {
            processPropertyTags(FilterSearchParse.parsePropertyeModelArray(jsonArray));
        }

    }

    /**
     * Other response shapes, errors and missing network are all ignored, so a request that fails
     * leaves its grid unchanged.
     */
    @Override
    public void onSuccess(String tag, Object orgParamObj, JSONObject jsonObject) {

    }

    @Override
    public void onSuccess(String tag, Object orgParamObj, String resultStr) {

    }

    @Override
    public void onError(String tag, Object paramObj, int httpCode, VolleyError volleyError) {

    }

    @Override
    public void onNetworkUnAvailable(String tag, Object paramObj, boolean isConnectedToInternet) {

    }



    /**
     * Builds the "unlimited" entry. setNewAdapterValue recognises it by its Integer.MAX_VALUE id.
     */
    private MutiTagModel initDefaultUnlimit(boolean isSelected) {
        MutiTagModel categoryModel = new MutiTagModel();
        categoryModel.setId(Integer.MAX_VALUE);
        categoryModel.setName(GetResourceUtil.getString(activity, R.string.sb_sandbox_unlimit));
        categoryModel.setKey("unlimit");
        categoryModel.setSelected(isSelected);
        return categoryModel;
    }

    /**
     * Marks every fetched item whose id matches a saved selection, inserts the sentinel at index
     * 0, selected only when nothing matched, and hands the list to the adapter; the fetched list
     * itself is modified. For example, saved id 3 with fetched ids 1, 3 and 5 marks item 3 and
     * adds an unselected sentinel.
     */
    private void setSelectUi(List<MutiTagModel> allValue, List<MutiTagModel> selectValue,
                             FilterCategoryAdapter adapter) {
        if (filterResultModel != null) {
            boolean isSelected = false;
            for (MutiTagModel mtm : selectValue) {
                for (MutiTagModel mutiTagModel : allValue) {
                    if (mtm.getId() == mutiTagModel.getId()) {
                        mutiTagModel.setSelected(true);
                        isSelected = true;
                    }
                }
            }
            allValue.add(0, initDefaultUnlimit(!isSelected));
            if (adapter != null) {
                adapter.setList(allValue);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each of these four handlers pairs one response with its grid and model list; room tags fill
     * the building-type grid. A null model skips the update.
     */
    private void processRoomTags(List<MutiTagModel> mutiTagModelList) {
        if (filterResultModel != null) {
            setSelectUi(mutiTagModelList, filterResultModel.getBuildingTypeSelectList(), buildingTypeAdapter);
        }
    }

    private void processBuildingTags(List<MutiTagModel> mutiTagModelList) {
        if (filterResultModel != null) {
            setSelectUi(mutiTagModelList, filterResultModel.getBuildingTagSelectList(), tagsAdapter);
        }
    }

    private void processBuildingService(List<MutiTagModel> mutiTagModelList) {
        if (filterResultModel != null) {
            setSelectUi(mutiTagModelList, filterResultModel.getBuildingServiceList(), buildingServiceAdapter);
        }
    }

    private void processPropertyTags(List<MutiTagModel> mutiTagModelList) {
        if (filterResultModel != null) {
            setSelectUi(mutiTagModelList, filterResultModel.getPropertySelectList(), propertyAdapter);
        }
    }

}
