/*
 * Member-card screen. It renders the card image, the card number with its colour, and a blocked or
 * usable state, all from one JSON response. On resume it first renders the response cached in
 * per-user preferences, then asks the server for a fresh one. Responses come back through the
 * onSuccess overloads, keyed by tag. The block-card action goes through a confirm dialog, disables
 * the button and shows a wait dialog until the block response arrives. backgroundUrl is shared
 * state: each render sets it before the status branch, and blockCard/unBlockCard read it.
 */
package cn.norvero.bdlsspace.modules.memberCard.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.AnyRes;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.ViewsController;
import cn.norvero.bdlsspace.modules.memberCard.models.MemberCardModel;
import cn.norvero.bdlsspace.modules.memberCard.parsers.MemberCardParser;
import cn.norvero.bdlsspace.modules.memberCard.storage.MemberCardPreferences;
import cn.norvero.bdlsspace.network.serverRequests.UserAccountRequests;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.common.CurrentSession;
import com.caltevan.utils.ImageController;

import org.json.JSONArray;
import org.json.JSONObject;

@AnalystInstrumented
public class FragmentMemberCard extends BaseFragment implements View.OnClickListener {
    /**
     * The cache is keyed by the current session's username, so each user gets their own stored
     * response.
     */
    private MemberCardPreferences memberCardPreferences;

    private ImageView iv_card_background;
    private ImageView iv_card;
    private TextView tv_card_number;
    private TextView tv_info;

    private View twdap_block_card;

    /**
     * Set by each render and read by blockCard/unBlockCard, which choose the background fallback
     * colour.
     */
    private String backgroundUrl;

    /**
     * The screen needs no arguments, so this returns an empty Bundle.
     */
    public static Bundle makeArguments() {
        return new Bundle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_card;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so it exists before onResume reads the cached response.
        memberCardPreferences = MemberCardPreferences.getInstance(activity, CurrentSession.getCurrentUserUsername());
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The views looked up here are used by the listener setup and by every render method below.
     */
    @Override protected void findViews(View view) {
        iv_card_background = (ImageView) view.findViewById(R.id.iv_card_background);
        iv_card = (ImageView) view.findViewById(R.id.iv_card);
        tv_card_number = (TextView) view.findViewById(R.id.tv_card_number);
        tv_info = (TextView) view.findViewById(R.id.tv_info);
        twdap_block_card = view.findViewById(R.id.twdap_block_card);
    }

    @Override public void onResume() {
        super.onResume();
        setTitle(R.string.str_member_card);

        // Cached data is shown at once, so the screen is filled before the network reply. The
        // fresh reply then overwrites it through onSuccess with tag "get_member_card".
        processGetMemberCardResponse(memberCardPreferences.getMemberCardResponse());
        UserAccountRequests.getMemberCard(activity, this);
    }

    @Override protected void setListeners() {
        super.setListeners();
        // The block button is the only click target handled by onClick.
        ViewController.setListener(twdap_block_card, this);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override public void onClick(View view) {
        // The enter and exit trace calls bracket the whole switch, so every click is recorded even
        // when it hits the default branch.
        EventTraceAnalyst.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.twdap_block_card:
                showReportCardLossDialog();
                break;

            default:
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    private void showReportCardLossDialog() {
        // Asks for confirmation before blocking. Nothing is sent unless OK is chosen.
        AlertDialog.Builder builder = createMessageDialog(activity, R.string.str_block_card_info, R.string.str_block_card);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Views are disabled and the wait dialog shown before the request goes out, so the
                // block button cannot be pressed twice. Both are undone in the block_member_card
                // branches of onSuccess.
                disableViews();
                showWaitDialog();
                UserAccountRequests.blockMemberCard(activity, FragmentMemberCard.this);

                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void showReportCardLossSuccessDialog() {
        // Shows the success message with a 0 title resource, and its OK button has no listener.
        AlertDialog.Builder builder = createMessageDialog(activity, R.string.sb_member_card_report_loss_success, 0);

        builder.setPositiveButton(android.R.string.ok, null);

        builder.show();
    }

    @Override public void onSuccess(String tag, Object request, JSONArray response) {
    }

    @Override public void onSuccess(String tag, Object request, JSONObject response) {
        // A fresh card response is saved first, so the next onResume starts from it, and then
        // rendered.
        if ("get_member_card".equals(tag)) {
            memberCardPreferences.saveMemberCardResponse(response);
            processGetMemberCardResponse(response);
        } else if ("block_member_card".equals(tag)) {
            // A block reply carrying JSON is handled like a fresh card: it is saved and
            // re-rendered, so the status in the reply decides the blocked look. Only after that
            // are the views restored and the success dialog shown.
            memberCardPreferences.saveMemberCardResponse(response);
            processGetMemberCardResponse(response);

            enableViews();
            hideWaitDialog();

            showReportCardLossSuccessDialog();
        }
    }

    /**
     * Renders one card response in a fixed order. The background URL is stored before the status
     * switch because blockCard/unBlockCard use it.
     */
    private void processGetMemberCardResponse(JSONObject response) {
        MemberCardModel model = MemberCardParser.parseMemberCard(response);
        setBackgroundUrl(model.getCard_background_url());
        updateCard(model.getCard_url());

        //显示卡卡号
        updateCardNumber(model.getCard_no());
        updateCardNumberColor(model.getCard_number_color());
        // Only authed leaves the card usable. Both lossed and unauthed show it as blocked. Any
        // other status leaves the blocked or usable views as they were.
        switch (model.getStatus()) {
            case authed:
                unBlockCard();
                break;

            case lossed:
                blockCard();
                break;

            case unauthed:
                blockCard();
                break;

            default:
                break;
        }
    }

    @Override public void onSuccess(String tag, Object request, String response) {
        // A plain-text block reply only ends the wait and forces the blocked look. It neither
        // saves nor parses anything.
        if ("block_member_card".equals(tag)) {
            enableViews();
            hideWaitDialog();
            blockCard();
        }
    }

    @Override
    protected void disableViews() {
        super.disableViews();
        // Adds the block button to whatever the base class disables, so it stays off while a block
        // request is pending.
        ViewsController.disableView(twdap_block_card);
    }

    @Override
    protected void enableViews() {
        super.enableViews();
        ViewsController.enableView(twdap_block_card);
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    private void updateCardNumber(String cardNumber) {
        tv_card_number.setText(resources.getString(R.string.str_card_number, cardNumber));
    }

    /**
     * Any exception from Color.parseColor falls back to the default colour resource. "#FF0000" or
     * "red" parse; an unparseable string uses the fallback.
     */
    private void updateCardNumberColor(String cardColor) {
        try {
            tv_card_number.setTextColor(Color.parseColor(cardColor));
        } catch (Exception e) {
            tv_card_number.setTextColor(resources.getColor(R.color.sb_member_card_default_number_color));
        }
    }

    private void updateCard(String cardUrl) {
        // R.drawable.ic_default_card_text is passed as the default image for the card thumbnail.
        ImageController.setImageThumbnail(activity, iv_card, cardUrl, R.drawable.ic_default_card_text);
    }

    private void updateBackground(String backgroundUrl, @AnyRes int color) {
        ImageController.setImageThumbnail(activity, iv_card_background, backgroundUrl, color);
    }

    private void blockCard() {
        // A blocked card passes the dark gray colour as the background's fallback resource, shows
        // the HTML blocked notice and hides the block button.
        updateBackground(backgroundUrl, android.R.color.darker_gray);
        tv_info.setText(Html.fromHtml(activity.getString(R.string.str_card_blocked)));
        ViewController.setVisibility(tv_info, View.VISIBLE);
        ViewsController.setVisibility(twdap_block_card, View.GONE);
    }

    private void unBlockCard() {
        // A usable card uses the theme red as fallback and shows the block button. tv_info gets
        // its text but is hidden.
        updateBackground(backgroundUrl, R.color.sandbox_theme_red);
        tv_info.setText(R.string.str_card_can_be_used);
        ViewController.setVisibility(tv_info, View.GONE);
        ViewsController.setVisibility(twdap_block_card, View.VISIBLE);
    }
}
