package cn.norvero.bdlsspace.modules.memberCard.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.authentication.fragments.FragmentAuthenticationIdentity;
import cn.norvero.bdlsspace.ui.activities.DetailActivityNoCollapsing;
import cn.norvero.bdlsspace.ui.fragments.BaseFragment;

import com.caltevan.akario.controller.ViewController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shown instead of the member card while the user has none: says so and leads to the identity
 * verification that gets one.
 */
@AnalystInstrumented
public class FragmentNotBindedCard extends BaseFragment implements View.OnClickListener {

    private static final String TITLE = "title";

    private int titleId;
    private Button bt_bind;

    public static Bundle makeArguments(int titleId) {
        Bundle bundle = new Bundle();
        bundle.putInt(TITLE, titleId);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            titleId = bundle.getInt(TITLE);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_not_binded_card;
    }

    @Override
    protected void findViews(View view) {
        bt_bind = (Button) view.findViewById(R.id.bt_bind);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ViewController.setListener(bt_bind, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (titleId != 0) {
            setTitle(titleId);
        }
    }

    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.bt_bind:
                DetailActivityNoCollapsing.openWithFragment(activity, FragmentAuthenticationIdentity.class.getName(),
                        FragmentAuthenticationIdentity.makeArguments(), true);
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onSuccess(String tag, Object object, String response) {
    }

    @Override
    public void onSuccess(String tag, Object object, JSONObject jsonObject) {
    }

    @Override
    public void onSuccess(String tag, Object object, JSONArray jsonArray) {
    }
}
