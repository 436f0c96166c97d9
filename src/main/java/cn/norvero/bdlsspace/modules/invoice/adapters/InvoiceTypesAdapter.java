package cn.norvero.bdlsspace.modules.invoice.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltevan.models.InvoiceTypeModel;

import java.util.List;

/**
 * The invoice types of the spinner, by name. The item id is the type's id, so the spinner's
 * selected item id is the type sent with the invoice request.
 */
public class InvoiceTypesAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * The caller's list, read as it is now on each call.
     */
    private final List<InvoiceTypeModel> invoiceTypes;

    public InvoiceTypesAdapter(Activity activity, List<InvoiceTypeModel> invoiceTypes) {
        this.activity = activity;
        this.invoiceTypes = invoiceTypes;
    }

    @Override
    public int getCount() {
        return invoiceTypes.size();
    }

    @Override
    public InvoiceTypeModel getItem(int position) {
        return invoiceTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(layoutId, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return convertView;
    }
}
