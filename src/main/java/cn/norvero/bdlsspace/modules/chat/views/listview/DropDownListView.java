package cn.norvero.bdlsspace.modules.chat.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;

/**
 * Message list whose header loads earlier messages: pulling the list down while it shows its top
 * row (further than the header's height) and letting go shows the header's progress and calls the
 * OnDropDownListener; onDropDownComplete ends the loading. After setOffset(0), that is when the
 * last load brought no rows, the header says there is nothing earlier and pulls do nothing more.
 */
public class DropDownListView extends ListView {

    public interface OnDropDownListener {
        void onDropDown();
    }

    /**
     * Pulls are damped so the header moves half as far as the finger.
     */
    private static final float PULL_RATIO = 0.5f;

    private OnDropDownListener onDropDownListener;
    private View headerView;
    private ProgressBar headerProgress;
    private TextView headerText;
    private int headerPaddingTop;
    private int headerHeight;

    private boolean loading;
    private boolean hasMore = true;
    private boolean tracking;
    private float downY;
    private int pulled;
    private int offset;

    public DropDownListView(Context context) {
        this(context, null);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DropDownListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerView = LayoutInflater.from(context).inflate(R.layout.drop_down_list_header, this, false);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.pb_drop_down);
        headerText = (TextView) headerView.findViewById(R.id.tv_drop_down);
        headerPaddingTop = headerView.getPaddingTop();
        addHeaderView(headerView, null, false);
        updateHeader();
    }

    public void setOnDropDownListener(OnDropDownListener onDropDownListener) {
        this.onDropDownListener = onDropDownListener;
    }

    /**
     * Height of the header row, the space above the first message row.
     */
    public int getHeaderHeight() {
        if (headerHeight == 0) {
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            headerView.measure(unspecified, unspecified);
            headerHeight = headerView.getMeasuredHeight();
        }
        return headerHeight;
    }

    /**
     * The number of rows the last drop-down added; 0 means there are no earlier messages.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        hasMore = offset > 0;
        updateHeader();
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Ends the loading started by a drop-down.
     */
    public void onDropDownComplete() {
        loading = false;
        updateHeader();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = canPull();
                downY = ev.getY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking && canPull()) {
                    tracking = true;
                    downY = ev.getY();
                }
                if (tracking) {
                    pulled = Math.max(0, (int) ((ev.getY() - downY) * PULL_RATIO));
                    setHeaderPull(pulled);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking && pulled >= getHeaderHeight() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startLoading();
                }
                tracking = false;
                pulled = 0;
                setHeaderPull(0);
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean canPull() {
        if (loading || !hasMore || onDropDownListener == null) {
            return false;
        }
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void startLoading() {
        loading = true;
        updateHeader();
        onDropDownListener.onDropDown();
    }

    private void setHeaderPull(int pull) {
        headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop + pull,
                headerView.getPaddingRight(), headerView.getPaddingBottom());
        if (!loading && hasMore) {
            headerText.setText(pull >= getHeaderHeight() ? R.string.drop_down_release_to_load : R.string.drop_down_pull_to_load);
        }
    }

    private void updateHeader() {
        headerProgress.setVisibility(loading ? VISIBLE : GONE);
        if (loading) {
            headerText.setText(R.string.drop_down_loading);
        } else if (hasMore) {
            headerText.setText(R.string.drop_down_pull_to_load);
        } else {
            headerText.setText(R.string.drop_down_no_more);
        }
    }
}
