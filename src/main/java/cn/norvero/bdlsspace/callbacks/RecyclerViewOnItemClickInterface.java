/*
 * RecyclerView item callbacks: a click gets the view and position, and a long press gets the
 * position and an extra object.
 */
package cn.norvero.bdlsspace.callbacks;

import android.view.View;

public interface RecyclerViewOnItemClickInterface {
    public void onRecyclerItemClick(View v, int position);
    public void onRecyclerItemLongPress(int position, Object object);
}
