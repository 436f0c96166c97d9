/*
 * Pairs a button label with the action to run when that button is tapped.
 */
package cn.norvero.bdlsspace.bdls.ui;

public abstract class AlertClickListener {

    public String btnStr;

    public AlertClickListener(String btnStr) {
        this.btnStr = btnStr;
    }

    public abstract void onClick();
}
