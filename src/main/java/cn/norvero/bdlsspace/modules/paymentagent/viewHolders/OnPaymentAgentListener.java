/*
 * Callback that receives a row's member when its pay action is tapped.
 */
package cn.norvero.bdlsspace.modules.paymentagent.viewHolders;

import com.caltevan.models.MemberModel;

public interface OnPaymentAgentListener {
	void onClickPaymentAgentUser(MemberModel friend);
}
