/*
 * Binds an OrderModel to an order card. updateView takes the room from the order's product and
 * fills the number, preview image, status, title, schedule, room type, address and price, using
 * OrderUtils and RoomUtils for the formatted parts. A click on the card opens the order detail
 * page in a web view through NavigationController, built from the order id.
 */
package cn.norvero.bdlsspace.modules.orders.viewHolders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.bdls.analyst.AnalystInstrumented;
import cn.norvero.bdlsspace.bdls.analyst.EventTraceAnalyst;
import cn.norvero.bdlsspace.controllers.NavigationController;
import cn.norvero.bdlsspace.modules.orders.utils.OrderUtils;
import cn.norvero.bdlsspace.modules.rooms.utils.RoomUtils;
import cn.norvero.bdlsspace.network.serverRequests.OrdersRequests;
import cn.norvero.bdlsspace.ui.viewHolders.BaseViewHolder;
import cn.norvero.bdlsspace.utils.CollectionUtils;

import com.caltevan.akario.controller.ViewController;
import com.caltevan.models.AttachmentModel;
import com.caltevan.models.OrderModel;
import com.caltevan.models.RoomModel;
import com.caltevan.utils.ImageController;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

@AnalystInstrumented
public class OrderViewHolder extends BaseViewHolder<OrderModel> implements View.OnClickListener {

    private View cv_root;
    private CircleImageView civ_preview;
    private TextView tv_order_number;
    private TextView tv_status;
    private TextView tv_title;
    private TextView tv_type;
    private TextView tv_schedule;
    private TextView tv_location;
    private TextView tv_price_value;

    public OrderViewHolder(View convertView, Activity activity) {
        super(convertView, activity);
    }

    @Override
    protected void findViews(View self) {
        super.findViews(self);
        cv_root = self.findViewById(R.id.cv_root);
        civ_preview = (CircleImageView) self.findViewById(R.id.civ_preview);
        tv_order_number = (TextView) self.findViewById(R.id.tv_order_number);
        tv_status = (TextView) self.findViewById(R.id.tv_status);
        tv_title = (TextView) self.findViewById(R.id.tv_title);
        tv_type = (TextView) self.findViewById(R.id.tv_type);
        tv_schedule = (TextView) self.findViewById(R.id.tv_schedule);
        tv_location = (TextView) self.findViewById(R.id.tv_location);
        tv_price_value = (TextView) self.findViewById(R.id.tv_price_value);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        ViewController.setListener(cv_root, this);
    }

    @Override
    public void updateView() {
        super.updateView();
        OrderModel model = getModel();
        RoomModel roomModel = model.getProduct().getRoom();
        tv_order_number.setText(model.getOrder_number());
        // A missing room means no photos, and with no photos the preview is painted light gray,
        // the same color used as the placeholder while the first attachment loads.
        List<AttachmentModel> photos = roomModel != null ? roomModel.getAttachments() : null;
        if (CollectionUtils.size(photos) > 0) {
            ImageController.setImageThumbnail(activity, civ_preview, photos.get(0).getContent(), R.color.light_gray);
        } else {
            civ_preview.setImageResource(R.color.light_gray);
        }
        tv_status.setText(OrderUtils.getOrderStatusText(activity, model));
        // Room-derived fields fall back to empty text when the order has no room.
        tv_title.setText(roomModel != null ? roomModel.getName() : "");
        tv_schedule.setText(OrderUtils.getOrderTime(model));
        tv_type.setText(RoomUtils.getRoomDescription(activity, roomModel));
        tv_location.setText(roomModel != null ? roomModel.getBuilding().getAddress() : "");
        // The discounted price wins only when positive: discount 150 with price 200 shows 150,
        // while discount 0 shows 200.
        double price = model.getDiscount_price();
        price = price > 0.0D ? price : model.getPrice();
        // Formatted as Chinese yuan regardless of device locale, so 150 is shown with the yuan
        // symbol and two decimals; with no room the price shows as zero.
        tv_price_value.setText((NumberFormat.getCurrencyInstance(Locale.CHINA)).format(roomModel != null ? price : 0.0D));
    }

    @Override
    public void onClick(View v) {
        // Trace enter and exit bracket every click, and they stay matched even when the id is not
        // cv_root.
        EventTraceAnalyst.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.cv_root:
                // The order id is converted with Integer.valueOf before the detail URL is built,
                // and the page title comes from the order detail string resource.
                NavigationController.goToWebView(activity, R.string.str_order_detail, OrdersRequests.getOrderDetailUrl(Integer.valueOf(getModel().getId())));
                break;
        }
        EventTraceAnalyst.onClickEventExit();
    }
}
