/*
 * Runs a sign-up screen that takes a phone number or email, sends a verification code, checks it,
 * then submits a password. A WeChat-linked variant checks the account before sending the code and,
 * once registered, fetches the WeChat profile and downloads its avatar. The screen has three steps
 * sharing one layout, and viewLayoutStatus records the current one; next(), backView() and the
 * network callbacks move between them through updateView(). Requests report back through the
 * onSuccess/onError overloads, which branch on the tag string. The fields username, phoneCode,
 * captcha, type and wechatCode carry input from step to step and are re-read from the views in
 * next() and register().
 */
package cn.norvero.bdlsspace.modules.login.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.ApplicationStateMonitor;
import cn.norvero.bdlsspace.bdls.analyst.AsyncTaskInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.JSONObjectInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.TraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.callbacks.DownloadInterface;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.controllers.DownloadController;
import cn.norvero.bdlsspace.controllers.NavigationController;
import cn.norvero.bdlsspace.controllers.UsernameType;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.dashboard.fragments.FragmentDashboard;
import cn.norvero.bdlsspace.modules.registration.activities.PostRegistrationFragment;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.fragments.FragmentPhoneCodeSelector;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.models.PhoneCode;
import cn.norvero.bdlsspace.network.LoginController;
import cn.norvero.bdlsspace.network.serverRequests.LoginRequest;
import cn.norvero.bdlsspace.network.serverRequests.RegistrationRequests;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;
import cn.norvero.bdlsspace.network.serverRequests.WechatRequests;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.utils.PhoneOrMailFormatCheckUtils;
import cn.norvero.bdlsspace.widget.smscodeinputlayout.VerificationAction;
import cn.norvero.bdlsspace.widget.smscodeinputlayout.VerificationCodeEditText;
import cn.norvero.bdlsspace.widget.view.ClearEditText;

import com.android.volley.VolleyError;
import com.baidu.mapapi.BMapManager;
import com.caltevan.akario.XMPPServiceController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.WechatUserModel;
import com.caltevan.network.parsers.WechatParser;
import com.caltevan.utils.FileTypeTable;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.MD5Util;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.ToastUtil;
import com.caltevan.utils.json.JsonUtils;

import java.io.File;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the network callback interface itself, so every request started here passes this
 * activity as its listener and gets results in the tag-switched onSuccess/onError methods below.
 */
@AnalystInstrumented
public class RegisterV3Activity extends BaseActivity implements View.OnClickListener, NetworkResponseInterface, TraceFieldInterface
{

	/**
	 * Extras keys written by makeArgumentRegister/makeArgumentWeChatRegister and read back in
	 * findViews; a renamed key must change on both sides.
	 */
	private static final String COUNTRYCODE = "COUNTRYCODE";
	private static final String ISMAIL = "ISMAIL";
	private static final String USERNAME = "USERNAME";
	private static final String ISREGISTER = "ISREGISTER";
	private static final String ISWECHAT = "ISWECHAT";
	private static final String WECHATCODE = "WECHATCODE";
	/**
	 * Request code for the phone-code selector, matched in onActivityResult to route the result to
	 * handlePhoneCodeResult.
	 */
	public static final int REQUEST_PHONE_CODE = 100;

	private TextView tv_title;
	private ImageView iv_back;

	private View main_root;
	private File avatarFile = null;
	/**
	 * Download callback passed to the avatar ImageDownloader in the TAG_WECHAT_PROFILE branch; of
	 * its methods, only the String onDownloadFinish acts.
	 */
	private DownloadInterface imageDownloaderInterface = new DownloadInterface()
	{

		public void onDownloadStarted()
		{
		}

		public void onDownloading(int progress)
		{
		}

		public void onDownloadFinish(String result)
		{
			// A failed download gives a null path: there is no avatar to send.
			if (result == null)
			{
				return;
			}
			// Keeps the downloaded file, then passes its path with the current REST user id,
			// converted to a string, to sendFile.
			avatarFile = new File(result);
			sendFile(result, mediaType, "person", 0, StringUtil.convertIntToString(CurrentSession.getCurrentRestUserId()), "avatar");
		}

		public void onDownloadFinish(Bitmap result)
		{
		}
	};

	/**
	 * Static, so it is set when the class loads, before the anonymous download callback above can
	 * read it.
	 */
	private static final String mediaType = FileTypeTable.imageMimeTypeMap.get("jpg");
	/**
	 * Shared input state: written by findViews, next() and register(), then read when building
	 * each request, so a request sees whatever the last of these stored.
	 */
	protected String username;
	protected String captcha;
	protected UsernameType type;
	private boolean isMail = false;
	private boolean isWechat = false;

	/**
	 * Stays null in email mode; sendSms and findViews clear it again so no country code goes with
	 * an email address.
	 */
	protected String phoneCode;
	private TextView tv_county_code;
	private ClearEditText cet_input_account;
	private Button bt_next;
	private View linear_select_phone_code;

	private VerificationCodeEditText et_valid_code;
	private TextView tv_account_content;
	private ClearEditText et_register_input_password,et_register_input_password_confirm,et_register_input_invite_phone;
	private View linear_sms_code;
	private View linear_register_input_password;
	private TextView tv_re_send_code;
	private WechatUserModel model;
	private View linear_input_account;
	private TextView tv_input_account_tip;
	/**
	 * Compared with the "code" field of an HTTP 400 body in onError to pick which dialog to show.
	 */
	public static int FAILED_CODE_400008 = 400008,FAILED_CODE_400010 = 400010; 

	private DialogInterface.OnClickListener onNegativeClickListener = new DialogInterface.OnClickListener()
	{

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
		}

	};

	/**
	 * Used in the dialog shown for error 400008: clears the invite phone, then calls register()
	 * again, which now skips the invite check.
	 */
	private DialogInterface.OnClickListener onPositiveClickListener = new DialogInterface.OnClickListener()
	{

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			et_register_input_invite_phone.setText("");
			register();
		}

	};
	/**
	 * The three screen steps; updateView shows exactly one of the three step containers for each
	 * value.
	 */
	enum ViewRegisterStatus{layout_sms_code,layout_input_account,layout_register_password};
	/**
	 * Only a starting value; findViews always sets the real first step through updateView before
	 * any input.
	 */
	private ViewRegisterStatus viewLayoutStatus = ViewRegisterStatus.layout_sms_code;
	
	private CheckBox check_register_agree;
	private TextView tv_agreement;
	private TextView tv_send_to_destination_tip;
	/**
	 * Empty unless the intent came from makeArgumentWeChatRegister; passed on to the WeChat verify
	 * and register requests.
	 */
	private String wechatCode = "";

	
	public void _nbs_setTrace(AnalystTraceUnit unit)
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		// Tracing is started under the class name; the lifecycle overrides below report events
		// under the same name.
		TraceAnalyst.startTracing(getClass().getName());
	}

	public void onPostCreate(Bundle savedInstanceState) 
	{
		EventTraceAnalyst.onPostCreateEvent(getClass().getName());
		super.onPostCreate(savedInstanceState);
	}

	public void onPostResume() 
	{
		EventTraceAnalyst.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	public void onStart()
	{
		ApplicationStateMonitor.activityStarted(getClass().getName());
		super.onStart();
	}

	public void onStop() 
	{
		ApplicationStateMonitor.activityStopped(getClass().getName());
		super.onStop();
	}
	
	public static Bundle makeArgumentRegister(boolean isWechat,boolean isMail,String username,String coutryCode)
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean(ISWECHAT, isWechat);
		bundle.putBoolean(ISMAIL, isMail);
		bundle.putString(USERNAME, username);
		bundle.putString(COUNTRYCODE, coutryCode);
		return bundle;
	}
	
	/**
	 * Same as makeArgumentRegister with isWechat true and isMail false, plus the WeChat code, so
	 * WeChat sign-up is always phone based.
	 */
	public static Bundle makeArgumentWeChatRegister(String wechatCode,String username,String countryCode)
	{
		Bundle bundle = makeArgumentRegister(true, false, username, countryCode);
		bundle.putString(WECHATCODE, wechatCode);
		return bundle;
	}

	/**
	 * Reads the extras before looking up views, because the title, country-code row and starting
	 * step all depend on isMail, isWechat and username.
	 */
	protected void findViews()
	{
		super.findViews();

		Intent intent = getIntent();
		if(intent != null)
		{
			Bundle bundle = intent.getExtras();
			if(bundle != null)
			{
				isWechat = bundle.getBoolean(ISWECHAT, false);
				isMail = bundle.getBoolean(ISMAIL, false);
				username = bundle.getString(USERNAME, "");
				phoneCode = bundle.getString(COUNTRYCODE,null);
				wechatCode = bundle.getString(WECHATCODE,"");
			}
		}

		main_root = findViewById(R.id.main_root);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		linear_select_phone_code = findViewById(R.id.linear_select_phone_code);
		// Title is set three times in order, so for WeChat the bind-phone title wins over the
		// phone or email title.
		tv_title.setText(R.string.sb_sandbox_phone_register);

		if(isMail)
		{
			phoneCode = null;
			tv_title.setText(R.string.sb_sandbox_email_register);
			ViewController.setVisible(false, linear_select_phone_code);
		}
		else
		{
			ViewController.setVisible(true, linear_select_phone_code);
		}

		if(isWechat)
		{
			tv_title.setText(R.string.title_bind_phone_popup);
		}
		
		linear_sms_code = findViewById(R.id.linear_sms_code);
		tv_account_content = (TextView) findViewById(R.id.tv_account_content);

		et_valid_code = (VerificationCodeEditText) findViewById(R.id.et_valid_code);
		tv_re_send_code = (TextView) findViewById(R.id.tv_re_send_code);
		tv_send_to_destination_tip = (TextView) findViewById(R.id.tv_send_to_destination_tip);
		
		linear_register_input_password = findViewById(R.id.linear_register_input_password);
		et_register_input_password = (ClearEditText) findViewById(R.id.et_register_input_password);
		et_register_input_password_confirm = (ClearEditText) findViewById(R.id.et_register_input_password_confirm);
		et_register_input_invite_phone = (ClearEditText) findViewById(R.id.et_register_input_invite_phone);
		check_register_agree = (CheckBox) findViewById(R.id.check_register_agree);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);

		linear_input_account = findViewById(R.id.linear_input_account);
		linear_select_phone_code = findViewById(R.id.linear_select_phone_code);
		tv_input_account_tip = (TextView) findViewById(R.id.tv_input_account_tip);
		tv_county_code = (TextView) findViewById(R.id.tv_county_code);
		cet_input_account =(ClearEditText) findViewById(R.id.cet_input_account);
		bt_next = (Button) findViewById(R.id.bt_next);
		
		// Prefills the account field and country code from the extras, so later calls to next()
		// read them back unchanged unless the user edits them.
		if(!TextUtils.isEmpty(username))
		{
			cet_input_account.setText(username);
		}
		if(!StringUtil.isNull(phoneCode))
		{
			tv_county_code.setText(phoneCode);
		}
		// Non-WeChat entry starts on the code step and sends the code right away. WeChat without a
		// username asks for the account first; with one it behaves like non-WeChat.
		if(!isWechat)
		{
			updateView(ViewRegisterStatus.layout_sms_code);
			sendSms();
		}
		else
		{
			if(isWechat && TextUtils.isEmpty(username))
			{
				updateView(ViewRegisterStatus.layout_input_account);
			}
			else if(isWechat && !TextUtils.isEmpty(username))
			{
				updateView(ViewRegisterStatus.layout_sms_code);
				sendSms();
			}
			else
			{
				updateView(ViewRegisterStatus.layout_input_account);
			}
		}
	}

	/**
	 * Sends a new code only when ViewsController.countDownTimer is null; this is a shared static,
	 * so while it is set this only shows the code step and no request goes out.
	 */
	private void sendSms()
	{
		if(isMail)
		{
			phoneCode = null;
		}
		// The username type is derived from the text itself and sent with the request, so an
		// edited username changes the request type too.
		type = UsernameType.getType(username);
		if(ViewsController.countDownTimer == null)
		{
			RegistrationRequests.submitRegistration(this, this, username, type, phoneCode);
		}
		else
		{
			updateView(ViewRegisterStatus.layout_sms_code);
		}
	}

	@Override
	protected int getLayoutId() 
	{
		return R.layout.activity_register_v3;
	}

	/**
	 * Both text watchers set bt_next, so whichever field changed last decides whether the button
	 * is enabled.
	 */
	protected void setupListeners()
	{
		super.setupListeners();
		tv_agreement.setOnClickListener(this);
        tv_re_send_code.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_county_code.setOnClickListener(this);
		et_valid_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button at six or more characters: "12345" leaves it disabled,
                // "123456" enables it.
                if (et_valid_code.getText().toString().length() >= 6) {
                    bt_next.setEnabled(true);
                } else {
                    bt_next.setEnabled(false);
                }
            }
        });
		cet_input_account.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (cet_input_account.getText().toString().length() > 0) {
					bt_next.setEnabled(true);
				} else {
					bt_next.setEnabled(false);
				}
			}
		});
		et_valid_code.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
                @Override
                public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void onInputCompleted(CharSequence s) {
                    // Filling the last code box submits verification at once, without pressing
                    // next.
                    captcha = et_valid_code.getText().toString();
					validSmsCodeOk();
                }
            });
	}

	public void onClick(View v)
	{
		// Trace enter/exit wraps the whole switch, so every click is logged, including ones the
		// switch ignores.
		EventTraceAnalyst.onClickEventEnter(v, this);
		switch (v.getId())
		{
			case R.id.bt_next:
			{
				next();
			}
			break;
			case R.id.iv_back:
			{
				backView();
			}
			break;
			case R.id.tv_agreement:
			{
				NavigationController.goToWebView(this, R.string.title_license_agreement, ServerRequest.getLicenseUrl());
			}
			break;
			case R.id.tv_county_code:
			{
				onPhoneCodePressed();
			}
			break;
			case R.id.tv_re_send_code:
            {
                // Resend goes through sendSms, so it is skipped while the shared countdown timer
                // is set.
                sendSms();
            }
            break;
			default:
			break;
		}
		EventTraceAnalyst.onClickEventExit();
	}
	
	private void onPhoneCodePressed() {
		// Opens the selector for a result; the chosen code arrives in onActivityResult under
		// REQUEST_PHONE_CODE.
		Intent intent = DetailActivity.makeIntent(this, FragmentPhoneCodeSelector.class.getName(), null, true);
		startActivityForResult(intent, REQUEST_PHONE_CODE);
	}
	
	/**
	 * Re-reads every field first, so the step handlers below see the current text; phoneCode comes
	 * from the country-code label only outside email mode.
	 */
	private void next()
	{
		username = cet_input_account.getText().toString();
		if(!isMail)
		{
			phoneCode = tv_county_code.getText().toString();
		}
		captcha = et_valid_code.getText().toString();
		type = UsernameType.getType(username);
		if(viewLayoutStatus == ViewRegisterStatus.layout_input_account)
		{
			username = cet_input_account.getText().toString();
			// WeChat sign-up asks the server whether the account exists before any code is sent;
			// checkAccount continues the flow.
			if(isWechat)
			{
				checkAccount();
				return;
			}
			if(isValidate())
			{
				// The code is requested before the step changes; if the countdown is still
				// running, sendSms only shows the code step itself.
				sendSms();
				updateView(ViewRegisterStatus.layout_sms_code);
			}
		}
		else if(viewLayoutStatus == ViewRegisterStatus.layout_sms_code)
		{
			validSmsCodeOk();
		}
		else if(viewLayoutStatus == ViewRegisterStatus.layout_register_password)
		{
			register();
		}
	}
	
	/**
	 * Shows a wait dialog, then asks the server about username/phoneCode. If "user_exist" is true
	 * the activity closes; otherwise the input is validated and a code is sent. On error the
	 * dialog is hidden and views re-enabled.
	 */
	private void checkAccount()
	{
		showWaitDialog();
		LoginRequest.check(this, new LoginRequest.LoginInterface()
		{

			@Override
			public void onSuccess(JSONObject response)
			{
				boolean userExist = JsonUtils.getBoolean(response, "user_exist");
				if(userExist == true)
				{
					finish();
				}
				else
				{
					if(isValidate())
					{
						sendSms();
						updateView(ViewRegisterStatus.layout_sms_code);
					}
				}
				hideWaitDialog();
			}

			@Override
			public void onError(int error, VolleyError volleyError)
			{
				hideWaitDialog();
				enableViews();
			}
		}, username,phoneCode);
	}
	
	/**
	 * Sends the captcha for checking; WeChat adds wechatCode and recomputes type from username
	 * first. The reply comes back through onSuccess or onError.
	 */
	private void validSmsCodeOk()
	{
		if(isWechat)
		{
			type = UsernameType.getType(username);
			RegistrationRequests.verifyCodeForWechatRegistration(RegisterV3Activity.this, RegisterV3Activity.this, username, captcha,type,wechatCode,phoneCode);
		}
		else
		{
			RegistrationRequests.verifyCode(RegisterV3Activity.this, RegisterV3Activity.this, username, captcha, type,phoneCode);
		}
	}
	
	/**
	 * Checks run in order: an invite phone, if given, must pass isChinaPhoneLegal; then username,
	 * matching passwords and the agreement box. The first failure shows a message and stops.
	 */
	private void register()
	{
		// Both passwords are trimmed, so " abc " and "abc" count as equal and the trimmed text is
		// what gets hashed.
		String onePwd = et_register_input_password.getText().toString().trim();
		String twoPwd = et_register_input_password_confirm.getText().toString().trim();
		String invitePhone = this.et_register_input_invite_phone.getText().toString().trim();
		username = cet_input_account.getText().toString();
		if(!StringUtil.isNull(invitePhone))
		{
			if(!PhoneOrMailFormatCheckUtils.isChinaPhoneLegal(invitePhone))
			{
				Toast.makeText(this, GetResourceUtil.getString(this, R.string.str_invalid_phone_number),Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if(isValidate())
		{
			if(confirmInputPassword(onePwd,twoPwd))
			{
				boolean isChecked = check_register_agree.isChecked();
				if(isChecked)
				{
					if(isWechat)
					{
						// The password goes through MD5Util.mmd5 before sending; the raw text is
						// not passed to the request.
						RegistrationRequests.verifyWechatRegistration(RegisterV3Activity.this, RegisterV3Activity.this,username, captcha,MD5Util.mmd5(onePwd), type,wechatCode,phoneCode,invitePhone);
					}
					else
					{
						RegistrationRequests.verifyRegistration(RegisterV3Activity.this, RegisterV3Activity.this,username, captcha,MD5Util.mmd5(onePwd), type,phoneCode,invitePhone);
					}
				}
				else
				{
					Toast.makeText(RegisterV3Activity.this, GetResourceUtil.getString(RegisterV3Activity.this, R.string.sb_sandbox_agree_agreement),Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Records the step first, so backView and next() act on the new step even if a later view call
	 * fails.
	 */
	private void updateView(ViewRegisterStatus status)
	{
		this.viewLayoutStatus = status;
		if(status == ViewRegisterStatus.layout_sms_code)
		{
			et_valid_code.requestFocus();
			ViewController.setVisible(true, linear_sms_code);
			ViewController.setVisible(false, linear_register_input_password);
			ViewController.setVisible(false, linear_input_account);
			ViewController.setVisible(true, tv_account_content);
            // The code step shows which account the code went to.
            tv_account_content.setText(String.valueOf(username));
		}
		else if(status == ViewRegisterStatus.layout_input_account)
		{
			cet_input_account.requestFocus();
			// Email mode hides the country code and uses a text keyboard; phone mode shows it and
			// limits input to digits.
			if(isMail)
			{
				ViewController.setVisible(false, linear_select_phone_code);
				ViewController.setVisible(false,tv_county_code);
				tv_input_account_tip.setText(GetResourceUtil.getString(this, R.string.sb_login_email));
				cet_input_account.setHint(GetResourceUtil.getString(this, R.string.sb_login_email));
				cet_input_account.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			else
			{
				ViewController.setVisible(true, linear_select_phone_code);
				ViewController.setVisible(true,tv_county_code);
				tv_input_account_tip.setText(GetResourceUtil.getString(this, R.string.sb_login_phone));
				cet_input_account.setHint(GetResourceUtil.getString(this, R.string.sb_login_phone));
				cet_input_account.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			ViewController.setVisible(false, linear_sms_code);
			ViewController.setVisible(false, linear_register_input_password);
			ViewController.setVisible(true, linear_input_account);
		}
		else if(status == ViewRegisterStatus.layout_register_password)
		{
			et_register_input_password.requestFocus();
			ViewController.setVisible(false, linear_sms_code);
			ViewController.setVisible(true, linear_register_input_password);
			ViewController.setVisible(false, linear_input_account);
		}
	}
	
	public void onBackPressed()
	{
		backView();
	}
	
	/**
	 * Back from the password step returns to the code step instead of leaving; from the code step
	 * the activity closes; from the account step the default back action runs.
	 */
	private void backView() {
		if(viewLayoutStatus == ViewRegisterStatus.layout_register_password)
		{
			updateView(ViewRegisterStatus.layout_sms_code);
		}
		else if(viewLayoutStatus == ViewRegisterStatus.layout_sms_code)
		{
			finish();
		}
		else if(viewLayoutStatus == ViewRegisterStatus.layout_input_account)
		{
			super.onBackPressed();
		}
		else
		{
			super.onBackPressed();
		}
	}

	public void onSuccess(String tagName, Object cookie, JSONArray responses)
	{

	}

	/**
	 * Branches on the request tag. Branches that return early skip the trailing
	 * hideWaitDialog/enableViews; the isUserAlreadyRegistered calls do that work themselves.
	 */
	public void onSuccess(String tagName, Object cookie, JSONObject response)
	{
		if("submit_registration".equals(tagName))
		{
			ToastUtil.showToastShort(this,  GetResourceUtil.getString(this, R.string.sb_sandbox_phone_send_code_success), Gravity.CENTER);
			// Locks the resend label for a minute after a code is sent.
			ViewsController.disableForOneMin(this, tv_re_send_code);
		}
		else if("TAG_VERIFY_CODE".equals(tagName))
		{
			// An existing user stops the flow on the code step with a message; otherwise the
			// password step is shown.
			if(isUserAlreadyRegistered(response))
			{
				ToastUtil.showToastShort(this, R.string.str_user_exist, Gravity.CENTER);
				return;
			}
			updateView(ViewRegisterStatus.layout_register_password);
		}
		else if("verify_registration".equals(tagName))
		{
			// Only after the login is saved are the registration beans stored in the static
			// FragmentDashboard field and the post-registration screen opened.
			if(LoginController.saveStandardLogin(this, response, this.username,phoneCode))
			{
				FragmentDashboard.registerBeans = JsonUtils.getString(response, "bean_user_register");
				DetailActivityNoCollapsing.openWithFragment(this, PostRegistrationFragment.class.getName(),null,true);
			}
		}
		else if ("TAG_VERIFY_WECHAT_WITHOUT_PASSWORD".equals(tagName))
		{
			// For WeChat, an existing account gets a dialog that offers to log in with this same
			// response.
			if(isUserAlreadyRegistered(response))
			{
				ToastUtil.showToastShort(this, R.string.str_user_exist, Gravity.CENTER);
				showBindSuccessPopup(response);
				return;
			}
			updateView(ViewRegisterStatus.layout_register_password);
		}
		else if("TAG_VERIFY_WECHAT".equals(tagName))
		{
			if(response != null)
			{
				// Beans are stored before the auth check, so they stay set even when auth fails
				// and the branch returns.
				FragmentDashboard.registerBeans = JsonUtils.getString(response, "bean_user_register");
			}		
			boolean isWeichatRegister = LoginController.setAuthFromWechatRegistration(this, response);
			if(!isWeichatRegister)
			{
				hideWaitDialog();
				return;
			}
			WechatRequests.getUserProfile(RegisterV3Activity.this, this);
		}
		else if("TAG_WECHAT_PROFILE".equals(tagName))
		{
			// Without a parsed profile, the avatar step is skipped and the app goes straight home.
			model = WechatParser.parseProfile(response);
			if (model == null)
			{
				goToNewHomePage();
				return;
			}
			DownloadController.ImageDownloader downloadTask = new DownloadController.ImageDownloader(this, main_root, model.getAvatarUrl(),username, imageDownloaderInterface);
			Object[] params = {0};
			// Runs the task through AsyncTaskInstrumentation when it is an AsyncTask; otherwise
			// execute is called directly, with the same single param 0.
			if (downloadTask instanceof AsyncTask)
			{
				AsyncTaskInstrumentation.execute(downloadTask, params);
			}
			else
			{
				downloadTask.execute(params);
			}
			// Runs right after the download is started, not when it ends, since starting the task
			// returns at once.
			baseActivity.checkDisplayName();
		}
		hideWaitDialog();
		enableViews();
	}
	
	/**
	 * The response is captured so the Login button can apply WeChat auth later; if auth fails the
	 * activity closes instead of going home.
	 */
	private void showBindSuccessPopup(final JSONObject response)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.SandboxDialogBox);
		builder.setMessage(R.string.str_wechat_binded_message);
		builder.setTitle(R.string.str_wechat_binded);
		builder.setPositiveButton(R.string.str_login, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if(LoginController.setAuthFromWechatRegistration(RegisterV3Activity.this, response))
				{
					goToNewHomePage();
				}
				else
				{
					finish();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	private void sendFile(String imagePath,String mediaType,String fileName, int fileDuration, String roomJid, String userid)
	{
		if(!StringUtil.isNull(imagePath))
		{
		}
	}

	public void onSuccess(String tagName, Object cookie, String response)
	{

	}

	/**
	 * Only the listed tags get handling here; errors for any other tag change nothing on screen.
	 */
	public void onError(String tagName, Object cookie, int errorCode, VolleyError volleyError)
	{
		if("TAG_VERIFY_CODE".equals(tagName))
		{
			ToastUtil.showToastShort(this, R.string.sb_pay_code_phone_code_error, Gravity.CENTER);
		}
		else if ("TAG_VERIFY_WECHAT".equals(tagName)
				|| "verify_registration".equals(tagName))
		{
			// An HTTP 400 body is decoded with the platform default charset, parsed as JSON, and
			// its "code" and "message" fields choose a dialog. A JSONException is only printed,
			// and the wait dialog is hidden either way.
			if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST)
			{
				try
				{
					String rs = new String(volleyError.networkResponse.data);
					JSONObject resultJson = JSONObjectInstrumentation.init(rs);
					int jsonCode = JsonUtils.getInt(resultJson, "code");
					String msg = JsonUtils.getString(resultJson, "message");
					if(FAILED_CODE_400008 == jsonCode)
					{
						// For code 400008 the dialog shows the server message; the continue button
						// clears the invite phone and retries register(), the other only
						// dismisses.
						showMessageDialog(this, msg, GetResourceUtil.getString(this, R.string.sb_register_continue),GetResourceUtil.getString(this, R.string.sb_register_update_info), onPositiveClickListener, onNegativeClickListener);
					}
					else if(FAILED_CODE_400010 == jsonCode)
					{
						// For code 400010 the dialog gets the message with empty button labels and
						// no listeners.
						showMessageDialog(this, msg, "", "",null, null);
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			hideWaitDialog();
		}
	}

	@Override
	public void onNetworkUnAvailable(String tagName, Object cookie, boolean isUnAvailable)
	{

	}

	/**
	 * Returns true only when the response holds a non-empty "user" object: {} gives false,
	 * {"user":{}} false, {"user":{"id":1}} true. Every path also hides the wait dialog and
	 * re-enables views.
	 */
	protected boolean isUserAlreadyRegistered(JSONObject response)
	{
		boolean isExist = false;

		if (response == null || response.length() == 0)
		{
			hideWaitDialog();
			enableViews();
		}
		else
		{
			JSONObject userObject = JsonUtils.getJsonObject(response, "user");
			if (userObject == null || userObject.length() == 0)
			{
				hideWaitDialog();
				enableViews();
			}
			else
			{
				hideWaitDialog();
				enableViews();
				isExist = true;
			}
		}
		return isExist;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Super runs first so base-class handling still sees every result.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{

			case REQUEST_PHONE_CODE:
			{
				handlePhoneCodeResult(resultCode, data);
			}
			break;

			default:
			{
			}
			break;
		}
	}

	/**
	 * Only result code 1 is handled; an empty or missing code keeps the old label, which next()
	 * later reads into phoneCode.
	 */
	private void handlePhoneCodeResult(int resultCode, Intent data)
	{

		switch (resultCode)
		{
			case 1:
			{
				PhoneCode code = (PhoneCode) data.getSerializableExtra("phone_code");
				if (code != null)
				{
					String codeNumber = code.getCode();
					if (!TextUtils.isEmpty(codeNumber))
					{
						tv_county_code.setText(codeNumber);
					}
				}
			}
			break;

			default:
			{
			}
			break;
		}
	}
	
	/**
	 * Empty either way gives the mismatch message; two equal values return true; two different
	 * non-empty values show the passcode error. For example "abc"/"abd" is false.
	 */
	private boolean confirmInputPassword(String onePwd, String twoPwd) {
		if (StringUtil.isNull(onePwd) || StringUtil.isNull(twoPwd)) {
			ToastUtil.showToastShort(this,GetResourceUtil.getString(this, R.string.str_password_mismatch),Gravity.CENTER);
			return false;
		} 
		else 
		{
			if (TextUtils.equals(onePwd, twoPwd))
			{
				return true;
			} 
			else 
			{
				ToastUtil.showToastShort(this, GetResourceUtil.getString(this, R.string.sb_pay_code_input_passcode_error), Gravity.CENTER);
				return false;
			}
		}
	}
	
	/**
	 * Email mode needs a valid email; otherwise isPhoneLegal must pass. Empty and malformed input
	 * show the same message.
	 */
	private boolean isValidate()
	{
		if(isMail)
		{
			if(StringUtil.isNull(username))
			{
				ToastUtil.showToastShort(this, R.string.str_invalid_phone_email,Gravity.CENTER);
				return false;
			}
			if(!PhoneOrMailFormatCheckUtils.isEmail(username))
			{
				ToastUtil.showToastShort(this, R.string.str_invalid_phone_email, Gravity.CENTER);
				return false;
			}
		}
		else
		{
			
			if(StringUtil.isNull(username))
			{
				ToastUtil.showToastShort(this, R.string.str_invalid_phone_number,Gravity.CENTER);
				return false;
			}
			if(!PhoneOrMailFormatCheckUtils.isPhoneLegal(username))
			{
				ToastUtil.showToastShort(this, R.string.str_invalid_phone_number,Gravity.CENTER);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Turns the flag into one of the two codes handleLogin knows, then returns the base class's
	 * result unchanged.
	 */
	@Override
	public boolean currentUserHaveDisplayName(boolean isDisplayNameExist)
	{
		// 149: logged in, 220: no display name yet
		if(isDisplayNameExist)
		{
			handleLogin(149);
		}
		else
		{
			handleLogin(220);
		}
		return super.currentUserHaveDisplayName(isDisplayNameExist);
	}
	
	/**
	 * handleLogin is called only from currentUserHaveDisplayName, with 149 or 220. Codes 150, 401
	 * and 1005 go to login using BMapManager.getContext(); -1 shows a network message first, then
	 * goes to login.
	 */
	private void handleLogin(int message)
	{
		switch (message)
		{
			// already logged in
			case 149:
			case 163:
			case 221:
			{
				XMPPServiceController.showLog("Background Service already Logged IN");
				goToNewHomePage();
			}
			break;
			
			// no display name yet
			case 220:
			{
				DetailActivityNoCollapsing.openWithFragment(this, PostRegistrationFragment.class.getName(),null,true);
			}
			break;

			case 150:
			case 401:
			case 1005:
			{
				goToLogin(BMapManager.getContext(), null);
			}
			break;
			
			// network unavailable
			case -1:
			{
				ToastUtil.showToastShort(BMapManager.getContext(), R.string.network_unavailable, Gravity.CENTER);
				goToLogin(BMapManager.getContext(), null);
			}
			break;
			
			default:
			break;
		}
	}


}
