package cn.norvero.bdlsspace.modules.members.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

/**
 * A member row of the contact list with the index letter of its group above it; the letter is
 * shown only on the first row of each letter.
 */
public class ContactView extends BasicMemberView {

    private TextView tv_indicator;

    public ContactView(Context context) {
        this(context, null);
    }

    public ContactView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tv_indicator = (TextView) mInflater.inflate(R.layout.contact_indicator, this, false);
        tv_indicator.setId(View.generateViewId());
        addView(tv_indicator, 0);
        // The member row moves below the letter.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, tv_indicator.getId());
        rootView.setLayoutParams(params);
        setIndicatorVisibility(GONE);
    }

    public void setIndicator(String letter) {
        tv_indicator.setText(letter == null ? null : letter.toUpperCase());
    }

    /**
     * @param visibility one of View.VISIBLE, View.INVISIBLE, View.GONE
     */
    public void setIndicatorVisibility(int visibility) {
        tv_indicator.setVisibility(visibility);
    }
}
