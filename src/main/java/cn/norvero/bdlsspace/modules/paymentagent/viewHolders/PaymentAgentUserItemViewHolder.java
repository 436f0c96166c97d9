/*
 * Shows one member as a list row with avatar, name and email, and reports taps on the row's pay
 * text. findViews caches the row's views, and setListeners routes pay taps to onClick. onClick
 * passes the bound model to the listener given at construction. updateView refreshes the row from
 * the model each time it is called.
 */
package cn.norvero.bdlsspace.modules.paymentagent.viewHolders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.models.MemberModel;
import com.caltevan.utils.ImageController;
import com.caltevan.utils.MemberAvatarController;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

@AnalystInstrumented
public class PaymentAgentUserItemViewHolder extends BaseFlexibleViewHolder<MemberModel> {

	private CircleImageView civ_paymentagent;
	private TextView tv_name;
	private TextView tv_email;
	private TextView tv_pay;
	/**
	 * May be null, in which case onClick ignores pay taps.
	 */
	private OnPaymentAgentListener onPaymentAgentListener = null;

	public PaymentAgentUserItemViewHolder(View view, Activity activity, FlexibleAdapter adapter, boolean stickyHeader, OnPaymentAgentListener onPaymentAgentListener) {
		super(view, activity, adapter, stickyHeader);
		this.onPaymentAgentListener = onPaymentAgentListener;
	}

	@Override
	protected void findViews(View view) {
		super.findViews(view);
		civ_paymentagent = (CircleImageView) view.findViewById(R.id.civ_paymentagent);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_email = (TextView) view.findViewById(R.id.tv_email);
		tv_pay = (TextView) view.findViewById(R.id.tv_pay);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		// Only the pay text is registered here, and onClick checks the view id, so other ids fall
		// through untouched.
		tv_pay.setOnClickListener(this);
	}

	@Override
	public void updateView() {
		super.updateView();
		MemberModel member = getModel();
		// With no profile the avatar URL is built from -1, and the default avatar drawable is
		// passed as the fallback image.
		ImageController.setImageThumbnail(activity, civ_paymentagent,
				MemberAvatarController.largeUrl(member.getProfile() != null ? member.getProfile().getUser_id() : -1),
				R.drawable.ic_default_avatar);

		// String.valueOf turns a null name into the text "null" instead of throwing.
		tv_name.setText(String.valueOf(member.getName()));
		// A missing profile shows an empty email, but a profile whose email is null still shows
		// "null".
		tv_email.setText(String.valueOf(member.getProfile() != null ? member.getProfile().getEmail() : ""));
	}

	@Override
	public void onClick(View v) {
		// The enter and exit tracing calls bracket all the click handling, including the base
		// class handling.
		EventTraceAnalyst.onClickEventEnter(v, this);
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_pay:
				if (onPaymentAgentListener != null) {
					// Passes the member currently bound to this row.
					onPaymentAgentListener.onClickPaymentAgentUser(getModel());
				}
				break;
		}
		EventTraceAnalyst.onClickEventExit();
	}

}
