/*
 * Builds a PaymentAgentTargetUserNotificationModel from a JSON notification. The sender's id, name
 * and XMPP username are read from the nested "from" object. The action and type are read from the
 * top level of the same response.
 */
package cn.norvero.bdlsspace.modules.paymentagent.parsers;

import cn.norvero.bdlsspace.modules.paymentagent.model.PaymentAgentTargetUserNotificationModel;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class PaymentAgentParser extends BaseParser {
    public static final String XMPP_USERNAME = "xmpp_username";
    public static final String ACTION = "action";

    public static PaymentAgentTargetUserNotificationModel parsePaymentAgent(JSONObject response) {
        PaymentAgentTargetUserNotificationModel paymentAgentTargetUserNotificationModel = null;
        // A null response gives null rather than an empty model, so callers must check for it.
        if (response == null) {
            return paymentAgentTargetUserNotificationModel;
        }
        paymentAgentTargetUserNotificationModel = new PaymentAgentTargetUserNotificationModel();

        JSONObject from = JsonUtils.getJsonObject(response, "from");

        paymentAgentTargetUserNotificationModel.setId(JsonUtils.getInt(from, "id"));
        paymentAgentTargetUserNotificationModel.setName(JsonUtils.getString(from, "name"));
        paymentAgentTargetUserNotificationModel.setXmppUsername(JsonUtils.getString(from, XMPP_USERNAME));
        // Action and type are read from the outer response, not from "from".
        paymentAgentTargetUserNotificationModel.setAction(JsonUtils.getString(response, ACTION));
        paymentAgentTargetUserNotificationModel.setType(JsonUtils.getString(response, "type"));
        return paymentAgentTargetUserNotificationModel;
    }
}
