/*
 * Selectable row with a left icon, a name and a value on the right, each given as a resource id.
 * The constructor shows each of the three views only when its id is above zero and hides it
 * otherwise. A click passes this holder to SelectedActionViewCallBackListener, and setEnabled
 * turns the whole root view on or off.
 */
package cn.norvero.bdlsspace.modules.feeds.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.ui.views.BaseViewHolder;

import com.caltevan.akario.controller.ViewController;

@AnalystInstrumented
public class SelectedActionViewHolder extends BaseViewHolder {

    private TextView displayName, parentRightDisplay;
    private ImageView leftIcon;

    private SelectedActionViewHolder.SelectedActionViewCallBackListener actionViewCallBackListener;

    public SelectedActionViewHolder(Context context, final int leftIconId, final int stringDisplay,
                                    final int valueToDisplay,
                                    SelectedActionViewHolder.SelectedActionViewCallBackListener actionViewCallBackListener) {
        super(context);
        this.actionViewCallBackListener = actionViewCallBackListener;
        refreshView(leftIconId, stringDisplay, valueToDisplay);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frame_company_selected;
    }

    /**
     * Zero means "not used": with leftIconId 0 the icon is hidden, while 5 would show it. The
     * views must already be found by findViews when the constructor calls this.
     */
    private void refreshView(int leftIconId, int stringDisplay, int valueToDisplay) {

        if (leftIconId > 0) {
            // The icon is set as the background, not as the image source.
            leftIcon.setBackgroundResource(leftIconId);
            ViewController.setVisible(true, leftIcon);
        } else {
            ViewController.setVisible(false, leftIcon);
        }

        if (stringDisplay > 0) {
            displayName.setText(stringDisplay);
            ViewController.setVisible(true, displayName);
        } else {
            ViewController.setVisible(false, displayName);
        }

        if (valueToDisplay > 0) {
            // valueToDisplay is a string resource id, not a number to print.
            parentRightDisplay.setText(valueToDisplay);
            ViewController.setVisible(true, parentRightDisplay);
        } else {
            ViewController.setVisible(false, parentRightDisplay);
        }
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        super.onClick(v);

        // With no listener the click is only traced; enter and exit stay paired on both paths.
        if (actionViewCallBackListener == null) {
            EventTraceAnalyst.onClickEventExit();
            return;
        }

        actionViewCallBackListener.onActionViewSelected(this);
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    protected void findViews(View itemView) {
        if (itemView != null) {
            leftIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            displayName = (TextView) itemView.findViewById(R.id.tv_action_name);
            parentRightDisplay = (TextView) itemView.findViewById(R.id.tv_description_hor);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the root view changes state; the child views are left as they are.
        if (rootView != null){
            rootView.setEnabled(enabled);
        }
    }


    public interface SelectedActionViewCallBackListener {
        /**
         * Gets the clicked holder, so one listener can serve several rows.
         */
        void onActionViewSelected(BaseViewHolder baseViewHolder);
    }
}
