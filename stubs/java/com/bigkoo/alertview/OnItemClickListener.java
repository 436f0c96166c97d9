// Stand-in for com.bigkoo.alertview.OnItemClickListener (Android-AlertView): a button of an AlertView was tapped.
package com.bigkoo.alertview;

public interface OnItemClickListener {

    /** o: the AlertView; position: -1 for cancel, else the index over destructive then other buttons. */
    void onItemClick(Object o, int position);
}
