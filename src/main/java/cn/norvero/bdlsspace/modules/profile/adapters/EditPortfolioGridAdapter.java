/*
 * Grid adapter for editing a portfolio, where each cell shows an image and a delete button. A
 * model with id -1 is drawn as an add-new tile with no delete button. getView reuses cells through
 * a ViewHolder kept in the view's tag, and that holder is also the click listener for both images.
 * Clicks are passed on to the PortfolioDeleteInterface, which may be null or be replaced through
 * setDeleteInterface.
 */
package cn.norvero.bdlsspace.modules.profile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.callbacks.PortfolioDeleteInterface;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.PortfolioModel;
import com.caltevan.utils.ImageController;

import java.util.List;

public class EditPortfolioGridAdapter extends PortfolioAdapter {
    /**
     * May be null; while it is, delete and add taps return early without reaching the base click
     * handling.
     */
    private PortfolioDeleteInterface deleteInterface;

    public EditPortfolioGridAdapter(Context context,List<PortfolioModel> list, PortfolioDeleteInterface deleteInterface) {
        super(context,list);
        this.deleteInterface = deleteInterface;

    }

    public void setDeleteInterface(PortfolioDeleteInterface deleteInterface) {
        this.deleteInterface = deleteInterface;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A cell is inflated and given its holder and listeners only once, then reused through its
        // tag. The listeners are therefore never set again on a recycled cell.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_image_grid_property_item_view, parent, false);
            holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.iv_delete.setOnClickListener(holder);
            holder.iv_item.setOnClickListener(holder);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.updateView(getItem(position));
        return convertView;
    }

    @AnalystInstrumented
    class ViewHolder extends PortfolioAdapter.ViewHolder {

        ImageView iv_delete;

        @Override
        protected void updateView(PortfolioModel model) {
            // Id -1 marks the add tile. item is assigned here because this path does not call
            // super.updateView.
            if (model.getId() == -1) {
                this.item = model;
                ImageController.setImageThumbnail(context, iv_item, R.drawable.ic_add_new, android.R.color.darker_gray);
                ViewController.hideView(iv_delete);
            } else {
                // The delete button is shown again explicitly, because a recycled cell may have
                // hidden it while it held the add tile.
                ViewController.showView(iv_delete);
                super.updateView(model);

            }

        }

        @Override
        public void onClick(View v) {
            // Each early return below calls onClickEventExit itself, so every enter is paired with
            // exactly one exit.
            EventTraceAnalyst.onClickEventEnter(v, this);
            switch (v.getId()) {
                case R.id.iv_delete:
                    if (deleteInterface == null) {
                        EventTraceAnalyst.onClickEventExit();
                        return;
                    }
                    deleteInterface.onDeletePortfolio(item);
                    break;
                case R.id.iv_item:
                    // Tapping the image only acts on a tile with a negative id. For a real item it
                    // returns before super.onClick runs.
                    if (deleteInterface == null || item.getId() >= 0) {
                        EventTraceAnalyst.onClickEventExit();
                        return;
                    }
                    deleteInterface.onAddNewPortfolio(true);
                    break;
                default:
                    break;
            }
            // Reached after a delete, after an add, or for any other view id.
            super.onClick(v);
            EventTraceAnalyst.onClickEventExit();
        }
    }
}
