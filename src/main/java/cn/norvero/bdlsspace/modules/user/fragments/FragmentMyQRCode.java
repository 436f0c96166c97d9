/*
 * Shows the signed-in user's own QR code with their name, avatar and a contact line, and opens
 * their profile when the member view is tapped. The profile is read once in onCreate from
 * preferences scoped to the current username. Each onResume then fills the views and starts a
 * background task that returns a cached QR bitmap or builds and caches a new one. The task hands
 * the bitmap back through the memory cache rather than through its return value, and setQR swaps
 * the generating text for the image.
 */
package cn.norvero.bdlsspace.modules.user.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.BitmapFactoryInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.controllers.QRController;
import cn.norvero.bdlsspace.modules.members.views.BasicMemberView;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.UserProfileModel;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.MemberAvatarController;
import com.caltevan.utils.SandboxPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentMyQRCode extends BaseFragment implements View.OnClickListener {
	/**
	 * Memory-cache key for the generated QR, followed by the user's id. The cached bitmap is reused
	 * for that user whatever logo the task is given.
	 */
	private static String			MY_QR	= "MY_QR";
	private TextView				tv_generating;

	private ImageView				iv_qr;
	private BasicMemberView			bmv_user;

	private SandboxPreferences		sandboxPreferences;
	private UserProfileModel		model;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_qrcode;
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sandboxPreferences = SandboxPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
		model = sandboxPreferences.getProfileById(context, String.valueOf(CurrentSession.getCurrentRestUserId()));
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.str_my_qr);
		populateViews();
	}

	@Override
	protected void findViews(View root) {
		iv_qr = (ImageView) root.findViewById(R.id.iv_qr);
		bmv_user = (BasicMemberView) root.findViewById(R.id.bmv_user);
		tv_generating = (TextView) root.findViewById(R.id.tv_generating);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		ViewController.setListener(bmv_user, this);
	}

	private void populateViews() {
		// Without the views or a stored profile, nothing is filled and no QR task starts, so the
		// generating text stays.
		if (iv_qr == null || bmv_user == null || sandboxPreferences == null || model == null) {
			return;
		}
		bmv_user.setName(model.getName());
		Integer id = CurrentSession.getCurrentRestUserId();
		bmv_user.setUserAvatarUrl(MemberAvatarController.largeUrl(id.intValue()));

		String stringID = String.valueOf(id);

		// The description falls back from phone to email to a placeholder string;
		// TextUtils.isEmpty treats null and empty alike.
		String desc = model.getPhone();
		if (TextUtils.isEmpty(desc)) {
			desc = model.getEmail();
			if (TextUtils.isEmpty(desc)) {
				desc = getString(R.string.str_no_email_binded);
			}
		}
		bmv_user.setDesc(desc);

		// This runs on every resume; a cache hit in doInBackground skips regeneration.
		AsyncTaskController.startTask(new QrGeneratorTask(stringID, BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_launcher)));
	}

	@Override
	public void onClick(View v) {
		EventTraceAnalyst.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.bmv_user:
				// Navigation needs a loaded profile; without one the tap does nothing.
				if (model != null) {
					baseActivity.navigateToFragment(new FragmentUserProfile());
				}
				break;
			default:
				break;
		}
		EventTraceAnalyst.onClickEventExit();
	}

	private void setQR(Bitmap bmp) {
		if (bmp == null || iv_qr == null) {
			return;
		}
		iv_qr.setImageBitmap(bmp);
		ViewController.hideView(tv_generating);
	}

	@AnalystInstrumented
	class QrGeneratorTask extends AsyncTask<Object, Void, Integer> implements TraceFieldInterface {
		public AnalystTraceUnit	_nbs_trace;
		private String	userID;
		private Bitmap	logo;

		public void _nbs_setTrace(AnalystTraceUnit traceUnit) {
			try {
				_nbs_trace = traceUnit;
			} catch (Exception e) {
			}
		}

		QrGeneratorTask(String userID, Bitmap logo) {
			this.userID = userID;
			this.logo = logo;
		}

		/**
		 * The key is MY_QR plus the id, e.g. "MY_QR42" for user 42. On a miss, the QR is generated
		 * from content built from the mobile web base URI and the id, with the given logo, and is
		 * stored under that key. The result is always 1.
		 */
		@Override
		protected Integer doInBackground(Object... params) {
			Bitmap bitmap = ImageController.getFromMemory(MY_QR + userID);
			if (bitmap == null) {
				bitmap = QRController.generateQR(QRController.compileMemberQRContentById(ServerRequest.getMobileWebUriBuilder().toString(), userID), logo);
				ImageController.addToMemory(MY_QR + userID, bitmap);
			}
			return 1;
		}

		/**
		 * The bitmap is read from the cache again here. If it was evicted in between, setQR gets
		 * null and returns, leaving the generating text visible.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (1 == result.intValue()) {
				setQR(ImageController.getFromMemory(MY_QR + userID));
			}
		}
	}

	/**
	 * This screen sends no server requests, so its response callbacks are left empty.
	 */
	@Override
	public void onSuccess(String tag, Object object, JSONArray response) {

	}

	@Override
	public void onSuccess(String tag, Object object, JSONObject response) {

	}

	@Override
	public void onSuccess(String tag, Object object, String response) {

	}
}
