/*
 * Abstract base for screens that list evaluations, filling in the hooks FragmentBaseList needs:
 * layout, empty-list view, adapter, JSON parser and a view model per evaluation. Subclasses supply
 * only requestData and loadMoreData. The first request is sent as soon as the base class has
 * inflated the view. Each row's view model gets this fragment as its picture listener, so a tap on
 * a thumbnail comes back to onClickEvaluationPicture and opens the photo viewer.
 */
package cn.norvero.bdlsspace.modules.evaluations.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.buildings.OnClikkEvaluationPictureListener;
import cn.norvero.bdlsspace.modules.evaluations.adapters.EvaluationsAdapter;
import cn.norvero.bdlsspace.modules.evaluations.models.Evaluation;
import cn.norvero.bdlsspace.modules.evaluations.parsers.EvaluationParser;
import cn.norvero.bdlsspace.modules.evaluations.viewModels.EvaluationViewModel;
import cn.norvero.bdlsspace.modules.media.fragments.FragmentPhotoView;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.FragmentBaseList;

import com.caltevan.models.AttachmentModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public abstract class FragmentBaseEvaluationsList extends FragmentBaseList<EvaluationsAdapter, EvaluationViewModel, Evaluation> implements OnClikkEvaluationPictureListener {

    @Override
    protected abstract void requestData();

    @Override
    protected abstract void loadMoreData();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluations_list;
    }

    @Override
    protected int getEmptyListViewId() {
        return R.id.tv_empty_evaluation_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs once every time the view is created, so coming back to a fragment whose view was
        // destroyed fetches the first page again.
        requestData();
        return view;
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected EvaluationsAdapter makeAdapter() {
        // The adapter starts with an empty list; rows are only added once responses are parsed.
        return new EvaluationsAdapter(activity, new ArrayList<>());
    }

    @Override
    protected List<Evaluation> parseArray(JSONArray response) {
        // A new parser is made for each response, so no parser state carries over between pages.
        EvaluationParser parser = new EvaluationParser();
        return parser.parseArray(response);
    }

    @Override
    protected EvaluationViewModel makeViewModel(Evaluation item) {
        // Passing this fragment as the listener is what routes picture taps from each row back to
        // onClickEvaluationPicture.
        return new EvaluationViewModel(activity, item, this);
    }


    @Override
    public void onClickEvaluationPicture(List<AttachmentModel> models, int index) {
        // A null or empty picture list returns early, so the viewer never opens with nothing to
        // show.
        if (models == null || models.size() <= 0) {
            return;
        }
        // The tapped index goes along with the whole list, so the viewer opens on the tapped
        // picture and can page to the others.
        DetailActivityNoCollapsing.openWithFragment(context, FragmentPhotoView.class.getName(), FragmentPhotoView.makeArguments(models, index), true);
    }
}
