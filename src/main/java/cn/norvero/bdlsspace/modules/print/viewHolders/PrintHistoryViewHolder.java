/*
 * Shows one print-history record in a list row, filling a property view with a label, an icon and
 * the record's time, and a text view with the points charged. updateView takes the model held by
 * BaseViewHolder and chooses the label and icon from its numeric type. It draws nothing when the
 * model is null.
 */
package cn.norvero.bdlsspace.modules.print.viewHolders;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.view.View;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.modules.profile.views.TextWithDescAccountProperty;
import cn.norvero.bdlsspace.ui.viewHolders.BaseViewHolder;

import com.caltevan.models.PrintHistoryModel;

public class PrintHistoryViewHolder extends BaseViewHolder<PrintHistoryModel> {

    /**
     * Kept separately so updateView can load string resources through it.
     */
    private Activity activity;

    private TextWithDescAccountProperty twdap_prints;
    private AppCompatTextView tv_points;

    public PrintHistoryViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
        this.activity = activity;
    }

    @Override
    protected void findViews(View itemView) {
        super.findViews(itemView);
        twdap_prints = (TextWithDescAccountProperty) itemView.findViewById(R.id.twdap_prints);
        tv_points = (AppCompatTextView) itemView.findViewById(R.id.tv_points);
    }

    @Override
    public void updateView() {
        super.updateView();

        PrintHistoryModel printHistoryModel = getModel();

        if (printHistoryModel != null) {

            String desc = printHistoryModel.getDescription();

            int type = printHistoryModel.getType();

            if (type == 1) {
                // The resource is formatted with the type label and the description, then passed
                // through Html.fromHtml, so markup in the result is shown as styled text.
                twdap_prints.setName(Html.fromHtml(activity.getString(R.string.str_print_type_and_desc, activity.getString(R.string.str_print), desc)));
                twdap_prints.setIcon(R.drawable.ic_type_print);
            } else if (type == 2) {
                twdap_prints.setName(Html.fromHtml(activity.getString(R.string.str_print_type_and_desc, activity.getString(R.string.str_scan), desc)));
                twdap_prints.setIcon(R.drawable.ic_type_scan);
            } else {
                twdap_prints.setName(Html.fromHtml(activity.getString(R.string.str_print_type_and_desc, activity.getString(R.string.str_copy), desc)));
                twdap_prints.setIcon(R.drawable.ic_type_copy);
            }

            twdap_prints.setDesc(printHistoryModel.getTime());

            // The points value is formatted into the resource and parsed as HTML like the name
            // above.
            tv_points.setText(Html.fromHtml(activity.getString(R.string.str_required_points, printHistoryModel.getPoints())));

        }

    }
}
