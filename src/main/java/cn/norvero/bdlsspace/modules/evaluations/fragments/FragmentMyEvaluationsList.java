/*
 * Lists the current user's evaluations five at a time, on top of the shared evaluation list base.
 * The first page starts at offset 0; each further page starts at the number of items already
 * listed. Once the views are found, a separate request asks how many items still await evaluation.
 * A positive count shows a banner whose tip fills in that count and a bean total; no count or an
 * error hides it. Tapping the banner opens the web page named by the menu item passed in the
 * arguments.
 */
package cn.norvero.bdlsspace.modules.evaluations.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.evaluations.requests.GetMyEvaluations;
import cn.norvero.bdlsspace.modules.menus.models.SandboxMenuItem;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.utils.TextSpannerUtils;

import com.android.volley.VolleyError;
import com.caltevan.akario.controller.ViewController;
import com.caltevan.akario.model.contentdata.LanguageType;
import com.caltevan.utils.BstXMPPPreferences;
import com.caltevan.utils.GetResourceUtil;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

@AnalystInstrumented
public class FragmentMyEvaluationsList extends FragmentBaseEvaluationsList implements View.OnClickListener {
    /**
     * Bundle key shared by makeArguments and onCreate.
     */
    private static final String SANDBOXMENUITEM = "SANDBOXMENUITEM";
    private View linear_evaluations_count;
    private TextView tv_top_tip;
    private SandboxMenuItem sandboxMenuItem;

    public static Bundle makeArguments(SandboxMenuItem sandboxMenuItem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SANDBOXMENUITEM, sandboxMenuItem);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle data = getArguments();
        if (data != null) {
            // Read before super.onCreate; with no arguments the field stays null and banner taps
            // do nothing.
            sandboxMenuItem = (SandboxMenuItem) data.getSerializable(SANDBOXMENUITEM);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.sb_user_evaluation_list_title);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        linear_evaluations_count = view.findViewById(R.id.linear_evaluations_count);
        tv_top_tip = (TextView) view.findViewById(R.id.tv_top_tip);
        // Sent each time the view is created, separately from the list request. onSuccess and
        // onError handle its result when the tag equals UN_EVALUATIONS_COUNT.
        GetMyEvaluations.makeUnEvaluationCount(activity, this, null);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        linear_evaluations_count.setOnClickListener(this);
    }

    @Override
    protected void requestData() {
        // The first page asks for 5 items at offset 0; its tag tells it apart from later pages.
        GetMyEvaluations.makeRequest(activity, this, "tag_get_items", null, 5, 0);
    }

    @Override
    protected void loadMoreData() {
        // The offset is the number already listed, e.g. after two full pages of 5 the next request
        // starts at 10.
        GetMyEvaluations.makeRequest(activity, this, "tag_get_more_items", null, 5, getListedItemsCount());
    }

    @Override
    public void onSuccess(String tag, Object request, JSONObject response) {
        // Calls super first so the base list still handles its own tags before the count tag is
        // checked here.
        super.onSuccess(tag, request, response);
        if ("UN_EVALUATIONS_COUNT".equals(tag)) {
            int evaluationsCount = 0;
            int totalBeans = 0;
            // A null response leaves both numbers at 0, so the banner is hidden.
            if (response != null) {
                evaluationsCount = JsonUtils.getInt(response, "count");
                totalBeans = JsonUtils.getInt(response, "total_bean");
            }

            if (evaluationsCount > 0) {
                ViewController.setVisible(true, linear_evaluations_count);
                String tip = GetResourceUtil.getString(activity, R.string.sb_sandbox_evaluations_tip);
                int tipColor = GetResourceUtil.getColor(activity, R.color.sb_member_card_default_number_color);
                // The tip's #@# markers are filled in a different order by language. With a count
                // of 3 and 30 beans, Chinese fills 3 then 30, while other languages fill 30 then
                // 3.
                if (BstXMPPPreferences.getInstance(activity).getLanguageType() == LanguageType.CHINESE) {
                    tv_top_tip.setText(TextSpannerUtils.getSpannerValue(tip, "#@#", tipColor, String
                            .valueOf(evaluationsCount), String.valueOf(totalBeans)));
                } else {
                    tv_top_tip.setText(TextSpannerUtils.getSpannerValue(tip, "#@#", tipColor, String
                            .valueOf(totalBeans), String.valueOf(evaluationsCount)));
                }

            } else {
                ViewController.setVisible(false, linear_evaluations_count);
            }
        }
    }

    @Override
    public void onError(String tag, Object request, int errorCode, VolleyError error) {
        super.onError(tag, request, errorCode, error);
        // A failed count request hides the banner, so no stale tip stays on screen.
        if ("UN_EVALUATIONS_COUNT".equals(tag)) {
            ViewController.setVisible(false, linear_evaluations_count);
        }
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.linear_evaluations_count:
                // Opens the menu item's web URL with its cookies; a missing menu item or link
                // makes the tap do nothing.
                if (sandboxMenuItem != null && sandboxMenuItem.getLink() != null) {
                    DetailActivityNoCollapsing.openWithFragment(context, FragmentWebView.class.getName(), FragmentWebView.makeArguments(sandboxMenuItem.getLink().getWebInfo().getUrl(), null, null, sandboxMenuItem.getLink().getWebInfo().getCookies()), true);
                }
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }
}
