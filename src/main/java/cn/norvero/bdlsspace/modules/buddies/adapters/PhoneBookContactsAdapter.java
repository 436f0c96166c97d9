/*
 * Shows phone-book contacts in one row layout and supplies the fast scroller's bubble letter for
 * each row. Every row uses PhoneBookContactViewHolder. The bubble text comes from the first-letter
 * pinyin of the contact's name, reduced to A-Z, "#" for digits or "*" otherwise.
 */
package cn.norvero.bdlsspace.modules.buddies.adapters;

import android.text.TextUtils;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.callbacks.RecyclerViewOnItemClickInterface;
import cn.norvero.bdlsspace.modules.buddies.viewHolders.ContactViewHolder;
import cn.norvero.bdlsspace.modules.buddies.viewHolders.PhoneBookContactViewHolder;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;

import com.caltevan.models.MemberModel;
import com.caltevan.models.MemberRequestModel;
import com.caltevan.utils.PingYinUtil;
import com.viethoa.RecyclerViewFastScroller;

import java.util.List;
import java.util.Locale;

public class PhoneBookContactsAdapter extends ContactsAdapter implements RecyclerViewFastScroller.BubbleTextGetter {

	public static String defaultString = "*";
	public static String defaultNumberString = "#";

	public PhoneBookContactsAdapter(BaseActivity baseActivity,
			List<MemberRequestModel> items,
			RecyclerViewOnItemClickInterface recyclerViewOnItemClickInterface) {
		super(baseActivity, items, recyclerViewOnItemClickInterface);
	}

	@Override
	public int getItemViewType(int position) {
		// A single view type is used, and onCreateViewHolder ignores it.
		return 0;
	}

	@Override
	public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PhoneBookContactViewHolder(
				inflater.inflate(R.layout.item_phonebook_contact, parent,
						false), baseActivity, this,
				recyclerViewOnItemClickInterface);
	}

	/**
	 * Examples: a first-spell string starting with "z" gives "Z", one starting with "3" gives "#",
	 * and one starting with "_" or an empty result gives "*". The letter is uppercased with the
	 * default locale before the A-Z check.
	 */
	private String sliderValue(MemberModel phoneBookContact) {
		String result;
		String pinYin = PingYinUtil.converterToFirstSpell(phoneBookContact
				.getName());
		if (TextUtils.isEmpty(pinYin)) {
			result = defaultString;
		} else {
			result = pinYin.substring(0, 1).toUpperCase(Locale.getDefault());
			char ch = result.charAt(0);
			if (ch >= '0' && ch <= '9') {
				result = defaultNumberString;
			} else if (ch < 'A' || ch > 'Z') {
				result = defaultString;
			}
		}
		return result;
	}

	@Override
	public String getTextToShowInBubble(int pos) {
		return sliderValue(getItem(pos));
	}
}
