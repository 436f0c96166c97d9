/*
 * Formats order fields for display: the booking time range and a localized status label.
 */
package cn.norvero.bdlsspace.modules.orders.utils;

import android.content.Context;

import cn.norvero.bdlsspace.R;
import cn.norvero.bdlsspace.utils.DateUtils;

import com.caltevan.models.OrderModel;
import com.caltevan.models.ProductModel;

public class OrderUtils {


    public static String getOrderTime(OrderModel model) {
        ProductModel product = model.getProduct();
        String unitPrice = product != null ? product.getUnit_price() : null;
        // Only a unit price of exactly "hour" uses the meeting format; a null product or any other
        // unit falls to the office format.
        return "hour".equals(unitPrice) ? DateUtils.getMeetingOrderFormattedTime(model.getStart_date(), model.getEnd_date())
                : DateUtils.getOfficeOrderFormattedTime(model.getStart_date(), model.getEnd_date());
    }

    public static String getOrderStatusText(Context context, OrderModel order) {
        // With no context there are no resources, so null is returned; a null order falls back to
        // the unpaid label.
        if (context == null) {
            return null;
        } else if (order == null) {
            return context.getString(R.string.str_unpaid);
        } else {
            switch (order.getStatus()) {
                case unpaid:
                    return context.getString(R.string.str_unpaid);
                case paid:
                    return context.getString(R.string.str_paid);
                case cancelled:
                    return context.getString(R.string.str_cancelled);
                case completed:
                    return context.getString(R.string.str_completed);
                // Any status not listed above also shows as unpaid.
                default:
                    return context.getString(R.string.str_unpaid);
            }
        }
    }
}
