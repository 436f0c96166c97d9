/*
 * Frame holding a horizontal list of attachments and an add button. The given adapter is attached
 * to the list right after construction. A click on the add button goes to
 * HorizontalCallBackListener.onAddClick with this holder, and setEnabled turns the button and the
 * adapter on or off together.
 */
package cn.norvero.bdlsspace.modules.feeds.views;

import android.content.Context;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.feeds.adapters.AttachmentsTaskAdapter;
import cn.norvero.bdlsspace.ui.views.BaseViewHolder;
import cn.norvero.bdlsspace.ui.views.HorizontalListView;

import com.caltevan.akario.controller.ViewController;

@AnalystInstrumented
public class AttachmentViewHolder extends BaseViewHolder {

    private AttachmentsTaskAdapter attachmentsAdapter;

    private HorizontalListView horizontalListView;

    private View btn_add;

    private HorizontalCallBackListener horizontalCallBackListener;

    public AttachmentViewHolder(Context context, HorizontalCallBackListener horizontalCallBackListener, AttachmentsTaskAdapter attachmentsAdapter) {
        super(context);
        this.attachmentsAdapter = attachmentsAdapter;
        this.horizontalCallBackListener = horizontalCallBackListener;

        refreshViews();
    }

    /**
     * horizontalListView must already be set by findViews at this point, or setAdapter would fail.
     */
    private void refreshViews() {
        if (attachmentsAdapter != null) {
            horizontalListView.setAdapter(attachmentsAdapter);
        }
    }

    /**
     * The flag sets both whether the button works and whether it is visible, so a disabled holder
     * hides it.
     */
    public void setAddBtnEnabled(boolean enabled) {
        if (btn_add != null) {
            btn_add.setEnabled(enabled);
            ViewController.setVisible(enabled, btn_add);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        btn_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        super.onClick(v);
        // Every path calls onClickEventExit exactly once, matching the enter call, including the
        // early return when there is no listener.
        switch (v.getId()) {
            case R.id.btn_add:
                if (horizontalCallBackListener != null) {
                    horizontalCallBackListener.onAddClick(this);
                } else {
                    EventTraceAnalyst.onClickEventExit();
                    return;
                }
                break;
            default:
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frame_attachments;
    }

    @Override
    protected void findViews(View itemView) {
        if (itemView != null) {
            btn_add = itemView.findViewById(R.id.btn_add);
            horizontalListView = (HorizontalListView) itemView.findViewById(R.id.hlv_added_items);
        }
    }

    /**
     * Turns the add button and the attachments adapter on or off together.
     */
    @Override
    public void setEnabled(boolean enabled) {
        setAddBtnEnabled(enabled);
        if (attachmentsAdapter != null) {
            attachmentsAdapter.setEnabled(enabled);
        }
    }

    /**
     * Gets the holder whose add button was clicked, so one listener can serve several holders.
     */
    public interface HorizontalCallBackListener {
        void onAddClick(BaseViewHolder viewHolder);
    }
}
