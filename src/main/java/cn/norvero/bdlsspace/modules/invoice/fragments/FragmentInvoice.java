/*
 * Screen for requesting an invoice against the user's invoice balance, with a header for the
 * current user and a form for quantity, title, type, address, name and phone. On resume it first
 * draws cached values from SandboxPreferences, then refreshData sends three requests whose replies
 * come back through the onSuccess overloads. Those replies are told apart by TAG, written back to
 * the cache and pushed into the views. Every edit to a text field re-runs validation to toggle the
 * submit button. Submitting posts the form, locks the inputs, and on success shows a dialog that
 * leaves the screen.
 */
package cn.norvero.bdlsspace.modules.invoice.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.invoice.adapters.InvoiceTypesAdapter;
import cn.norvero.bdlsspace.modules.invoice.views.RentablePropertyView;
import cn.norvero.bdlsspace.modules.members.views.BasicMemberView;
import cn.norvero.bdlsspace.network.serverRequests.InvoiceRequests;
import cn.norvero.bdlsspace.network.serverRequests.UserAccountRequests;
import cn.norvero.bdlsspace.network.serverRequests.UserProfileRequests;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.InvoiceTypeModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.network.parsers.InvoiceTypeParser;
import com.caltevan.network.parsers.UserProfileParser;
import com.caltevan.utils.MemberAvatarController;
import com.caltevan.utils.SandboxPreferences;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentInvoice extends BaseFragment implements View.OnClickListener, TextWatcher {

    /**
     * Header showing avatar and name, filled by updateCurrentUser.
     */
    private BasicMemberView bmv_current_user;

    /**
     * Shows the balance text set in updateInvoiceBalance.
     */
    private RentablePropertyView rpv_invoice_max_quantity;
    private EditText et_invoice_quantity;
    private EditText et_invoice_title;
    private Spinner sp_invoice_type;
    private EditText et_invoice_address;
    private EditText et_invoice_name;
    private EditText et_invoice_phone;
    private Button bt_submit;

    /**
     * Per-user cache of invoice types, balance and profiles, created in onCreate; findViews and
     * onResume read it, so it must be set before them.
     */
    private SandboxPreferences sandboxPreferences;
    /**
     * Backing list for the spinner adapter; category replies clear and refill this same instance
     * so the adapter sees the new rows.
     */
    private List<InvoiceTypeModel> invoiceTypes = new ArrayList<InvoiceTypeModel>();
    private SpinnerAdapter invoiceTypesAdapter;

    /**
     * Latest known balance, used as the upper limit for the quantity; it is 0 until
     * updateInvoiceBalance first runs.
     */
    private float total = 0f;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invoice;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sandboxPreferences = SandboxPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    protected void findViews(View parent) {
        bmv_current_user = (BasicMemberView) parent.findViewById(R.id.bmv_current_user);
        bmv_current_user.showDesc(false);

        rpv_invoice_max_quantity = (RentablePropertyView) parent.findViewById(R.id.rpv_invoice_max_quantity);
        et_invoice_quantity = (EditText) parent.findViewById(R.id.et_invoice_quantity);
        et_invoice_title = (EditText) parent.findViewById(R.id.et_invoice_title);
        sp_invoice_type = (Spinner) parent.findViewById(R.id.sp_invoice_type);
        et_invoice_address = (EditText) parent.findViewById(R.id.et_invoice_address);
        et_invoice_name = (EditText) parent.findViewById(R.id.et_invoice_name);
        et_invoice_phone = (EditText) parent.findViewById(R.id.et_invoice_phone);
        bt_submit = (Button) parent.findViewById(R.id.bt_submit);

        // Seeds the spinner from cached types so it has entries before the categories reply
        // arrives.
        invoiceTypes.addAll(sandboxPreferences.getInvoiceTypes());
        invoiceTypesAdapter = new InvoiceTypesAdapter(activity, invoiceTypes);
        sp_invoice_type.setAdapter(invoiceTypesAdapter);
        // Submit starts disabled; only onTextChanged can enable it.
        ViewsController.disableSandboxRedButton(context, bt_submit);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.str_fapiaos);

        // Cached balance and profile are shown at once, then refreshData fetches fresh ones that
        // overwrite them in onSuccess.
        updateInvoiceBalance(sandboxPreferences.getInvoiceBalance());
        // The profile is keyed by the REST user id as a string, the same key saveUserProfile uses
        // in onSuccess.
        updateCurrentUser(sandboxPreferences.getProfileById(context, String.valueOf(CurrentSession.getCurrentRestUserId())));
        refreshData();
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        ViewController.setListener(bt_submit, this);

        // Each of the five inputs reports to this watcher, so any edit re-runs the check in
        // onTextChanged.
        et_invoice_title.addTextChangedListener(this);
        et_invoice_quantity.addTextChangedListener(this);
        et_invoice_address.addTextChangedListener(this);

        et_invoice_name.addTextChangedListener(this);
        et_invoice_phone.addTextChangedListener(this);
    }

    @Override
    public void handleMessage(Message msg) {
        // no implement
    }

    @Override
    public void onClick(final View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.bt_submit:
                try {
                    // Quantity text such as "12.50" is sent as 12.5f, and the type is the
                    // adapter's item id for the selected row, cast to int.
                    InvoiceRequests.postInvoice(activity, this, Float.valueOf(getQuantity()),
                            gettitle(), (int)sp_invoice_type.getSelectedItemId(), getAddress(),
                            getName(), getPhone());
                    // Inputs stay locked while the post is pending; only the POST_INVOICE success
                    // branch re-enables them.
                    disableViews();
                    showWaitDialog();
                } catch (Exception e) {

                }
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void onSuccess(String TAG, Object TAG_extra, JSONArray response) {
        if ("GET_INVOICE_CATEGORIES".equals(TAG)) {
            // The raw JSON is cached so findViews can seed the spinner on a later visit.
            sandboxPreferences.saveInvoiceTypes(response.toString());
            invoiceTypes.clear();
            invoiceTypes.addAll(InvoiceTypeParser.parseInvoiceTypes(response));
            // Setting the same adapter again makes the spinner rebuild from the refilled list.
            sp_invoice_type.setAdapter(invoiceTypesAdapter);
            hideWaitDialog();
        }
    }

    @Override
    public void onSuccess(String TAG, Object TAG_extra, JSONObject response) {
        if ("TAG_GET_USER_INVOICE_BALANCE".equals(TAG)) {
            // The balance is read as a double and narrowed to float, then cached and shown, which
            // also moves the quantity limit.
            float invoiceBalance = (float) JsonUtils.getDouble(response, "balance");
            sandboxPreferences.saveInvoiceBalance(invoiceBalance);
            updateInvoiceBalance(invoiceBalance);
            hideWaitDialog();
        } else if ("POST_INVOICE".equals(TAG)) {
            enableViews();
            showMessageDialog(activity, -1, R.string.str_request_fapiao, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.onBackPressed();
                }
            });
            hideWaitDialog();
        } else if ("verify_basic_profile".equals(TAG)) {
            // Parsed for the header, while the raw JSON is cached under the same id key that
            // onResume reads.
            UserProfileModel userProfile = UserProfileParser.parseProfile(context, response);
            sandboxPreferences.saveUserProfile(context, String.valueOf(CurrentSession.getCurrentRestUserId()), response);
            updateCurrentUser(userProfile);
            hideWaitDialog();
        }
    }

    @Override
    public void onSuccess(String TAG, Object TAG_extra, String response) {

    }

    @Override
    protected void disableViews() {
        super.disableViews();
        ViewsController.disableView(et_invoice_quantity);
        ViewsController.disableView(et_invoice_title);
        ViewsController.disableView(et_invoice_address);
        ViewsController.disableView(et_invoice_name);
        ViewsController.disableView(et_invoice_phone);
        ViewsController.disableView(bt_submit);
    }

    @Override
    protected void enableViews() {
        super.enableViews();
        ViewsController.enableView(et_invoice_quantity);
        ViewsController.enableView(et_invoice_title);
        ViewsController.enableView(et_invoice_address);
        ViewsController.enableView(et_invoice_name);
        ViewsController.enableView(et_invoice_phone);
        ViewsController.enableView(bt_submit);
    }

    /**
     * The three requests are sent together, and each matching onSuccess branch calls
     * hideWaitDialog for its own reply.
     */
    private void refreshData() {
        UserAccountRequests.getUserInvoiceBalance(activity, this);
        InvoiceRequests.getInvoiceCategories(activity, this);
        UserProfileRequests.retrieveBasicProfile(activity, this, CurrentSession.getCurrentRestUserId());
        showWaitDialog();
    }

    private void updateCurrentUser(UserProfileModel userProfile) {
        // A null profile, for example when nothing is cached yet, clears the header to no avatar
        // and an empty name.
        if (null == userProfile) {
            bmv_current_user.setUserAvatarUrl(null);
            bmv_current_user.setName("");
        } else {
            // The avatar URL is built from the user id rather than read from a profile field.
            bmv_current_user.setUserAvatarUrl(
                    MemberAvatarController.largeUrl(userProfile.getUser_id()));
            bmv_current_user.setName(userProfile.getName());
        }
    }

    private void updateInvoiceBalance(float total) {
        // Storing the value here also sets the limit checked by isInvoiceAmountGreaterThanTotal,
        // but the button state is only rechecked on the next text edit.
        this.total = total;
        rpv_invoice_max_quantity.setValue(getString(
                R.string.str_fapiaos_desc, StringUtil.getTwoDecimalPositionFormattedString(total)));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Submit is enabled only when all five fields are non-empty, the quantity parses and does
        // not exceed total, and the phone is non-empty. With total 100, "100" passes, while "150"
        // or "abc" disables it.
        if (isAnyFieldEmpty()
                || isInvoiceAmountGreaterThanTotal()
                || !isValidPhone(getPhone())) {
            ViewsController.disableSandboxRedButton(context, bt_submit);
        } else {
            ViewsController.enableSandboxRedButton(context, bt_submit);
        }
    }

    /**
     * Accepts any non-empty text; there is no format check.
     */
    private boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Every getter trims its text, so a field holding only spaces counts as empty.
     */
    private String getQuantity() {
        return et_invoice_quantity.getText().toString().trim();
    }

    private String gettitle() {
        return et_invoice_title.getText().toString().trim();
    }


    private String getAddress() {
        return et_invoice_address.getText().toString().trim();
    }

    private String getPhone() {
        return et_invoice_phone.getText().toString().trim();
    }

    private String getName() {
        return et_invoice_name.getText().toString().trim();
    }

    private boolean isAnyFieldEmpty() {
        return getQuantity().length() <= 0
                || gettitle().length() <= 0
                || getAddress().length() <= 0
                || getPhone().length() <= 0
                || getName().length() <= 0;
    }

    private boolean isInvoiceAmountGreaterThanTotal() {
        try {
            // Empty text returns false here because isAnyFieldEmpty already covers it. A value
            // equal to total is allowed.
            return !getQuantity().isEmpty() && Float.valueOf(getQuantity()) > this.total;
        } catch (NumberFormatException e) {
            // Text that cannot be parsed counts as over the limit, which keeps submit disabled.
            return true;
        }
    }
}
