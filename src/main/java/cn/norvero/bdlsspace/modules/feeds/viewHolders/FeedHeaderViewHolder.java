/*
 * Shows the post at the top of a feed detail screen, reusing FeedViewHolder's binding with
 * full-size image loading and overriding two taps. A tap on the card does nothing and a tap on the
 * comments counter asks the keyboard callback to show the keyboard. Every other tap goes to
 * FeedViewHolder.onClick.
 */
package cn.norvero.bdlsspace.modules.feeds.viewHolders;

import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.feeds.adapters.UniversalFeedAdapter;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;

@AnalystInstrumented
public class FeedHeaderViewHolder extends FeedViewHolder {

	/**
	 * The header is the detail screen's post, so setDetail makes image attachments load in full
	 * rather than as thumbnails.
	 */
	public FeedHeaderViewHolder(View itemView, BaseActivity baseActivity, UniversalFeedAdapter adapter) {
		super(itemView, baseActivity, adapter);
		setDetail(true);
	}


	@Override
	public void onClick(View v) {
		EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.cv_root:
                break;

            case R.id.fiv_comments:
                if (getKeyboardInterface() != null) {
                    getKeyboardInterface().onShowKeyBoard();
                }
                break;

            default:
                // super.onClick makes its own enter and exit trace calls, so these clicks are
                // traced inside this method's pair.
                super.onClick(v);
                break;
        }
		EventTraceAnalyst.onClickEventExit();
	}

}
