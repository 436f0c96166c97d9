/*
 * Shows the outcome of a real-name identity check and offers one follow-up action. onCreate reads
 * a mode code and an optional message from the arguments built by makeArguments. findViews binds
 * the views and immediately renders that mode through showSwitchView. A click on the action link
 * runs gotoPage, which switches on the same stored mode, so the mode is fixed at creation and both
 * the rendering and the click handling depend on it.
 */
package cn.norvero.bdlsspace.modules.authentication.fragments;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.SandboxSharedPreferences;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.menus.enums.SandboxMenuItemKey;
import cn.norvero.bdlsspace.modules.menus.models.CookieInfo;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.modules.menus.models.WebInfo;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;
import cn.norvero.bdlsspace.widget.view.ParseCacheMenu;

import com.caltevan.akario.controller.ViewController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentAuthenticationResult extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Mode codes stored under SHOWVIEW; showSwitchView and gotoPage switch on them. Any other
	 * value leaves the layout as inflated and makes the link do nothing.
	 */
	public static final int AUTHENTICATION_REMAIN_AMOUT = 0;
	public static final int AUTHENTICATION_NO_AMOUNT = 1;
	public static final int AUTHENTICATION_SUCESS = 2;
	public static final int AUTHENTICATION_PENDING = 3;
	
	private View relative_authentication_statue;
	private ImageView iv_status;
	private TextView tv_status;
	private TextView tv_message;
	private TextView tv_link_action;
	private View relative_authentication_pending;
	
	private int showView;
	private static final String SHOWVIEW = "SHOWVIEW";
	private String message;
	private static final String MESSAGE = "MESSAGE";
	
	/**
	 * Pairs with onCreate: the keys written here are the ones read back there, so both must change
	 * together.
	 */
	public static Bundle makeArguments(int showView,String message) {
		Bundle arguments = new Bundle();
		arguments.putInt(SHOWVIEW, showView);
		arguments.putString(MESSAGE, message);
		return arguments;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// Without arguments, or without a SHOWVIEW entry, showView stays 0, which is
		// AUTHENTICATION_REMAIN_AMOUT, so the failure view is shown; message then stays null and
		// its text view is hidden.
		if (arguments != null) {
			showView = arguments.getInt(SHOWVIEW);
			message = arguments.getString(MESSAGE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_authentication_result;
	}

	@Override
	protected void findViews(View view) {
		setTitle(R.string.sb_authentication_real_name);
		relative_authentication_statue = view.findViewById(R.id.relative_authentication_statue);
		relative_authentication_pending = view.findViewById(R.id.relative_authentication_pending);
		iv_status = (ImageView) view.findViewById(R.id.iv_status);
		tv_status = (TextView) view.findViewById(R.id.tv_status);
		tv_message = (TextView) view.findViewById(R.id.tv_message);
		tv_link_action = (TextView) view.findViewById(R.id.tv_link_action);
		// Must run after every findViewById above, because each branch writes to the bound views.
		showSwitchView();
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		tv_link_action.setOnClickListener(this);
	}

	/**
	 * The network and message callbacks required by BaseFragment are left empty, since nothing on
	 * this screen issues a request.
	 */
	@Override
	public void onSuccess(String requestType, Object tag, String response) {
	}

	@Override
	public void onSuccess(String requestType, Object tag, JSONArray response) {
	}

	@Override
	public void onSuccess(String requestType, Object tag, JSONObject response) {
	}

	@Override
	public void handleMessage(Message message) {
		
	}

	/**
	 * Exactly one of the two panels ends up visible. Pending mode shows only the pending panel;
	 * the other three modes show the status panel with an icon, a title, a link label and an
	 * optional message.
	 */
	private void showSwitchView(){
		switch (showView) {
		case AUTHENTICATION_PENDING:
			ViewController.showView(relative_authentication_pending);
			ViewController.hideView(relative_authentication_statue);
			break;
		case AUTHENTICATION_NO_AMOUNT:
			ViewController.showView(relative_authentication_statue);
			ViewController.hideView(relative_authentication_pending);
			iv_status.setImageResource(R.drawable.ic_authentication_fail);
			tv_status.setText(R.string.sb_authentication_result_fail);
			tv_link_action.setText(R.string.sb_authentication_link_back);
			// An empty or null message hides the text view. Otherwise each literal backslash
			// followed by n becomes a real line break, so a received text first\nsecond is shown
			// on two lines.
			if (TextUtils.isEmpty(message)) {
				ViewController.hideView(tv_message);
			}else {
				message = message.replace("\\n", "\n");
				tv_message.setText(String.valueOf(message));
				ViewController.showView(tv_message);
			}
			break;
		case AUTHENTICATION_REMAIN_AMOUT:
			ViewController.showView(relative_authentication_statue);
			ViewController.hideView(relative_authentication_pending);
			iv_status.setImageResource(R.drawable.ic_authentication_fail);
			tv_status.setText(R.string.sb_authentication_result_fail);
			if (TextUtils.isEmpty(message)) {
				ViewController.hideView(tv_message);
			}else {
				message = message.replace("\\n", "\n");
				tv_message.setText(String.valueOf(message));
				ViewController.showView(tv_message);
			}
			// Same panel as the no-amount case; only the link label differs, and here it is set
			// after the message.
			tv_link_action.setText(R.string.sb_authentication_link_info);
			break;
		case AUTHENTICATION_SUCESS:
			ViewController.showView(relative_authentication_statue);
			ViewController.hideView(relative_authentication_pending);
			iv_status.setImageResource(R.drawable.ic_authentication_success);
			tv_status.setText(R.string.sb_authentication_result_success);
			if (TextUtils.isEmpty(message)) {
				ViewController.hideView(tv_message);
			}else {
				message = message.replace("\\n", "\n");
				tv_message.setText(String.valueOf(message));
				ViewController.showView(tv_message);
			}
			tv_link_action.setText(R.string.sb_authentication_link_book);
			break;

		default:
			break;
		}
	}

	/**
	 * Click handling is bracketed by the trace analyst's enter and exit calls, so the event is
	 * recorded around gotoPage.
	 */
	@Override
	public void onClick(View v) {
		EventTraceAnalyst.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.tv_link_action:
			gotoPage();
			break;

		default:
			break;
		}
		EventTraceAnalyst.onClickEventExit();
	}
	
	/**
	 * In pending mode a click does nothing, and both failure modes just close the hosting
	 * activity.
	 */
	private void gotoPage() {
		switch (showView) {
		case AUTHENTICATION_PENDING:
			break;
		case AUTHENTICATION_NO_AMOUNT:
			activity.finish();
			break;
		case AUTHENTICATION_REMAIN_AMOUT:
			activity.finish();
			break;
		case AUTHENTICATION_SUCESS:
			// Success mode looks up the "order" entry of the cached main-menu response and opens
			// its web page in a new detail activity, then closes this one. When the item has no
			// web info, url and cookies stay null and FragmentWebView receives only the item name.
			SandboxMenuItem item = ParseCacheMenu.getMainMenu(SandboxSharedPreferences.getInstance(activity).getMainMenuResponse(), SandboxMenuItemKey.order.toString());
			String url = null;
			ArrayList<CookieInfo> cookies = null;
			WebInfo webInfo = item.getWebInfo();
			if (webInfo != null) {
				url = webInfo.getUrl();
				cookies = webInfo.getCookies();
			}
			DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(), FragmentWebView
			        .makeArguments(url, item.getName(), null, cookies), false);
			activity.finish();
			break;
		default:
			break;
		}

		
	}

}
