/*
 * List base for data that is already local. No request is made, and the refresh spinner and wait
 * dialog are stopped once views exist. Subclasses push lists straight into the adapter through the
 * List overloads of handleUpdateListResponse and handleLoadMoreListResponse.
 */
package cn.norvero.bdlsspace.ui.fragments;

import android.os.Bundle;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

public abstract class FragmentNotNetBaseList<

        A extends FlexibleAdapter,

        VM extends AbstractFlexibleItem,

        DM extends Serializable>

        extends FragmentBaseList<A, VM, DM> {


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews(View theView) {

        super.findViews(theView);
        cancelRefreshing();
    }


    @Override
    protected void requestData() {

    }

    @Override
    protected List<DM> parseArray(JSONArray responseArray) {
        return null;
    }


    /**
     * Overload, not override. Unlike the JSON version, it does not update globleList or call
     * addHeader.
     */
    protected void handleUpdateListResponse(List<DM> itemsList) {
       updateList(itemsList);
    }

    protected void handleLoadMoreListResponse(List<DM> itemsList) {
       addToList(itemsList);
    }

}
