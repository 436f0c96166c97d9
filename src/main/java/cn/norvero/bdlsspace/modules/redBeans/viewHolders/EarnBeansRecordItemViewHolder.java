/*
 * Shows one bean-earning record in a FlexibleAdapter list. findViews binds the row's views, and
 * updateView fills the title with the record's source, the date with DateUtils.getFullDateAndTime
 * of the creation date, and the score with the change amount.
 */
package cn.norvero.bdlsspace.modules.redBeans.viewHolders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.redBeans.model.BeansRecordModel;
import cn.norvero.bdlsspace.ui.viewHolders.BaseFlexibleViewHolder;
import cn.norvero.bdlsspace.utils.DateUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class EarnBeansRecordItemViewHolder extends BaseFlexibleViewHolder<BeansRecordModel> {
    private CircleImageView civ_type;
    private TextView tv_title, tv_date, tv_score;

    public EarnBeansRecordItemViewHolder(View view, Activity activity, FlexibleAdapter flexibleAdapter, boolean stickyHeader) {
        super(view, activity, flexibleAdapter, stickyHeader);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        civ_type = (CircleImageView) view.findViewById(R.id.civ_type);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
    }

    @Override
    public void updateView() {
        super.updateView();
        BeansRecordModel beansRecordModel = getModel();
        // Reads the model without a null check, so a model must be bound first; String.valueOf
        // turns a null source or amount into the text null.
        tv_title.setText(String.valueOf(beansRecordModel.getSource()));
        tv_date.setText(String.valueOf(DateUtils.getFullDateAndTime(beansRecordModel.getCreationDate())));
        tv_score.setText(String.valueOf(beansRecordModel.getChangeAmount()));
    }
}
