/*
 * Shows the signed-in user's QR code with name, avatar and phone, a line about the reward for a
 * successful invitation, and a button to share a QR link to WeChat contacts or moments. onCreate
 * reads the stored profile and copies the launcher icon as the share thumbnail. Each onResume
 * refreshes the views, starts the same cached QR task as FragmentMyQRCode, and requests the reward
 * value, which arrives in the JSONObject onSuccess. For sharing, a selection hook records the
 * target in shareType, and shareToDismiss sends the link and resets it. onDestroy recycles the
 * thumbnail.
 */
package cn.norvero.bdlsspace.modules.user.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.HtmlStaticUrls;
import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.AnalystTraceUnit;
import cn.norvero.bdlsspace.bdls.analyst.BitmapFactoryInstrumentation;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.bdls.analyst.TraceFieldInterface;
import cn.norvero.bdlsspace.controllers.QRController;
import cn.norvero.bdlsspace.controllers.WechatController;
import cn.norvero.bdlsspace.modules.redBeans.requests.BalanceRequests;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.akario.controller.AsyncTaskController;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.UserProfileModel;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.MemberAvatarController;
import com.caltevan.utils.StringUtil;
import com.caltevan.utils.json.JsonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentMyQRCodeNew extends BaseFragment implements View.OnClickListener {

	/**
	 * Same key string as FragmentMyQRCode, so both screens share one cached QR bitmap per user.
	 */
	private static String	MY_QR				= "MY_QR";
	
	private TextView		btn_share;
	private TextView				tv_generating;
	private ImageView				iv_qr;
	private Bitmap shareBitmap=null;
	private TextView				tv_share_success_content;
	private UserProfileModel		model;
	private CircleImageView			civ_profile_pic;
	private TextView				tv_name;
	private TextView				tv_phone;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_qrcode_new;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.str_my_qr);
		// The profile is looked up by the current REST user id and may be null; updateView handles
		// that case.
		model = sandboxPreferences.getProfileById(context, String.valueOf(CurrentSession.getCurrentRestUserId()));
		Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(activity.getResources(), R.drawable.ic_launcher);
		 // A full-size copy of the launcher icon serves as the share thumbnail; this copy is what
		 // onDestroy recycles.
		 shareBitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		ViewController.setListener(btn_share, this);
	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	protected void findViews(View root) {
		civ_profile_pic = (CircleImageView) root.findViewById(R.id.civ_profile_pic);
		tv_name = (TextView) root.findViewById(R.id.tv_name);
		tv_phone = (TextView) root.findViewById(R.id.tv_phone);
		iv_qr = (ImageView) root.findViewById(R.id.iv_qr);
		tv_generating = (TextView) root.findViewById(R.id.tv_generating);
		btn_share = (TextView) root.findViewById(R.id.btn_share);
		tv_share_success_content = (TextView) root.findViewById(R.id.tv_share_success_content);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateView();
		requestGetRedBeanTip();
	}
	
	public void requestGetRedBeanTip(){
		BalanceRequests.requestGetBeanSuccessInvitation(activity, this);
	}

	private void updateView() {
		// With no profile the name is blank and the avatar URL is built for id -1.
		tv_name.setText(model != null ? model.getName() + "" : "");
		setUserAvatarUrl(MemberAvatarController.largeUrl(model != null ? model.getUser_id() : -1));
		// A missing phone hides the row rather than leaving it empty.
		if (model == null || StringUtil.isNull(model.getPhone())) {
			ViewController.setVisible(false, tv_phone);
		} else {
			ViewController.setVisible(true, tv_phone);
			tv_phone.setText(model.getPhone() + "");
		}
		// This logo is used only on a cache miss. A QR already cached for this user is shown as is.
		AsyncTaskController.startTask(new QrGeneratorTask(String.valueOf(Integer.valueOf(CurrentSession.getCurrentRestUserId())), BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_qr_logo)));
	}

	public void setUserAvatarUrl(String avatarUrl) {
		ImageController.setImageThumbnail(getContext(), civ_profile_pic,
				avatarUrl, R.drawable.ic_default_avatar);
	}

	@Override
	public void onClick(View v) {
		EventTraceAnalyst.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.btn_share:
			 showShareOptionAlert();
			break;
		default:
			break;
		}
		EventTraceAnalyst.onClickEventExit();
	}
	 /**
	  * Holds the target chosen in the share dialog: SHARE_FRIEND for contacts, SHARE_MOMENT for
	  * moments, SHARE_NONE when nothing is pending.
	  */
	 private int shareType=-1;
	 private static final int SHARE_MOMENT=1;
	 private static final int SHARE_FRIEND=2;
	 private static final int SHARE_NONE=-1;
	 @Override
	 protected void shareToWechatFriend(){
		 super.shareToWechatFriend();
		 shareType=SHARE_FRIEND;
	 }
	 
	 @Override
	 protected void shareToWechatSocial(){
			super.shareToWechatSocial();
			shareType=SHARE_MOMENT;
	 }

	 /**
	  * Acts on the choice recorded by the two selection hooks, so a selection must run before
	  * this. The link is QR_SHARE_LINK followed by the user id, and the title is the app name, a
	  * hyphen and the share description. While shareType is SHARE_NONE nothing is sent. Resetting
	  * it afterwards keeps a later plain dismiss from repeating the last share.
	  */
	 @Override
	 protected void shareToDismiss(){
		 super.shareToDismiss();
		 String url=HtmlStaticUrls.QR_SHARE_LINK+CurrentSession.getCurrentRestUserId();
		 String title = GetResourceUtil.getString(activity, R.string.app_name)+"-"+GetResourceUtil.getString(activity, R.string.str_qr_share_description);
		 if(SHARE_FRIEND==shareType){
			 WechatController.shareLinkToWeChatContacts(url, title, GetResourceUtil.getString(activity, R.string.str_qr_share_description), shareBitmap);
		 }else if(SHARE_MOMENT==shareType){
			 WechatController.shareLinkToWeChatMoments(url, title, GetResourceUtil.getString(activity, R.string.str_qr_share_description), shareBitmap);
		 }	
		 shareType=SHARE_NONE;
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
		 * Always returns 1. A cache miss builds the QR from the mobile web base URI and the id,
		 * using the ic_qr_logo bitmap passed in by updateView.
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

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (1 == result.intValue()) {
				setQR(ImageController.getFromMemory(MY_QR + userID));
			}
		}
	}

	/**
	 * Only the reward request is sent from this screen, so this callback and the String one ignore
	 * their input.
	 */
	@Override
	public void onSuccess(String tag, Object object, JSONArray response) {

	}

	@Override
	public void onSuccess(String tag, Object object, JSONObject response) {
		// The integer "value" field is passed as the argument to the str_qr_scan_share_description
		// format, e.g. 5 is formatted into the text. A null response leaves the previous text in
		// place.
		if ("TAG_BEAN_SUCCESS_INVITATION".equals(tag)) {
			if (response != null) {
				int value = JsonUtils.getInt(response, "value");
				tv_share_success_content.setText(String.format(GetResourceUtil.getString(activity, R.string.str_qr_scan_share_description), value) + "");
			}
		}
	}

	@Override
	public void onSuccess(String tag, Object object, String response) {

	}
	/**
	 * Recycles the share thumbnail once; the isRecycled check and the nulling prevent a second
	 * recycle.
	 */
	@Override
	public void onDestroy() {		 
		if(shareBitmap!=null&&!shareBitmap.isRecycled()){
			shareBitmap.recycle();
			shareBitmap=null;
		}
		super.onDestroy();
	}
}
