/*
 * Company card in a list: it shows avatar, cover, name, address and description, and shows a ban
 * panel when the company is banned. Clicking the card opens the company profile unless the company
 * is banned. In the ban panel, the button opens the profile if the current user created the
 * company and otherwise sends a request to leave it. The holder itself is the network callback for
 * that request: on success it removes the company's row from the inherited adapter and redraws the
 * list, and on error it shows a snackbar.
 */
package cn.norvero.bdlsspace.modules.companies.viewHolders;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.NetworkResponseInterface;
import cn.norvero.bdlsspace.modules.companies.fragments.FragmentCompanyProfile;
import cn.norvero.bdlsspace.modules.companies.viewModels.CompanyViewModel;
import cn.norvero.bdlsspace.modules.companies.views.CompanyProfileHeaderView;
import cn.norvero.bdlsspace.modules.profile.views.TextProfileProperty;
import cn.norvero.bdlsspace.network.serverRequests.MemberRequests;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.utils.VolleyUtils;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.models.CompaniesModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公司列表ViewHolder
 */
@AnalystInstrumented
public class CompanyViewHolder extends BaseCompanyViewHolder
        implements View.OnClickListener, NetworkResponseInterface {

    private CardView cv_root;
    /**
     * Protected so MyCompanyViewHolder can change the badge on the header after this class has
     * bound it.
     */
    protected CompanyProfileHeaderView uphv_header;
    private TextProfileProperty tpp_about;

    /**
     * Ban panel; the title and button text below it depend on whether the current user created the
     * company.
     */
    private View rl_banned_container;
    private TextView tv_banned_title;
    private Button bt_quit;

    public CompanyViewHolder(View itemView, Activity activity, FlexibleAdapter flexibleAdapter) {
        super(itemView, activity, flexibleAdapter);
    }

    @Override
    protected void findViews(View itemView) {
        super.findViews(itemView);
        cv_root = (CardView) itemView.findViewById(R.id.cv_root);
        uphv_header = (CompanyProfileHeaderView) itemView.findViewById(R.id.uphv_header);
        tpp_about = (TextProfileProperty) itemView.findViewById(R.id.tpp_about);
        rl_banned_container = itemView.findViewById(R.id.rl_banned_container);
        tv_banned_title = (TextView) itemView.findViewById(R.id.tv_banned_title);
        bt_quit = (Button) itemView.findViewById(R.id.bt_quit);
    }

    @Override
    public void updateView() {
        super.updateView();

        CompaniesModel companiesModel = getModel();

        // The icon is set again on every bind because rows are recycled.
        tpp_about.setPropertyIcon(R.drawable.ic_about_white);

        // 设置公司头像和封面
        int company_id = companiesModel.getId();
        // The header builds avatar and cover from the numeric company id alone.
        uphv_header.setAvatar(company_id);
        uphv_header.setCover(company_id);

        // 设置公司名
        String company_name = companiesModel.getName();
        // An empty or null name hides the name view instead of showing a blank label.
        if (TextUtils.isEmpty(company_name)) {
            ViewController.hideView(uphv_header.getNameView());
        } else {
            ViewController.showView(uphv_header.getNameView());
            uphv_header.setName(company_name);
        }

        // 设置公司位置
        uphv_header.setBuilding(companiesModel.getAddress());

        // 设置公司简介
        String about = companiesModel.getDescription();
        // The about row is hidden when the description is empty or null.
        if (TextUtils.isEmpty(about)) {
            ViewController.hideView(tpp_about);
        } else {
            ViewController.showView(tpp_about);
            tpp_about.setValue(about);
        }

        // 显示我的公司徽章
        String creator_id = companiesModel.getCreator_id();
        // Always passes false here; MyCompanyViewHolder calls this again with true after this
        // whole method has run.
        uphv_header.showMyCompanyBadge(false, creator_id);

        // 是否被封号
        if (companiesModel.isBanned()) {
            // Banned companies show the ban panel and a banned marker on the header; both are
            // reset in the else branch so recycled rows do not keep them.
            ViewController.showView(rl_banned_container);
            uphv_header.setBanned(true);

            // 是否是我创建的公司
            if (isMyCompany(creator_id)) {
                // 是我的公司被封号
                String ban_status = companiesModel.getBan_status();
                // For the creator, a ban status of exactly "updated" offers edit-and-repeal; any
                // other status shows a plain view button.
                tv_banned_title.setText(R.string.str_my_company_banned);
                if (ban_status.equals("updated")) {
                    bt_quit.setText(R.string.str_edit_and_repeal);
                } else {
                    bt_quit.setText(R.string.str_view);
                }

            } else {
                // 我关联的公司被封号
                tv_banned_title.setText(R.string.str_associated_company_banned);
                // Members who did not create the company are offered only leaving it.
                bt_quit.setText(R.string.str_leave_company);
            }


        } else {
            ViewController.hideView(rl_banned_container);
            uphv_header.setBanned(false);
        }
    }

    /**
     * Compares the string form of the current session's user id with creator_id; for example, user
     * 42 gives "42", which matches a creator_id of "42", while a null creator_id never matches.
     */
    private boolean isMyCompany(String creator_id) {
        // 当前用户ID
        String current_id = String.valueOf(CurrentSession.getCurrentRestUserId());
        return current_id.equals(creator_id);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Card and quit button both route to onClick below, which tells them apart by view id.
        ViewController.setListener(cv_root, this);
        ViewController.setListener(bt_quit, this);
    }

    // 打开公司资料
    private void goToCompanyProfile(CompaniesModel companiesModel) {
        // Opens nothing when the model is null.
        if (companiesModel != null) {
            DetailActivityNoCollapsing.openWithFragment(activity, FragmentCompanyProfile.class.getName(),
                    FragmentCompanyProfile.makeArguments(companiesModel.getId()), true);
        }
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        super.onClick(view);

        // 获取公司数据
        CompaniesModel companiesModel = getModel();
        // An early return still calls onClickEventExit so that enter and exit stay paired.
        if (companiesModel == null) {
            EventTraceAnalyst.onClickEventExit();
            return;
        }

        switch (view.getId()) {
            case R.id.bt_quit: {
                // 是否是我的公司
                if (isMyCompany(companiesModel.getCreator_id())) {
                    goToCompanyProfile(companiesModel);
                } else {
                    // 退出公司
                    MemberRequests.quitCompany(activity, this, companiesModel);
                }
                break;
            }
            case R.id.cv_root: {
                // 打开公司资料
                if (!companiesModel.isBanned()) {
                    goToCompanyProfile(companiesModel);
                }
                break;
            }
        }

        EventTraceAnalyst.onClickEventExit();
    }

    // 处理修改资料和退出公司的响应
    @Override
    public void onSuccess(String tag, Object identifierObject, JSONArray response) {
        // The tag tells which request finished; quit responses rely on identifierObject being the
        // CompaniesModel that was passed to quitCompany, since it is cast back here.
        if ("modify_profile".equals(tag)) {
            activity.onBackPressed();

        } else if ("TAG_QUIT_COMPANY".equals(tag)) {
            // Removes the row of the company that was quit, found by its id wherever it now is,
            // then redraws the whole list.
            mAdapter.removeItem(mAdapter.getGlobalPositionOf(new CompanyViewModel(activity, (CompaniesModel) identifierObject)));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Object- and string-shaped responses are ignored by this holder.
     */
    @Override
    public void onSuccess(String tag, Object identifierObject, JSONObject response) {

    }

    @Override
    public void onSuccess(String tag, Object identifierObject, String response) {

    }

    @Override
    public void onError(String tag, Object identifierObject, int httpStatusCode, VolleyError error) {
        // The snackbar is anchored to the activity's content view, not to this row.
        VolleyUtils.showVolleyErrorLogAndSnack(activity, activity.findViewById(android.R.id.content), error);
    }

    /**
     * Loss of network is ignored silently for these requests.
     */
    @Override
    public void onNetworkUnAvailable(String tag, Object identifierObject, boolean isConnectedToInternet) {

    }
}
