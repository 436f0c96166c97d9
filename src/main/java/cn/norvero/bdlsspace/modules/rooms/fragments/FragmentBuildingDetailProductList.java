/*
 * Shows a building's products in two sequential requests. requestData asks for the building's
 * member-card products. When those arrive, they are flagged as member cards and a search for at
 * most five sales-recommended products is started. The search result is appended to the same list,
 * and the combined list goes to updateList. makeViewModel picks a row view model by that flag. A
 * "total products" label appears only when setTotalRoomCount gets more than five, and a tap on it
 * is passed to OnViewAllProductsListener.
 */
package cn.norvero.bdlsspace.modules.rooms.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.memberCard.request.GetMyMemberCardServiceRequest;
import cn.norvero.bdlsspace.modules.rooms.adapters.RoomListAdapter;
import cn.norvero.bdlsspace.modules.rooms.requests.SearchProductRequest;
import cn.norvero.bdlsspace.modules.rooms.viewModels.BaseProductItemViewModel;
import cn.norvero.bdlsspace.modules.rooms.viewModels.MemberCardProductViewModel;
import cn.norvero.bdlsspace.modules.rooms.viewModels.ProductItemViewModel;

import com.caltevan.models.BaseProductModel;
import com.caltevan.models.MemberCardProductModel;
import com.caltevan.models.ProductModel;
import com.caltevan.network.parsers.MemberCardProductParser;
import com.caltevan.network.parsers.ProductParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@AnalystInstrumented
public class FragmentBuildingDetailProductList extends FragmentBaseProductList implements View.OnClickListener {


    /**
     * Holds both responses in order, member cards first. It is cleared when a request starts and
     * again when member-card results arrive.
     */
    List<BaseProductModel> list = new ArrayList<>();

    private static final String TAG_PRODUCT = "TAG_PRODUCT";
    private static final String TAG_MEMBERCARD_PRODUCT = "TAG_MEMBERCARD_PRODUCT";
    private TextView tv_total_products;
    /**
     * Stored so that findViews can apply a count set before the label view existed.
     */
    private int totalRoomCount = 0;
    private int buildingId;
    private static final String BUILDING_ID = "building_id";

    private OnViewAllProductsListener onViewAllProductsListener;

    /**
     * onCreate reads this bundle. Without it buildingId stays 0, which the search request then
     * leaves out of its query.
     */
    public static Bundle makeArguments(int buildingId) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUILDING_ID, buildingId);
        return bundle;
    }


    public void setOnViewAllProductsListener(OnViewAllProductsListener onViewAllProductsListener) {
        this.onViewAllProductsListener = onViewAllProductsListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_building_detail_product_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // buildingId is set before super.onCreate runs.
        Bundle args = getArguments();
        if (args != null) {
            buildingId = args.getInt(BUILDING_ID);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews(View fragmentView) {
        super.findViews(fragmentView);
        tv_total_products = (TextView)fragmentView.findViewById(R.id.tv_total_products);
        // Reapplies a stored count, since setTotalRoomCount returns early while the label is still
        // null.
        setTotalRoomCount(totalRoomCount);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        tv_total_products.setOnClickListener(this);
    }

    @Override
    protected int getEmptyListViewId() {
        return R.id.tv_empty_banner;
    }


    @Override
    protected void requestData() {
        list.clear();
        GetMyMemberCardServiceRequest.getMemberProduct(
                activity, this, TAG_MEMBERCARD_PRODUCT, String.valueOf(buildingId));
    }

    @Override
    public void onSuccess(String requestTag, Object tag, JSONArray responseResult) {
        if (TAG_PRODUCT.equals(requestTag)) {
            list.addAll(new ProductParser().parseArray(responseResult));
            updateList(list);
        } else if(TAG_MEMBERCARD_PRODUCT.equals(requestTag)) {
            // Clearing here keeps a repeated member-card reply from stacking duplicates.
            list.clear();
            list.addAll(new MemberCardProductParser().parseArray(responseResult));
            // The flag makes makeViewModel cast these rows to MemberCardProductModel.
            for (BaseProductModel baseProductModel : list) {
                baseProductModel.setMemberCard(true);
            }
            // Limit 5 and offset 0 give, for building 12,
            // products/search?building=12&limit=5&sales_recommend=1; the offset is omitted because
            // it is zero.
            new SearchProductRequest().makeRequest(
                    activity, this, TAG_PRODUCT, null, buildingId, 5, 0, true);
        }
    }

    @Override
    protected void loadMoreData() {
        // Reports loading finished right away with null, so no further page is fetched.
        adapter.onLoadMoreComplete(null);
    }

    /**
     * Rows are parsed in onSuccess rather than here.
     */
    @Override
    protected List<BaseProductModel> parseArray(JSONArray jsonArray) {
        return null;

    }

    @Override
    protected BaseProductItemViewModel makeViewModel(BaseProductModel model) {
        // The cast depends on the flag. A flagged model that is not a MemberCardProductModel would
        // throw ClassCastException.
        return model.isMemberCard() ? new MemberCardProductViewModel(activity,
                (MemberCardProductModel)model) : new ProductItemViewModel(activity, (ProductModel)model);
    }

    public void setTotalRoomCount(int totalRoomCount) {
        this.totalRoomCount = totalRoomCount;
        if(tv_total_products == null) return;

        // A count of 5 hides the label; a count of 6 shows it with 6 put into the formatted
        // string.
        if(totalRoomCount <= 5) {
            tv_total_products.setVisibility(View.GONE);
        } else {
            tv_total_products.setVisibility(View.VISIBLE);
            tv_total_products.setText(resources.getString(R.string.sb_buildings_detail_all_products_count, totalRoomCount));
        }
    }

    @Override
    public void onClick(View view) {
        // Enter and exit calls bracket the click handling for event tracing.
        EventTraceAnalyst.onClickEventEnter(view, this);

        switch (view.getId()) {
            case R.id.tv_total_products:
                if(onViewAllProductsListener != null) {
                    onViewAllProductsListener.onViewAllProducts();
                }
                break;
        }

        EventTraceAnalyst.onClickEventExit();
    }

    public interface OnViewAllProductsListener {
        void onViewAllProducts();
    }
}
