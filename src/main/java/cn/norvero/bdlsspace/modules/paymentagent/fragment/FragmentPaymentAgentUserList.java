/*
 * Lists the current user's buddies, minus service accounts, as people who can pay an order on the
 * user's behalf. Tapping one opens a chat with that member carrying a PaymentAgent payload with
 * the order price and URL. Those two values come from the Bundle built by makeArguments and are
 * read in onCreate. The list is drawn from the cached contact response in BuddiesPreferences on
 * each resume. A refresh fetches the buddies again, stores the new response in that cache and
 * redraws from it.
 */
package cn.norvero.bdlsspace.modules.paymentagent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buddies.storage.BuddiesPreferences;
import cn.norvero.bdlsspace.modules.chat.bean.TypePaymentAgent;
import cn.norvero.bdlsspace.modules.chat.controllers.ChatController;
import cn.norvero.bdlsspace.modules.paymentagent.adapter.PaymentAgentUserAdapter;
import cn.norvero.bdlsspace.modules.paymentagent.viewHolders.OnPaymentAgentListener;
import cn.norvero.bdlsspace.modules.paymentagent.viewModels.PaymentAgentUserItemViewModel;
import cn.norvero.bdlsspace.network.serverRequests.MemberRequests;
import cn.norvero.bdlsspace.ui.fragments.FragmentNotNetBaseList;

import com.caltevan.common.CurrentSession;
import com.caltevan.models.MemberModel;
import com.caltevan.models.UserProfileModel;
import com.caltevan.network.parsers.MemberParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FragmentPaymentAgentUserList extends FragmentNotNetBaseList<PaymentAgentUserAdapter, PaymentAgentUserItemViewModel, MemberModel> implements OnPaymentAgentListener {
    private static final String ORDER_PRICE = "ORDER_PRICE";
    private static final String ORDER_URL = "ORDER_URL";

    protected BuddiesPreferences buddiesPreferences;

    private String price;
    private String url;

    @Override
    protected PaymentAgentUserAdapter makeAdapter() {
        return new PaymentAgentUserAdapter(activity, new ArrayList<>());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, price and url stay null, and onClickPaymentAgentUser then sends them
        // as the text "null" through String.valueOf.
        Bundle bundle=getArguments();
        if(bundle!=null){
            price=bundle.getString(ORDER_PRICE);
            url=bundle.getString(ORDER_URL);
        }
        // The cache is opened per username, so each account sees its own contact list.
        buddiesPreferences = BuddiesPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);

        setTitle(R.string.sb_payment_agent_people);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paymentagent_list;
    }

    @Override
    protected int getEmptyListViewId() {
        return R.id.tv_empty_banner;
    }

    @Override
    protected void loadMoreData() {
        // There is no paging, so every load-more request completes at once with no new items.
        adapter.onLoadMoreComplete(null);
    }

    @Override
    protected void requestData() {
        super.requestData();
        requestBuddies();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the cached response on every resume, so the list shows before or without a
        // network reply.
        processGetBuddiesResponse(buddiesPreferences.getContactListResponse());
    }

    protected void requestBuddies() {
        MemberRequests.getBuddies(activity, this);
    }


    @Override
    public void onSuccess(String action, Object tag, JSONArray response) {
        if ("get_buddies".equals(action)) {
            // Saving comes before drawing so that the next onResume shows this newest response.
            buddiesPreferences.saveContactListResponse(response);
            processGetBuddiesResponse(response);
        }

        // Refreshing is cancelled for any action, not only get_buddies.
        cancelRefreshing();
    }

    @Override
    protected PaymentAgentUserItemViewModel makeViewModel(MemberModel data) {
        return new PaymentAgentUserItemViewModel(activity, data, this);
    }


    protected void processGetBuddiesResponse(JSONArray response) {
        List<MemberModel> members = MemberParser.parseMembers(activity, response);

        // Service accounts are not offered as payment agents
        for (int i = 0; i < members.size(); i++) {
            if (isServiceAccount(members.get(i).getProfile())) {
                members.remove(members.get(i));
                i--;
            }
        }

        handleUpdateListResponse(members);
    }

    private boolean isServiceAccount(UserProfileModel profileModel) {
        // A JID counts as a service account if "service" appears anywhere in it, not just as a
        // prefix.
        return profileModel.getJid().contains("service");
    }

    /**
     * The URL comes first and the price second; swapping them stores each under the other's key.
     */
    public static Bundle makeArguments(String orderUrl ,String price) {
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_URL, orderUrl);
        bundle.putString(ORDER_PRICE, price);
        return bundle;
    }

    @Override
    public void onClickPaymentAgentUser(MemberModel memberModel) {
        TypePaymentAgent typePaymentAgent=new TypePaymentAgent();
        typePaymentAgent.setService("PaymentAgent");
        // The status is sent as the text "false", marking the order as not yet paid.
        typePaymentAgent.setPay_status(String.valueOf(false));
        typePaymentAgent.setPrice(String.valueOf(price));
        typePaymentAgent.setUrl(String.valueOf(url));
        ChatController.openJMessageChat(activity,memberModel.getProfile().getJid(),0L,memberModel.getProfile().getName(),typePaymentAgent);
    }
}
