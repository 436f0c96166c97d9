/*
 * Shows the signed-in user's member cards as a list and offers a menu item that opens a
 * purchase-record web page. Each resume sends a GET for the user's cards with this fragment as the
 * response handler, and parseArray turns the JSON array into models. Along the way it removes
 * repeated buildings within each card and shows or hides the menu item depending on whether any
 * card came back. It may also put a default entry at the top, built from a member card response
 * stored in preferences. The WebInfo that the menu item opens comes in through the arguments built
 * by makeArguments.
 */
package cn.norvero.bdlsspace.modules.memberCard.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.memberCard.adapters.MemberCardInfoListAdapter;
import cn.norvero.bdlsspace.modules.memberCard.models.MemberCardInfoModel;
import cn.norvero.bdlsspace.modules.memberCard.models.MemberCardModel;
import cn.norvero.bdlsspace.modules.memberCard.parsers.MemberCardInfoParser;
import cn.norvero.bdlsspace.modules.memberCard.parsers.MemberCardParser;
import cn.norvero.bdlsspace.modules.memberCard.request.GetMyMemberCardServiceRequest;
import cn.norvero.bdlsspace.modules.memberCard.storage.MemberCardPreferences;
import cn.norvero.bdlsspace.modules.memberCard.viewModels.BaseMemberCardItemViewModel;
import cn.norvero.bdlsspace.modules.memberCard.viewModels.DefaultMemberCardItemViewModel;
import cn.norvero.bdlsspace.modules.memberCard.viewModels.MemberCardItemViewModel;
import cn.norvero.bdlsspace.modules.menus.models.CookieInfo;
import cn.norvero.bdlsspace.modules.menus.models.WebInfo;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.FragmentBaseList;

import com.caltevan.common.CurrentSession;
import com.caltevan.models.BuildingModel;
import com.caltevan.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMyMemberCardInfoList
        extends FragmentBaseList<MemberCardInfoListAdapter, BaseMemberCardItemViewModel, MemberCardInfoModel> {

    /**
     * Bundle key that makeArguments writes and onCreateView reads back.
     */
    private static final String WEB_INFO_INFO = "WEB_INFO_INFO";

    /**
     * Holds the page URL and cookies for the purchase-record item; stays null when no arguments
     * were given.
     */
    private WebInfo webInfo;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // An answer with no cards can come before the menu exists: then the item is not added.
        if (!noCards) inflater.inflate(R.menu.menu_purchas_record, menu);
        // Kept so parseArray can clear the item later when an answer arrives with no cards.
        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Guests get the login prompt instead of the page, and the method still reports the item
        // as handled.
        if (isGuestUser()) {
            showLoginAlert();
        } else {
            ArrayList<CookieInfo> cookies;
            switch (item.getItemId()) {
                case R.id.purchas_recoder:
                    String url = null;
                    if (webInfo != null) {
                        url = webInfo.getUrl();
                    }
                    if (webInfo != null) {
                        cookies = webInfo.getCookies();
                    } else {
                        cookies = null;
                    }
                    // Without a WebInfo the web view is opened with a null URL and null cookies.
                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentWebView.class.getName(), FragmentWebView.makeArguments(url, null, false, cookies), true);
                    break;
                default:
                    // Any other item is left to the base class.
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    private MemberCardPreferences memberCardPreferences;

    private Menu menu;
    /**
     * Set by parseArray from the last answer and read by onCreateOptionsMenu; it starts false, so
     * the item shows before the first answer arrives.
     */
    private boolean noCards;

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        setTitle(R.string.str_member_card);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the system never calls onCreateOptionsMenu or onOptionsItemSelected on
        // this fragment.
        setHasOptionsMenu(true);
        // Preferences are opened per user name; they supply the stored card response that
        // parseArray turns into the default entry.
        memberCardPreferences = MemberCardPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            webInfo = (WebInfo) bundle.getSerializable(WEB_INFO_INFO);
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_membercard_info_list;
    }

    @Override
    protected int getEmptyListViewId() {
        return R.id.tv_empty_banner;
    }

    @Override
    protected void requestData() {
        // This fragment receives the network response, and the JSON array it carries reaches
        // parseArray.
        GetMyMemberCardServiceRequest.getMyMemberCardInfo(activity, this, "tag_get_items");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the screen comes back to the foreground.
        requestData();
    }

    @Override
    protected void loadMoreData() {
        // The list has no further pages, so load-more ends at once with no new items.
        adapter.onLoadMoreComplete(null);
    }

    /**
     * Keeps the first building of each id and drops later ones. The inner loop walks from the end
     * down to i+1, so a removal never shifts an index still to be checked. Example ids [5,3,5,5]:
     * i=0 removes index 3, then index 2, leaving [5,3]; i=1 stops because size-1 is 1.
     */
    public void removeDuplicate(List<BuildingModel> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getId() == list.get(i).getId()) {
                    list.remove(j);
                }
            }
        }
    }

    @NonNull
    @Override
    protected List<MemberCardInfoModel> parseArray(@NonNull JSONArray response) {
        List<MemberCardInfoModel> memberCardInfoModels = new MemberCardInfoParser().parseArray(response);
        for (int i = 0; i < memberCardInfoModels.size(); i++) {
            removeDuplicate(memberCardInfoModels.get(i).getBuildingModelList());
        }

        // With no cards the menu loses its item at once, if it already exists.
        if (memberCardInfoModels == null || memberCardInfoModels.size() <= 0) {
            noCards = true;
            if (menu != null) menu.clear();
        } else if (noCards) {
            noCards = false;
            if (getActivity() != null) getActivity().invalidateOptionsMenu();
        }

        // The default entry goes in at index 0, so it is the first row, and only when
        // StringUtil.isNull rejects its description.
        MemberCardInfoModel memberCardInfoModel = processGetMemberCardResponse(memberCardPreferences.getMemberCardResponse());
        if (!StringUtil.isNull(memberCardInfoModel.getDescription()))
            memberCardInfoModels.add(0, memberCardInfoModel);
        return memberCardInfoModels;
    }

    /**
     * Only the authed status copies the card number into the description; every other status
     * leaves it as the empty string. The entry is flagged as default so makeViewModel picks its
     * own view model.
     */
    private MemberCardInfoModel processGetMemberCardResponse(JSONObject memberCard) {
        MemberCardModel memberCardModel = MemberCardParser.parseMemberCard(memberCard);
        MemberCardInfoModel memberCardInfoModel = new MemberCardInfoModel();
        memberCardInfoModel.setDefault(true);

        String cardStatus = "";

        switch (memberCardModel.getStatus()) {
            case authed:
                cardStatus = memberCardModel.getCard_no();
                break;
            default:
                break;
        }
        memberCardInfoModel.setDescription(cardStatus);
        return memberCardInfoModel;
    }

    @Override
    protected BaseMemberCardItemViewModel makeViewModel(MemberCardInfoModel memberCardInfoModel) {
        // Default entries and cards from the server get different item view models.
        return memberCardInfoModel.isDefault() ? new DefaultMemberCardItemViewModel(activity, memberCardInfoModel) : new MemberCardItemViewModel(activity, memberCardInfoModel);
    }

    @Override
    protected MemberCardInfoListAdapter makeAdapter() {
        // The adapter starts with an empty list; rows come from parseArray.
        return new MemberCardInfoListAdapter(activity, new ArrayList<>());
    }

    /**
     * Pair of onCreateView: the WebInfo is stored under WEB_INFO_INFO as a Serializable.
     */
    public static Bundle makeArguments(final WebInfo webInfo) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(WEB_INFO_INFO, webInfo);
        return bundle;
    }
}
