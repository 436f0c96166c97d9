/*
 * Base BaseAdapter that lets subclasses show or hide a per-row delete button from one shared
 * enabled flag, which starts as true.
 */
package cn.norvero.bdlsspace.modules.feeds.adapters;

import android.view.View;
import android.widget.BaseAdapter;

import com.caltevan.akario.controller.ViewController;

/**
 * 可控制删除按钮显示的适配器基类
 */
public abstract class DetailActionViewAdapter extends BaseAdapter {

    private boolean enabled = true;


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Rebinding the rows is how the new flag reaches buttons that are already on screen.
        this.notifyDataSetChanged();
    }

    /**
     * 设置删除按钮展示
     */
    protected void setDeleteBtnVisible(View view) {
        // A null view is ignored.
        if (view != null) {
            if (this.enabled) {
                ViewController.setVisible(true, view);
            } else {
                ViewController.setVisible(false, view);
            }
        }
    }

}
