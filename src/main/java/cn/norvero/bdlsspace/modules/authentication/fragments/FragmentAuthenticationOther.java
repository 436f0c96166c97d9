/*
 * Runs a passport-based real-name check that needs two photos, built on the media upload support
 * in FragmentMedia. Tapping either photo hides the keyboard, opens the picture source picker and
 * records in isHoldingPhoto which slot was chosen. addNewFileAttachment uploads a file through
 * sendFile, and onUploadFinished puts the download URL and a thumbnail into the recorded slot.
 * validInputContent enables submit once the three text fields and both URLs are set. The request
 * goes out with type "passport", and a pending status or a 400 error code picks the next screen.
 */
package cn.norvero.bdlsspace.modules.authentication.fragments;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;
import cn.norvero.bdlsspace.modules.authentication.model.AuthenticationResultModel;
import cn.norvero.bdlsspace.modules.authentication.parsers.AuthenticationResultParser;
import cn.norvero.bdlsspace.modules.authentication.requests.GetBindAuthenticationServiceRequest;
import cn.norvero.bdlsspace.modules.media.fragments.FragmentMedia;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.utils.KeyBoardUtil;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.FileModel;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.json.JsonUtils;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他证件上传
 */
@AnalystInstrumented
public class FragmentAuthenticationOther extends FragmentMedia implements View.OnClickListener {

    private EditText et_name;
    private EditText et_identity;
    private EditText et_eng_country;

    private ImageView iv_holding_picture;
    private ImageView iv_front_picture;

    private TextView tv_authentication;
    private TextView tv_other_authentication;

    /**
     * Records which photo slot the next finished upload fills: true for the holding photo, false
     * for the front photo. Only the last tap is kept, so an upload that finishes later goes to
     * whichever slot was tapped most recently.
     */
    private boolean isHoldingPhoto = false;

    /**
     * Both URLs stay null until their upload finishes. Each is required before submit is enabled
     * and is sent with the request.
     */
    private String holdingPhotoUrl;
    private String frontPhotoUrl;

    /**
     * The screen is opened with null arguments.
     */
    public static Bundle makeArguments() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_authentication_other;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // All four views route their clicks to onClick, which tells them apart by id.
        ViewController.setListener(iv_holding_picture, this);
        ViewController.setListener(iv_front_picture, this);
        ViewController.setListener(tv_authentication, this);
        ViewController.setListener(tv_other_authentication, this);

        // Each of the three text fields runs validInputContent again on every edit, and finished
        // uploads run it as well.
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

        et_eng_country.addTextChangedListener(new TextWatcher() {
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

    private void validInputContent() {
        // Needs five values present, with no format check on the document number. For example, all
        // text filled in but no front photo uploaded leaves the button disabled.
        if (!StringUtil.isNull(et_name.getText().toString())
                && !StringUtil.isNull(et_identity.getText().toString())
                && !StringUtil.isNull(et_eng_country.getText().toString())
                && !StringUtil.isNull(holdingPhotoUrl) && !StringUtil.isNull(frontPhotoUrl)){
            tv_authentication.setEnabled(true);
        } else {
            tv_authentication.setEnabled(false);
        }
    }

    @Override
    protected void findViews(View view) {

        setTitle(R.string.sb_authentication_real_name);

        et_name = (EditText) view.findViewById(R.id.et_name);
        et_identity = (EditText) view.findViewById(R.id.et_identity);
        et_eng_country = (EditText) view.findViewById(R.id.et_eng_country);

        iv_holding_picture = (ImageView) view.findViewById(R.id.iv_holding_picture);
        iv_front_picture = (ImageView) view.findViewById(R.id.iv_front_picture);

        // setListeners, validInputContent and onUploadFinished dereference these views, so they
        // must be assigned before those run.
        tv_authentication = (TextView) view.findViewById(R.id.tv_authentication);
        tv_other_authentication = (TextView) view.findViewById(R.id.tv_other_authentication);
    }

    @Override
    public void onSuccess(String tag, Object request, JSONArray response) {

    }

    @Override
    public void onSuccess(String tag, Object request, JSONObject response) {

        if (GetBindAuthenticationServiceRequest.TAG_GET_BIND_AUTHENTICATION.equals(tag)) {
            AuthenticationResultModel model = AuthenticationResultParser.psarseAuthenticationResult(response);
            // Only a pending status moves on, to the result screen with AUTHENTICATION_PENDING, and then this
            // activity finishes.
            if (model.getAuthenticationStatus() == AuthenticationResultModel.AuthenticationStatus.pending) {
                DetailActivityNoCollapsing.openWithFragment(activity,
                        FragmentAuthenticationResult.class.getName(),
                        FragmentAuthenticationResult.makeArguments(FragmentAuthenticationResult.AUTHENTICATION_PENDING, null), false);
                activity.finish();
            }
        }
    }

    @Override
    public void onError(String tag, Object request, int code, VolleyError error) {
        // Base error handling runs first, then only bind-authentication replies are looked at
        // further.
        super.onError(tag, request, code, error);
        if (GetBindAuthenticationServiceRequest.TAG_GET_BIND_AUTHENTICATION.equals(tag)) {
            // Only HTTP 400 is examined, and other status codes get only the base handling.
            if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
                try {
                    // The raw response bytes are decoded with the platform default charset and
                    // parsed for "code" and "message".
                    JSONObject responseObject = JSONObjectInstrumentation.init(new String(error.networkResponse.data));
                    int errorCode = JsonUtils.getInt(responseObject, "code");
                    String errorMsg = JsonUtils.getString(responseObject, "message");

                    // Error 400001 opens the REMAIN result screen and keeps this form open, while
                    // 400002 opens NO_AMOUNT and finishes. Any other code, 400003 included, causes
                    // nothing beyond the base handling.
                    if (GetBindAuthenticationServiceRequest.FAILED_CODE_400001 == errorCode) {
                        DetailActivityNoCollapsing.openWithFragment(activity,
                                FragmentAuthenticationResult.class.getName(),
                                FragmentAuthenticationResult.makeArguments(FragmentAuthenticationResult.AUTHENTICATION_REMAIN_AMOUT, errorMsg), false);
                    } else if (GetBindAuthenticationServiceRequest.FAILED_CODE_400002 == errorCode) {
                        DetailActivityNoCollapsing.openWithFragment(activity,
                                FragmentAuthenticationResult.class.getName(),
                                FragmentAuthenticationResult.makeArguments(FragmentAuthenticationResult.AUTHENTICATION_NO_AMOUNT, errorMsg), false);
                        activity.finish();

                    }

                } catch (JSONException e) {
                    // Malformed JSON is only printed, with no message shown to the user.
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
            case R.id.iv_holding_picture:
                // Both photo taps open the same picker, and only the value stored in
                // isHoldingPhoto tells their uploads apart.
                showFocuseViewAndHiddenKeyBoard();
                pictureSourcePickerDialog(0, "authentication", "file").show();
                isHoldingPhoto = true;
                break;
            case R.id.iv_front_picture:
                showFocuseViewAndHiddenKeyBoard();
                pictureSourcePickerDialog(0, "authentication", "file").show();
                isHoldingPhoto = false;
                break;
            case R.id.tv_authentication:
                // Sends without checking the inputs again here. The button's enabled state, set by
                // validInputContent, is the gate this fragment applies.
                requestAuthentication();
                break;
            case R.id.tv_other_authentication:
                DetailActivityNoCollapsing.openWithFragment(activity,
                        FragmentAuthenticationIdentity.class.getName(),
                        FragmentAuthenticationIdentity.makeArguments(), false);
                // Finishing swaps this form for the ID card screen rather than stacking the two.
                activity.finish();
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    /**
     * 显示聚焦view,并且隐藏键盘
     */
    private void showFocuseViewAndHiddenKeyBoard() {
        // 显示图片选择前，如果有显示输入键盘，进行收起
        View focuseView = activity.getWindow().getDecorView().findFocus();
        // Nothing is hidden when no view holds focus.
        if (focuseView != null) {
            KeyBoardUtil.showOrHideKeyBoard(activity, focuseView, false);
        }
    }

    private void requestAuthentication() {

        // Sends the name, the "passport" type, the document number, the country and both uploaded
        // photo URLs, in that order.
        GetBindAuthenticationServiceRequest.getGetBindAuthenticationService(activity, this,
                et_name.getText().toString(),
                "passport",
                et_identity.getText().toString(), et_eng_country.getText().toString(),
                holdingPhotoUrl, frontPhotoUrl);

    }

    /**
     * Upload progress is ignored, so the photo slot changes only when the upload finishes.
     */
    @Override
    protected void handleMediaUploadProgress(FileModel fileModel) {

    }

    @Override
    protected void audioRecordTaskFinished() {

    }

    @Override
    protected void addNewFileAttachment(String filePath, String fileType) {
        // Each picked file is uploaded under "authentication" and tagged with the current user's
        // id as a string.
        sendFile(filePath, fileType, "authentication", 0, String.valueOf(CurrentSession.getCurrentRestUserId()), "file");
    }

    @Override
    protected void onUploadFinished(FileModel fileModel) {

        // The slot is taken from the most recent photo tap. Its thumbnail loads from the download
        // URL with that slot's placeholder drawable, and the URL is stored for the request.
        if (isHoldingPhoto) {
            ImageController.setImageThumbnail(getActivity(), iv_holding_picture , fileModel.getDownloadUrl(), R.drawable.ic_holding_picture);

            holdingPhotoUrl = fileModel.getDownloadUrl();

            // Checking again here lets the button become enabled as soon as the last required
            // photo arrives.
            validInputContent();
        } else {
            ImageController.setImageThumbnail(getActivity(), iv_front_picture , fileModel.getDownloadUrl(), R.drawable.ic_front_picture);
            frontPhotoUrl = fileModel.getDownloadUrl();

            // Same as the holding branch: once the front photo arrives, the button can become
            // enabled.
            validInputContent();
        }
    }
}
