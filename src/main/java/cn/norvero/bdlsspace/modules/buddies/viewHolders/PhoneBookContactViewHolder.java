/*
 * A contact-request row for phone-book entries. It draws the letter section header in its own
 * tv_header text view, not in the ContactView indicator. Request, click and long-press handling
 * come unchanged from ContactRequestViewHolder.
 */
package cn.norvero.bdlsspace.modules.buddies.viewHolders;

import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.callbacks.RecyclerViewOnItemClickInterface;
import cn.norvero.bdlsspace.modules.buddies.adapters.ContactsAdapter;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.MemberModel;

public class PhoneBookContactViewHolder extends ContactRequestViewHolder {

    private TextView tv_header;

    public PhoneBookContactViewHolder(View itemView, BaseActivity activity, ContactsAdapter adapter, RecyclerViewOnItemClickInterface recyclerViewOnItemClickInterface) {
        super(itemView, activity, adapter, recyclerViewOnItemClickInterface);
    }

    @Override
    protected void findViews(View itemView) {
        super.findViews(itemView);
        tv_header = (TextView) itemView.findViewById(R.id.tv_header);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    public void updateView(int position, MemberModel previousModel) {
        super.updateView(position, previousModel);
    }

    @Override
    protected void setIndicator(boolean isFirst, String currentFirstLetter) {
        // isFirst is ignored, the divider is left alone, and the header shows for any member view
        // type. tv_header must exist in the item layout, since findViews assigns it without a
        // check.
        ViewController.setVisibility(tv_header, View.VISIBLE);
        tv_header.setText(currentFirstLetter);
    }

    @Override
    protected void hideIndicator() {
        ViewController.setVisibility(tv_header, View.GONE);
    }
}
