/*
 * A settings row whose extra slot always holds the switch_settings layout. Because this runs after
 * the parent constructor, it replaces any sv_extra given in XML. Listener and checked-state calls
 * reach the inflated view only when it is a CompoundButton, and are silently ignored otherwise.
 */
package cn.norvero.bdlsspace.modules.settings.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import cn.norvero.bdlsspace.R;

public class SwitchSettingView extends SettingView {

    public SwitchSettingView(Context context) {
        this(context, null);
    }

    public SwitchSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setExtra(R.layout.switch_settings);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (v_extra instanceof CompoundButton) {
            ((CompoundButton) v_extra).setOnCheckedChangeListener(listener);
        }
    }

    public void setCheckedValue(boolean value) {
        if (v_extra instanceof CompoundButton) {
            ((CompoundButton) v_extra).setChecked(value);
        }
    }
}
