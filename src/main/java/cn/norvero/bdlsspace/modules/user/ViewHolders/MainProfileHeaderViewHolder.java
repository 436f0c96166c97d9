/*
 * Binds one MainProfileAccountHeadModel to the profile header and handles taps on it. findViews
 * looks up the widgets and attaches an initially empty horizontal order-icon list. updateView then
 * fills them: guest or account section, avatar, name, email, authentication status, balance,
 * beans, money labels chosen by the stored language, and order icons built from the model's menu
 * items whose status is active. Taps on the user info, authentication, charge and beans areas all
 * arrive in onClick, which either opens a MainMenu item or a detail screen, or for guests shows a
 * login alert. updateView and onClick both read fields that findViews sets.
 */
package cn.norvero.bdlsspace.modules.user.ViewHolders;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.authentication.fragments.FragmentAuthenticationIdentity;
import cn.norvero.bdlsspace.modules.authentication.fragments.FragmentAuthenticationResult;
import cn.norvero.bdlsspace.modules.menus.main.MainMenu;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.modules.redBeans.fragment.FragmentBeansRecordList;
import cn.norvero.bdlsspace.modules.user.adapters.OrderIconsAdapter;
import cn.norvero.bdlsspace.modules.user.models.MainProfileAccountHeadModel;
import cn.norvero.bdlsspace.modules.user.models.OrderIconsViewModel;
import cn.norvero.bdlsspace.ui.activities.BaseActivity;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.contentdata.LanguageType;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.ImageController;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * MainProfileHeaderViewHolder is a ViewHolder class which holds the view to display the header of the MainProfileFragment
 *
 */
@AnalystInstrumented
public class MainProfileHeaderViewHolder extends BaseFlexibleViewHolder<MainProfileAccountHeadModel> implements View.OnClickListener {

    /**
     * Must match a menu item's status exactly, since TextUtils.equals is case-sensitive, for that
     * item to appear in the order icon row.
     */
    private static final String ACTIVE = "active";
    private CircleImageView civ_profile_pic;
    private LinearLayout linear_authentication;
    private LinearLayout linear_is_guest, linear_no_guest;
    private RecyclerView rv_orders;
    private RelativeLayout relative_user_info;
    private OrderIconsAdapter orderIconsAdapter;
    private TextView tv_name, tv_email, tv_authentication_statue;
    private TextView tv_balance, tv_beans;
    private TextView tv_en_money, tv_zh_money, tv_unit;
    private LinearLayout linear_charge, linear_beans;
    private ImageView iv_right_arrow_authentication;

    /**
     * Opens the profile and recharge items on tap and is also handed to every OrderIconsViewModel.
     */
    private MainMenu mainMenu;

    /**
     * Constructor to initialize the viewHolder with view, activity and FlexibleAdapter that holds all the views.
     *
     * @param view            view that contains all the graphical widgets.
     * @param activity        the Activity of the FlexibleAdapter.
     * @param flexibleAdapter the FlexibleAdapter.
     * @param menu            the MainMenu used to open the menu items.
     */
    public MainProfileHeaderViewHolder(View view, Activity activity, FlexibleAdapter flexibleAdapter, MainMenu menu) {
        super(view, activity, flexibleAdapter, false);
        this.mainMenu = menu;
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        linear_is_guest = (LinearLayout) view.findViewById(R.id.linear_is_guest);
        linear_no_guest = (LinearLayout) view.findViewById(R.id.linear_no_guest);
        civ_profile_pic = (CircleImageView) view.findViewById(R.id.civ_profile_pic);
        relative_user_info = (RelativeLayout) view.findViewById(R.id.relative_user_info);
        rv_orders = (RecyclerView) view.findViewById(R.id.rv_orders);

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_email = (TextView) view.findViewById(R.id.tv_email);
        tv_balance = (TextView) view.findViewById(R.id.tv_balance);
        tv_beans = (TextView) view.findViewById(R.id.tv_beans);
        tv_authentication_statue = (TextView) view.findViewById(R.id.tv_authentication_statue);
        linear_authentication = (LinearLayout) view.findViewById(R.id.linear_authentication);
        iv_right_arrow_authentication = (ImageView)view.findViewById(R.id.iv_right_arrow_authentication);
        // Starts with an empty list; updateOrderIconList replaces the data on each updateView.
        orderIconsAdapter = new OrderIconsAdapter(new ArrayList<OrderIconsViewModel>());
        // Horizontal and not reversed, so the order icons sit left to right in one row.
        rv_orders.setLayoutManager(new LinearLayoutManager(activity, LinearLayout.HORIZONTAL, false));
        rv_orders.setAdapter(orderIconsAdapter);

        linear_charge = (LinearLayout) view.findViewById(R.id.linear_charge);
        linear_beans = (LinearLayout) view.findViewById(R.id.linear_beans);
        tv_en_money = (TextView) view.findViewById(R.id.tv_en_money);
        tv_zh_money = (TextView) view.findViewById(R.id.tv_zh_money);
        tv_unit = (TextView) view.findViewById(R.id.tv_unit);

    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Each of the four areas is handled by this holder's onClick, which chooses the action by
        // view id.
        ViewController.setListener(relative_user_info, this);
        ViewController.setListener(linear_authentication, this);
        ViewController.setListener(linear_charge, this);
        ViewController.setListener(linear_beans, this);

    }

    @Override
    public void updateView() {
        super.updateView();
        MainProfileAccountHeadModel model = getModel();
        // Guests see the guest section with the account section hidden; every other user sees the
        // reverse.
        if (((BaseActivity) activity).isGuestUser()) {
            ViewController.showView(linear_is_guest);
            ViewController.hideView(linear_no_guest);
        } else {
            ViewController.hideView(linear_is_guest);
            ViewController.showView(linear_no_guest);
        }
        // ic_default_avatar is passed as the default image for the avatar thumbnail.
        ImageController.setImageThumbnail(activity, civ_profile_pic, model.getAvatarUrl(), R.drawable.ic_default_avatar);
        // A null or empty name leaves tv_name as it was, whereas an empty email is replaced by a
        // message below.
        if (!TextUtils.isEmpty(model.getName()))
            tv_name.setText(String.valueOf(model.getName()));
        // A null or empty email shows the no-email-bound string resource.
        if (TextUtils.isEmpty(model.getEmail()))
            tv_email.setText(R.string.str_no_email_binded);
        else
            tv_email.setText(String.valueOf(model.getEmail()));

        // A null status skips the switch, so the status text, its color and the arrow keep
        // whatever state they had before.
        if(model.getAccountAuthenticationStatus()!=null) {
            ViewController.setVisible(true, linear_authentication);
            // Each known status sets its own text and color resource; authed hides the arrow while
            // unauthed and pending show it. Any other value clears the text, shows the arrow and
            // leaves the color unchanged.
            switch (model.getAccountAuthenticationStatus()) {
                case authed:
                    tv_authentication_statue.setText(R.string.str_member_card_desc);
                    tv_authentication_statue.setTextColor(GetResourceUtil.getColor(activity, R.color.authentication_success));
                    ViewController.setVisible(false,iv_right_arrow_authentication);
                    break;
                case unauthed:
                    tv_authentication_statue.setText(R.string.str_member_card_not_binded_desc);
                    tv_authentication_statue.setTextColor(GetResourceUtil.getColor(activity, R.color.authentication_go));
                    ViewController.setVisible(true, iv_right_arrow_authentication);
                    break;
                case pending:
                    tv_authentication_statue.setText(R.string.str_member_card_pending_desc);
                    tv_authentication_statue.setTextColor(GetResourceUtil.getColor(activity, R.color.authentication_pending));
                    ViewController.setVisible(true, iv_right_arrow_authentication);
                    break;
                default:
                    tv_authentication_statue.setText("");
                    ViewController.setVisible(true, iv_right_arrow_authentication);
            }
        }
        ViewController.setVisible(false, linear_authentication);
        // String.valueOf writes the raw values, so no number or currency formatting is applied
        // here.
        tv_balance.setText(String.valueOf(model.getBalance()));
        tv_beans.setText(String.valueOf(model.getBeans()));

        // If the stored language type's text equals LanguageType.CHINESE, the Chinese money label
        // and the unit label show and the English label hides. Any other language shows only the
        // English money label.
        if (LanguageType.CHINESE.equals(BstXMPPPreferences.getInstance(activity).getLanguageType().toString())) {
            ViewController.setVisible(true, tv_zh_money);
            ViewController.setVisible(false, tv_en_money);
            ViewController.setVisible(true, tv_unit);
        } else {
            ViewController.setVisible(true, tv_en_money);
            ViewController.setVisible(false, tv_zh_money);
            ViewController.setVisible(false, tv_unit);
        }

        // updateDataSet runs inside updateOrderIconList before this notify, so the adapter already
        // holds the new list when it redraws.
        updateOrderIconList(model.getSandboxMenuItems());
        orderIconsAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps only the items whose status is active, in their original order, and wraps each one in
     * a view model that is also given the number of active items. For example, statuses active,
     * hidden, active yield two view models, each told the count is 2. A null list leaves the
     * adapter's current data untouched.
     */
    private void updateOrderIconList(List<SandboxMenuItem> iconList) {
        if (iconList != null) {
            List<OrderIconsViewModel> list = new ArrayList<>();
            List<SandboxMenuItem> activeList = new ArrayList<>();
            for (int i = 0; i < iconList.size(); i++) {
                if (TextUtils.equals(ACTIVE, iconList.get(i).getStatus())){
                    activeList.add(iconList.get(i));
                }
            }
            for (int i = 0; i < activeList.size(); i++) {
                list.add(new OrderIconsViewModel(activity, activeList.get(i), mainMenu,activeList.size()));
            }
            orderIconsAdapter.updateDataSet(list);
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and exit trace calls bracket the whole handler, so a new case must end with
        // break rather than return if the exit call is to run.
        EventTraceAnalyst.onClickEventEnter(v,this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.relative_user_info:
                // Opens the profile item that the model provides, using the main menu.
                mainMenu.openSandboxMenuItem(getModel().getMyProfileItem());
                break;
            case R.id.linear_authentication:
                // Only a BaseActivity host reacts. A guest gets the login alert. For other users,
                // unauthed opens the identity form and pending opens the result screen with the
                // pending flag and null as its second argument. Authed, a null status or any other
                // status does nothing.
                if (activity instanceof BaseActivity) {
                    if (!((BaseActivity) activity).isGuestUser()) {
                        if (getModel().getAccountAuthenticationStatus() != null) {
                            switch (getModel().getAccountAuthenticationStatus()) {
                                case unauthed:
                                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentAuthenticationIdentity.class.getName(), FragmentAuthenticationIdentity.makeArguments(), false);
                                    break;
                                case pending:
                                    DetailActivityNoCollapsing.openWithFragment(activity, FragmentAuthenticationResult.class.getName(), FragmentAuthenticationResult.makeArguments(FragmentAuthenticationResult.AUTHENTICATION_PENDING,null), false);
                                    break;
                            }

                        }
                    } else {
                        ((BaseActivity) activity).showLoginAlert(activity, null);
                    }
                }
                break;
            case R.id.linear_charge:
                // Opens the recharge menu item from the model, the same way as the profile item.
                mainMenu.openSandboxMenuItem(getModel().getRechargeMenuItem());
                break;
            case R.id.linear_beans:
                // Opens the beans record list with null arguments and true as the last flag,
                // whereas the authentication screens pass false.
                DetailActivityNoCollapsing.openWithFragment(activity,FragmentBeansRecordList.class.getName(),null,true);
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }


}
