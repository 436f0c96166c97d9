/*
 * Runs a real-name check with a national ID card. Text watchers on the name and ID number fields
 * enable the submit button only when both are filled in and the number passes
 * StringUtil.isValidIddentity. A click sends a bind-authentication request of type "id_card". An
 * authed reply opens the success result screen, and HTTP 400 replies are sorted by the "code" in
 * the body. The other-document link swaps this screen for the passport upload form.
 */
package cn.norvero.bdlsspace.modules.authentication.fragments;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;
import cn.norvero.bdlsspace.modules.authentication.model.AuthenticationResultModel;
import cn.norvero.bdlsspace.modules.authentication.parsers.AuthenticationResultParser;
import cn.norvero.bdlsspace.modules.authentication.requests.GetBindAuthenticationServiceRequest;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.utils.SandboxToastUtil;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;
import com.caltevan.utils.json.JsonUtils;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentAuthenticationIdentity extends BaseFragment implements View.OnClickListener {

    private EditText et_name;
    private EditText et_identity;

    private TextView tv_authentication;
    private TextView tv_other_authentication;

    public static Bundle makeArguments() {
        // The screen is opened with null arguments.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_authentication_identity;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // Both text views route their clicks to onClick, which tells them apart by id.
        ViewController.setListener(tv_authentication, this);
        ViewController.setListener(tv_other_authentication, this);

        // Every edit in either field runs validInputContent again, so the button's enabled state
        // follows the current text.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                validInputContent();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_identity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                validInputContent();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    /**
     * All three checks must pass. For example, a filled name with an ID number that fails
     * isValidIddentity leaves the button disabled, and clearing either field disables it again.
     */
    private void validInputContent() {
        if (!StringUtil.isNull(et_name.getText().toString())
                && !StringUtil.isNull(et_identity.getText().toString())
                && StringUtil.isValidIddentity(et_identity.getText().toString())) {
            tv_authentication.setEnabled(true);
        } else {
            tv_authentication.setEnabled(false);
        }
    }

    @Override
    protected void findViews(View view) {

        setTitle(R.string.sb_authentication_real_name);

        // setListeners and validInputContent dereference these fields, so they must be assigned
        // before those run.
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_identity = (EditText) view.findViewById(R.id.et_identity);
        tv_authentication = (TextView) view.findViewById(R.id.tv_authentication);
        tv_other_authentication = (TextView) view.findViewById(R.id.tv_other_authentication);
    }

    @Override
    public void onSuccess(String tag, Object request, JSONArray response) {

    }

    @Override
    public void onSuccess(String tag, Object request, JSONObject response) {
        // Only bind-authentication replies are handled here, and other tags are ignored.
        if (GetBindAuthenticationServiceRequest.TAG_GET_BIND_AUTHENTICATION.equals(tag)) {

            AuthenticationResultModel model = AuthenticationResultParser.psarseAuthenticationResult(response);
            // Only the authed status moves on. It opens the result screen with
            // AUTHENTICATION_SUCESS and no message, then finishes this activity so that Back does
            // not return to the form. Any other status leaves the form in place.
            if (model.getAuthenticationStatus() == AuthenticationResultModel.AuthenticationStatus.authed) {
                DetailActivityNoCollapsing.openWithFragment(activity,
                        FragmentAuthenticationResult.class.getName(),
                        FragmentAuthenticationResult.makeArguments(FragmentAuthenticationResult.AUTHENTICATION_SUCESS, null), false);
                activity.finish();
            }
        }
    }

    @Override
    public void onError(String tag, Object request, int code, VolleyError error) {
        // Base error handling runs first, then the body of an HTTP 400 reply is inspected.
        super.onError(tag, request, code, error);
        if (GetBindAuthenticationServiceRequest.TAG_GET_BIND_AUTHENTICATION.equals(tag)) {
            // Only HTTP 400 carries a code this fragment reacts to, and other status codes get
            // only the base handling.
            if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
                try {
                    // The raw response bytes are decoded with the platform default charset and
                    // parsed as a JSON object carrying "code" and "message".
                    JSONObject responseObject = JSONObjectInstrumentation.init(new String(error.networkResponse.data));
                    int errorCode = JsonUtils.getInt(responseObject, "code");
                    String errorMsg = JsonUtils.getString(responseObject, "message");

                    // Error 400001 opens the REMAIN result screen with the server message and
                    // keeps this activity open. Error 400002 opens the NO_AMOUNT screen and
                    // finishes it. Error 400003 shows the message as a toast on the form, and any
                    // other code does nothing more.
                    if (GetBindAuthenticationServiceRequest.FAILED_CODE_400001 == errorCode) {
                        DetailActivityNoCollapsing.openWithFragment(activity,
                                FragmentAuthenticationResult.class.getName(),
                                FragmentAuthenticationResult.makeArguments(FragmentAuthenticationResult.AUTHENTICATION_REMAIN_AMOUT, errorMsg), false);

                    } else if (GetBindAuthenticationServiceRequest.FAILED_CODE_400002 == errorCode) {
                        DetailActivityNoCollapsing.openWithFragment(activity,
                                FragmentAuthenticationResult.class.getName(),
                                FragmentAuthenticationResult.makeArguments(FragmentAuthenticationResult.AUTHENTICATION_NO_AMOUNT, errorMsg), false);
                        activity.finish();

                    } else if (GetBindAuthenticationServiceRequest.FAILED_CODE_400003 == errorCode) {
                        SandboxToastUtil.getInstance(activity).showSandboxSimpleToast(errorMsg, null);

                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only printed, so the user sees nothing
                    // beyond the base error handling.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object request, String response) {

    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tv_authentication:
                // This click check covers only emptiness. The ID format test lives in
                // validInputContent, which controls whether the button is enabled.
                if (!StringUtil.isNull(et_name.getText().toString())
                        && !StringUtil.isNull(et_identity.getText().toString())) {
                    requestAuthentication();
                } else {
                    // The toast appears when either field is empty.
                    ToastUtil.showToastShort(activity, R.string.sb_authentication_error_identity);
                }
                break;
            case R.id.tv_other_authentication:
                // 其他证件身份验证
                DetailActivityNoCollapsing.openWithFragment(activity,
                        FragmentAuthenticationOther.class.getName(),
                        FragmentAuthenticationOther.makeArguments(), false);
                // Finishing replaces this screen with the passport form instead of stacking it on
                // top.
                activity.finish();
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    private void requestAuthentication() {

        // Sends the name, the "id_card" type and the ID number, with null for the three trailing
        // values that the passport flow fills with country, holding photo URL and front photo URL.
        GetBindAuthenticationServiceRequest.getGetBindAuthenticationService(activity, this,
                et_name.getText().toString(),
                "id_card",
                et_identity.getText().toString(),
                null, null, null);

    }
}
