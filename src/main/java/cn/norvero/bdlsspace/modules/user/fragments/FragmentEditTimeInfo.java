/*
 * Edits one dated entry, either an education item or a work experience item, made of a start date,
 * an end date and a free-text detail, and then adds it or modifies it on the server. onCreate
 * reads a title and an optional model from the arguments. A present model turns on edit mode, and
 * the title decides whether education or experience requests are used. findViews sets default
 * labels and then overwrites them from the model, while the two Calendars seed the date pickers
 * and bound each other's range. A JSONArray success with a matching tag closes the screen through
 * a back press.
 */
package cn.norvero.bdlsspace.modules.user.fragments;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.profile.views.TextViewInfoView;
import cn.norvero.bdlsspace.network.networkUtils.SnackUtils;
import cn.norvero.bdlsspace.network.serverRequests.EducationRequests;
import cn.norvero.bdlsspace.network.serverRequests.ExperienceRequests;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.DateUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.ProfileInfoDetailModel;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于编辑带起止日期的教育经历项，工作经历项
 */

@AnalystInstrumented
public class FragmentEditTimeInfo extends BaseFragment implements View.OnClickListener {


    public static final String TITLE = "title";
    public static final String PROFILE_INFO = "profile_info";
    /**
     * An end date stored with this value is handled like an empty one by prePopulateUI, which then
     * seeds the end calendar with the current date.
     */
    private static String TILL_TODAY_DATE = "0000-00-00";

    private TextViewInfoView tviv_start_date;
    private TextViewInfoView tviv_end_date;
    private EditText et_value;
    /**
     * Holds the chosen start date, starting at now. It is where the start picker opens and the
     * minimum date of the end picker, so the start can never be picked after the end.
     */
    private Calendar startCalender = Calendar.getInstance();
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
            // The picker's monthOfYear follows the same zero-based rule as Calendar.MONTH, which
            // the pickers are opened with, so it passes straight in. For example, 5 March 2020
            // arrives as (2020, 2, 5) and the label shows "2020/03/05".
            startCalender.set(year, monthOfYear, dayOfMonth);
            tviv_start_date.setValue(new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(startCalender.getTime()));
        }
    };
    /**
     * Mirrors startCalender for the end date. It is where the end picker opens and the maximum
     * date of the start picker.
     */
    private Calendar endCalender = Calendar.getInstance();
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
            endCalender.set(year, monthOfYear, dayOfMonth);
            tviv_end_date.setValue(new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(endCalender.getTime()));
        }
    };
    private boolean isEditMode = false;
    private boolean isEducationModel = false;
    private ProfileInfoDetailModel parentModel;
    private String title = "";


    /**
     * Builds the bundle that onCreate reads. The title picks education or experience handling, and
     * a null model means add mode. The model goes in through putSerializable.
     */
    public static Bundle makeArguments(String title, ProfileInfoDetailModel model) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putSerializable(PROFILE_INFO, model);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_info_with_date;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        setHasOptionsMenu(true);// 会调用 onCreateOptionsMenu(Menu menu, MenuInflater inflater)
        if (extras != null) {
            title = extras.getString(TITLE);
            parentModel = (ProfileInfoDetailModel) extras.getSerializable(PROFILE_INFO);
        }
        // Any model that was passed in, whatever its contents, puts the screen into edit mode.
        // Without arguments the title stays "" and the screen is in add mode.
        isEditMode = (parentModel != null);//如果项存在(不为null)设置为编辑模式
        // Only the two education titles select education requests; every other title, including
        // "", uses experience requests.
        isEducationModel = title.equals(getString(R.string.str_update_education)) || title.equals(getString(R.string.str_add_education));
    }//教育经历

    @Override
    public void onResume() {
        super.onResume();
        setTitle(title);
    }

    @Override
    protected void findViews(View view) {
        tviv_start_date = (TextViewInfoView) rootView.findViewById(R.id.tviv_start_date);
        tviv_end_date = (TextViewInfoView) rootView.findViewById(R.id.tviv_end_date);
        //设置对应的项的初始值
        tviv_start_date.setValue(getString(R.string.str_start_date_default_value));
        // The end label defaults to the "till today" text, and the start label defaults to a
        // placeholder that save checks against.
        tviv_end_date.setValue(getString(R.string.str_till_today));
        et_value = (EditText) rootView.findViewById(R.id.et_value);
        // Must run after the views are found, because it writes into them. In edit mode it
        // replaces the defaults set just above.
        prePopulateUI(parentModel);
    }

    /**
     * 使进入页面具有初始模型
     *
     * @param model
     */
    private void prePopulateUI(ProfileInfoDetailModel model) {
        if (model != null) {
            String start_date = model.getStart_date();//获取初始日期
            tviv_start_date.setValue(start_date);
            // Parsing the stored date makes the start picker open on it, and it also sets the end
            // picker's minimum.
            startCalender.setTime(DateUtils.parseToDateComparingFormat(start_date));
            String end_date = model.getEnd_date();
            tviv_end_date.setValue(end_date);
            // The label above keeps the raw stored value. Only the calendar gets today's date, and
            // only when the stored end is empty or equals TILL_TODAY_DATE.
            end_date = (TextUtils.isEmpty(end_date) || end_date.equals(TILL_TODAY_DATE)) ? DateUtils.getCurrentDateString() : end_date;
            endCalender.setTime(DateUtils.parseToDateComparingFormat(end_date));
            et_value.setText(model.getDetail());
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Both date labels route to onClick, which tells them apart by view id.
        ViewController.setListener(tviv_start_date, this);
        ViewController.setListener(tviv_end_date, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Supplies the action_save item. The menu appears because onCreate called
        // setHasOptionsMenu.
        inflater.inflate(R.menu.profile, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_save://编辑的保存按钮
                // In add mode the start date, the end date and the detail are checked in that
                // order, and the first one that fails shows its own snack and sends nothing. The
                // end check compares against the "tap to edit" text, so the "till today" default
                // from findViews counts as a valid end.
                if (!isEditMode) {// 属于添加模式(原项不存在)
                    ProfileInfoDetailModel model = new ProfileInfoDetailModel();
                    String startData = tviv_start_date.getValue();
                    String endData = tviv_end_date.getValue();
                    String detail = et_value.getText().toString();
                    if (!TextUtils.isEmpty(startData) && !getString(R.string.str_start_date_default_value).equals(startData)) {
                        if (!TextUtils.isEmpty(endData) && !getString(R.string.str_tap_to_edit).equals(endData)) {
                            if (!TextUtils.isEmpty(detail)) {
                                model.setStart_date(startData);
                                model.setEnd_date(endData);
                                model.setDetail(detail);
                                if (isEducationModel)
                                    EducationRequests.addEducation(context, this, model);
                                else
                                    ExperienceRequests.addExperience(context, this, model);
                            } else {//显示相关错误
                                SnackUtils.showSnackToast(parentView, R.string.str_blank_detail_warning, true);
                            }
                        } else {
                            SnackUtils.showSnackToast(parentView, R.string.str_blank_end_date_warning, true);
                        }
                    } else {
                        SnackUtils.showSnackToast(parentView, R.string.str_black_start_date_warning, true);
                    }
                } else {
                    // Edit mode skips the add-mode checks. It sends the current label and text
                    // values together with the original entry's id.
                    if (isEducationModel)
                        EducationRequests.modifyEducation(context, this, parentModel.getId(), tviv_start_date.getValue(), tviv_end_date.getValue(), et_value.getText().toString());
                    else
                        ExperienceRequests.modifyExperience(context, this, parentModel.getId(), tviv_start_date.getValue(), tviv_end_date.getValue(), et_value.getText().toString());
                }
                // The save item counts as handled even when validation failed and no request was
                // sent.
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);

        }
        return result;
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view,this);
        switch (view.getId()) {
            case R.id.tviv_end_date:
                // The end picker opens on endCalender and cannot go earlier than startCalender.
                // The start picker below is likewise capped at endCalender.
                DatePickerDialog dialog = DatePickerDialog.newInstance(endDateListener, endCalender.get(Calendar.YEAR), endCalender.get(Calendar.MONTH), endCalender.get(Calendar.DAY_OF_MONTH));
                dialog.setMinDate(startCalender);
                dialog.show(activity.getFragmentManager(), "end_date");
                break;
            case R.id.tviv_start_date:
                DatePickerDialog startTimeDialog = DatePickerDialog.newInstance(startDateListener, startCalender.get(Calendar.YEAR), startCalender.get(Calendar.MONTH), startCalender.get(Calendar.DAY_OF_MONTH));
                startTimeDialog.setMaxDate(endCalender);
                startTimeDialog.show(activity.getFragmentManager(), "start_date");
                break;
            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void onSuccess(String tag, Object callbackType, JSONObject object) {

    }

    @Override
    public void onSuccess(String tag, Object callbackType, String object) {

    }

    @Override
    public void onSuccess(String tag, Object callbackType, JSONArray object) {
        // Only JSONArray responses close the screen, and only for the add or modify tags. The
        // other onSuccess overloads ignore every response.
        if ("submit_education".equals(tag) || "submit_experience".equals(tag) || "modify".equals(tag) || "modify".equals(tag))
            activity.onBackPressed();
    }

}
