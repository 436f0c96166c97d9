/*
 * Binds one PhoneCode model to a list row that shows its name and dialling code, with an optional
 * index header, and reports taps on the row back to the owning PhoneCodeList. updateView fills in
 * the name and code from the model, setHeaderVisible fills in the header letter before showing it,
 * and onClick passes the model to the list's onItemSelected.
 */
package cn.norvero.bdlsspace.modules.selectors.phoneCode.viewHolders;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.PhoneCodeList;
import cn.norvero.bdlsspace.modules.selectors.phoneCode.models.PhoneCode;
import cn.norvero.bdlsspace.ui.viewHolders.BaseViewHolder;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.utils.PingYinUtil;

@AnalystInstrumented
public class PhoneCodeViewHolder extends BaseViewHolder<PhoneCode> implements View.OnClickListener {
    private TextView tv_index, tv_name, tv_code;
    private PhoneCodeList phoneCodeList;

    public PhoneCodeViewHolder(View itemView, Activity activity, PhoneCodeList list) {
        super(itemView, activity);
        this.phoneCodeList = list;
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        tv_index = (TextView) view.findViewById(R.id.tv_index);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_code = (TextView) view.findViewById(R.id.tv_code);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        rootView.setOnClickListener(this);
    }

    @Override
    public void updateView() {
        super.updateView();
        PhoneCode phoneCode = getModel();
        setName(phoneCode != null ? phoneCode.getName() : null);
        setCode(phoneCode != null ? phoneCode.getCode() : null);
    }

    /**
     * The header text is refreshed only when the header is made visible; hiding the header leaves
     * the old letter in its TextView.
     */
    public void setHeaderVisible(boolean isVisible) {
        if (isVisible) {
            updateIndex();
        }
        ViewController.setVisible(isVisible, tv_index);
    }

    /**
     * Takes the first character of the PingYinUtil result for the model's name, and falls back to
     * "#" when that result is empty. A null model passes null to PingYinUtil. For example, a
     * result starting with "Z" gives "Z".
     */
    public String getIndexString() {
        PhoneCode phoneCode = getModel();
        String index = PingYinUtil.getPingYin(phoneCode != null ? phoneCode.getName() : null);
        return TextUtils.isEmpty(index) ? "#" : index.substring(0, 1);
    }

    private void updateIndex() {
        tv_index.setText(getIndexString());
    }

    private void setName(String name) {
        tv_name.setText(name);
    }

    private void setCode(String code) {
        tv_code.setText(code);
    }

    /**
     * Tracing calls wrap the selection, so the analyst records an enter and an exit around it. The
     * model passed to the list may be null.
     */
    @Override
    public void onClick(View v) {
        EventTraceAnalyst.onClickEventEnter(v,this);
        v.getId();
        phoneCodeList.onItemSelected(getModel());
        EventTraceAnalyst.onClickEventExit();
    }
}
