/*
 * Row in a company picker: it shows the company name and a checkbox that mirrors the model's
 * selected flag. Tapping either the row or the checkbox puts this company into a result Intent
 * under "company", sets result code 2 and finishes the hosting activity. The caller must therefore
 * check for that code and extra.
 */
package cn.norvero.bdlsspace.modules.companies.viewHolders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.CompaniesModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;

@AnalystInstrumented
public class FlexibleSelectCompanyViewHolder extends BaseCompanyViewHolder implements View.OnClickListener {

    private ViewGroup ll_container;
    private AppCompatTextView tv_name;
    private AppCompatCheckBox cb_check;

    public FlexibleSelectCompanyViewHolder(View itemView, Activity activity, FlexibleAdapter flexibleAdapter) {
        super(itemView, activity, flexibleAdapter);
    }

    @Override
    protected void findViews(View itemView) {
        super.findViews(itemView);
        ll_container = (ViewGroup) itemView.findViewById(R.id.ll_container);
        tv_name = (AppCompatTextView) itemView.findViewById(R.id.tv_name);
        cb_check = (AppCompatCheckBox) itemView.findViewById(R.id.cb_check);
    }

    @Override
    public void updateView() {
        super.updateView();
        CompaniesModel companiesModel = getModel();
        // With a null model the row keeps the name and check state from its previous binding.
        if (companiesModel != null) {
            // 获取公司名
            String name = companiesModel.getName();
            ViewController.setText(tv_name, name);

            // 是否被选中
            if (companiesModel.isSelected()) {
                // The check state is set on every bind so a recycled row does not keep the
                // previous company's tick.
                cb_check.setChecked(true);
            } else {
                cb_check.setChecked(false);
            }
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ViewController.setListener(ll_container, this);
        ViewController.setListener(cb_check, this);
    }

    @Override
    public void onClick(View view) {
        EventTraceAnalyst.onClickEventEnter(view, this);
        super.onClick(view);

        switch (view.getId()) {
            // No break here, so a row tap runs the same code as a checkbox tap.
            case R.id.ll_container:

            case R.id.cb_check: {
                // 返回该公司数据
                Intent intent = new Intent();
                intent.putExtra("company", getModel());
                // Result code 2 is fixed, so the calling screen must test for exactly 2 to read
                // the "company" extra.
                activity.setResult(2, intent);
                // Finishing right after setResult delivers the result to the caller at once; the
                // checkbox change never stays visible.
                activity.finish();
                break;
            }
        }

        EventTraceAnalyst.onClickEventExit();
    }
}
