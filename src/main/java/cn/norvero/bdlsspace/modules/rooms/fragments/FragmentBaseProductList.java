/*
 * Abstract base for product list fragments that shows BaseProductModel rows through
 * BaseProductItemViewModel in a RoomListAdapter. Subclasses must supply requestData and
 * loadMoreData, and may override the layout.
 */
package cn.norvero.bdlsspace.modules.rooms.fragments;

import android.os.Message;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.rooms.adapters.RoomListAdapter;
import cn.norvero.bdlsspace.modules.rooms.viewModels.BaseProductItemViewModel;
import cn.norvero.bdlsspace.ui.fragments.FragmentBaseList;

import com.caltevan.models.BaseProductModel;

import java.util.ArrayList;

public abstract class FragmentBaseProductList extends FragmentBaseList<RoomListAdapter, BaseProductItemViewModel, BaseProductModel> {
    @Override
    protected RoomListAdapter makeAdapter() {
        // The adapter starts with an empty list.
        return new RoomListAdapter(activity, new ArrayList<>());
    }

    /**
     * Messages are ignored at this level.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product_list;
    }

    @Override
    protected abstract void loadMoreData();

    @Override
    protected abstract void requestData();
}
