/*
 * Holds an order, the account appointed to it, its start and end alert texts and a renew-button
 * flag, all as plain fields set and read through accessors.
 */
package cn.norvero.bdlsspace.modules.reservation.models;

import com.caltevan.models.OrderModel;
import com.caltevan.models.UserAccountModel;
import java.io.Serializable;

/**
 * An order with its start/end alerts, as a push about it carries.
 */
public class ProductOrderDetail implements Serializable {

    /**
     * Whether a renew button goes with the order; false until set.
     */
    private boolean renewButton;
    /**
     * The alert texts are kept as given and are null until set.
     */
    private String startAlert;
    private String endAlert;
    private OrderModel order;
    private UserAccountModel appointedPerson;

    public boolean isRenewButton() {
        return renewButton;
    }

    public void setRenewButton(boolean renewButton) {
        this.renewButton = renewButton;
    }

    public String getStartAlert() {
        return startAlert;
    }

    public void setStartAlert(String startAlert) {
        this.startAlert = startAlert;
    }

    public String getEndAlert() {
        return endAlert;
    }

    public void setEndAlert(String endAlert) {
        this.endAlert = endAlert;
    }

    public OrderModel getOrder() {
        return order;
    }

    public void setOrder(OrderModel order) {
        this.order = order;
    }

    public void setAppointedPerson(UserAccountModel appointedPerson) {
        this.appointedPerson = appointedPerson;
    }
}
