/*
 * Base fragment for a building's evaluation list that decides whether the current user may add an
 * evaluation. onCreate reads the building id from arguments built by makeArguments, then sends a
 * permission check. onSuccess matches the reply by its tag, may show the add-evaluation view, and
 * stores any evaluation the user already has. Clicking that view opens a mobile web page for
 * writing an evaluation, or offers a dialog to view the stored one. Opening the web page sets a
 * flag, so the next onResume calls the subclass's onEvaluationPosted hook.
 */
package cn.norvero.bdlsspace.modules.buildings.fragments;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.buildings.models.CheckEvaluationModel;
import cn.norvero.bdlsspace.modules.buildings.parsers.CheckEvaluationModelParser;
import cn.norvero.bdlsspace.modules.evaluations.fragments.FragmentBaseEvaluationsList;
import cn.norvero.bdlsspace.modules.evaluations.fragments.FragmentEvaluationDetail;
import cn.norvero.bdlsspace.modules.evaluations.models.Evaluation;
import cn.norvero.bdlsspace.modules.evaluations.requests.CheckIfUserAllowedToCreateEvaluations;
import cn.norvero.bdlsspace.modules.webview.fragments.FragmentWebView;
import cn.norvero.bdlsspace.network.networkUtils.LanguageController;
import cn.norvero.bdlsspace.network.serverRequests.ServerRequest;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;

import org.json.JSONObject;

/**
 * 楼宇评价列表基类
 *
 */
public abstract class FragmentBuildingBaseEvaluationsList extends FragmentBaseEvaluationsList {


    /**
     * Tag for the permission request; onSuccess compares against it so that only this reply
     * reaches the handler.
     */
    private static final String CHECK_IF_USER_ALLOWED_TO_EVALUATE = "check_if_user_allowed_to_evaluate";
    private static final String BUILDING_ID = "building_id";

    /**
     * Writes the id under the same key that onCreate reads.
     */
    public static Bundle makeArguments(int buildingId) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUILDING_ID, buildingId);
        return bundle;
    }

    /**
     * Stays 0 when no arguments are supplied, and that 0 is then sent in the permission request
     * and the web URL.
     */
    protected int buildingId;

    private View addEvaluation;
    private Evaluation evaluation;
    /**
     * Set when the web form opens, and consumed once by the next onResume.
     */
    private boolean evaluationPosted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The id is read before super.onCreate, so it is already set while the base class's
        // onCreate runs.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            buildingId = arguments.getInt(BUILDING_ID);
        }
        super.onCreate(savedInstanceState);

        // request if user already leave an evaluation
        CheckIfUserAllowedToCreateEvaluations.makeRequest(activity, this, CHECK_IF_USER_ALLOWED_TO_EVALUATE, null, buildingId);
    }

    /**
     * If the layout lacks this id, addEvaluation stays null, and every use of it is null-guarded.
     */
    protected abstract int getAddEvaluationViewId();

    protected abstract void onEvaluationPosted();

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        addEvaluation = view.findViewById(getAddEvaluationViewId());
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        if (addEvaluation != null) {
            addEvaluation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTraceAnalyst.onClickEventEnter(view, this);
                    // A null evaluation means the user has none, so the web form opens; otherwise
                    // the existing one is offered.
                    if (evaluation == null) {
                        addEvaluation();
                    } else {
                        showUserEvaluationDialog();
                    }
                    EventTraceAnalyst.onClickEventExit();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (evaluationPosted) {
            // Cleared before the hook so that it fires once per trip to the form, whether or not
            // anything was submitted.
            evaluationPosted = false;
            onEvaluationPosted();
        }
    }

    /**
     * This is the only place the view is made visible; until then it keeps whatever visibility the
     * layout gives it.
     */
    protected void enableAddEvaluations() {
        if (addEvaluation != null) {
            addEvaluation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For buildingId 42 this appends /evaluate?type=building&buildingid=42&lang=<current language>
     * to the mobile web base URI.
     */
    public String makeAddEvaluationUrl(int buildingId) {
        final Uri.Builder builder = ServerRequest.getMobileWebUriBuilder();
        builder.appendPath("evaluate");
        builder.appendQueryParameter("type", "building");
        builder.appendQueryParameter("buildingid", String.valueOf(buildingId));
        builder.appendQueryParameter("lang", LanguageController.getStrLanguage(activity));
        return builder.toString();
    }

    protected void addEvaluation() {
        // Set before opening the page, so returning to this fragment triggers onEvaluationPosted.
        evaluationPosted = true;
        DetailActivityNoCollapsing.openWithFragment(
                activity,
                FragmentWebView.class.getName(),
                FragmentWebView.makeArguments(makeAddEvaluationUrl(buildingId), null, false, null),
                true
        );
    }

    protected void showUserEvaluationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.sb_evaluation_list_evaluation_already_posted);
        // Opens the evaluation held in the field at the moment of the click.
        builder.setPositiveButton(R.string.sb_evaluation_list_view_my_evaluation, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DetailActivityNoCollapsing.openWithFragment(
                        activity,
                        FragmentEvaluationDetail.class.getName(),
                        FragmentEvaluationDetail.makeArguments(evaluation),
                        true
                );
            }
        });

        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onSuccess(String tag, Object request, JSONObject response) {
        // The super call comes first, so the base class still handles its own request tags.
        super.onSuccess(tag, request, response);

        if (CHECK_IF_USER_ALLOWED_TO_EVALUATE.equals(tag)) {
            handleCheckIfUserAllowedToEvaluateResponse(response);
        }
    }

    private void handleCheckIfUserAllowedToEvaluateResponse(JSONObject response) {
        final CheckEvaluationModel checkEvaluationModel = new CheckEvaluationModelParser().parseObject(response, null);

        // check if there is any user evaluation, if not allowed to do that
        final Evaluation evaluation = checkEvaluationModel.getEvaluation();
        // Shown when creation is allowed, or when an evaluation exists so it can be viewed;
        // otherwise the view is left unchanged.
        if (checkEvaluationModel.isAbleToCreateBuildingEvaluation() || evaluation != null) {
            enableAddEvaluations();
        }
        // Always stored, so a null reply clears any earlier evaluation, and later clicks open the
        // web form.
        setEvaluation(evaluation);
    }

    /**
     * 如果用户已经评价过，则会显示评价，否则应该是null
     *
     */
    public Evaluation getEvaluation() {
        return evaluation;
    }

    /**
     * 设置用户评价. 如果用户没有评论过则是null
     *
     */
    public void setEvaluation(Evaluation evaluation) {
        this.evaluation = evaluation;
    }
}
