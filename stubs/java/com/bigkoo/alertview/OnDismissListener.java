// Stand-in for com.bigkoo.alertview.OnDismissListener (Android-AlertView): an AlertView went away.
package com.bigkoo.alertview;

public interface OnDismissListener {

    void onDismiss(Object o);
}
