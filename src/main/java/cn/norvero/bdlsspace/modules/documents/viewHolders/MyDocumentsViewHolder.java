/*
 * Binds one document model to a list row by writing its name, date and size into three text views.
 * findViews looks up those views after the base holder's own lookup, and updateView reads the
 * model held by the base class and fills them through ViewController.
 */
package cn.norvero.bdlsspace.modules.documents.viewHolders;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.ui.viewHolders.BaseViewHolder;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.MyDocumentsModel;

public class MyDocumentsViewHolder extends BaseViewHolder<MyDocumentsModel> {
    private AppCompatTextView tv_name, tv_date, tv_size;

    public MyDocumentsViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        tv_name = (AppCompatTextView) view.findViewById(R.id.tv_name);
        tv_date = (AppCompatTextView) view.findViewById(R.id.tv_date);
        tv_size = (AppCompatTextView) view.findViewById(R.id.tv_size);
    }

    @Override
    public void updateView() {
        super.updateView();
        MyDocumentsModel itemModel = getModel();
        // With a null model nothing is written, so a reused holder keeps the text of whatever row
        // it showed before.
        if (itemModel != null) {
            ViewController.setText(tv_name, itemModel.getName());
            ViewController.setText(tv_date, itemModel.getDate());
            ViewController.setText(tv_size, itemModel.getSize());
        }
    }
}
