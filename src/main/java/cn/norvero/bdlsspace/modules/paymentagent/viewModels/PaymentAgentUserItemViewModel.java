/*
 * Wraps a member as a list item for the flexible adapter. It names the row layout and creates the
 * payment-agent row holder with the listener it was given. Two items are equal when their members
 * share an id.
 */
package cn.norvero.bdlsspace.modules.paymentagent.viewModels;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.paymentagent.viewHolders.OnPaymentAgentListener;
import cn.norvero.bdlsspace.modules.paymentagent.viewHolders.PaymentAgentUserItemViewHolder;
import cn.norvero.bdlsspace.ui.viewModels.BaseViewModel;

import com.caltevan.models.MemberModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * <h2>PaymentAgentUserItemViewModel</h2>
 * <p/>
 * 支付代理商头像item 模型
 */
public class PaymentAgentUserItemViewModel extends BaseViewModel<PaymentAgentUserItemViewHolder, MemberModel> {
	/**
	 * Handed unchanged to every holder this item creates, and it may be null.
	 */
	private OnPaymentAgentListener onPaymentAgentListener;

	public PaymentAgentUserItemViewModel(Activity activity, MemberModel item,OnPaymentAgentListener onPaymentAgentListener) {
		super(activity, item);
		this.onPaymentAgentListener = onPaymentAgentListener;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.item_payment_agent_user;
	}

	@Override
	protected PaymentAgentUserItemViewHolder makeViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
		// attachToRoot is false because the list attaches row views itself, and the false after
		// adapter is the sticky-header flag.
		return new PaymentAgentUserItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), activity, adapter, false,onPaymentAgentListener);
	}

	@Override
	public boolean equals(Object object) {
		boolean result = false;
		// Equality holds only when both members are non-null and their ids match. An item with a
		// null member equals nothing, not even itself.
		if (object instanceof PaymentAgentUserItemViewModel && item != null) {
			MemberModel otherItem = ((PaymentAgentUserItemViewModel) object).item;
			if (otherItem != null) {
				result = this.item.getId() == otherItem.getId();
			}
		}
		return result;
	}
}
