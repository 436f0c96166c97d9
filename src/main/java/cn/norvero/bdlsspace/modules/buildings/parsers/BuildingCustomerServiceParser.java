/*
 * Static helper that turns one customer-service JSON object into a new CustomerServiceModel,
 * copying only its name and id.
 */
package cn.norvero.bdlsspace.modules.buildings.parsers;

import cn.norvero.bdlsspace.modules.buildings.models.CustomerServiceModel;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class BuildingCustomerServiceParser extends BaseParser {

    public static CustomerServiceModel parseCustomerService(JSONObject customerService)
    {
        CustomerServiceModel customer = new CustomerServiceModel();

        customer.setName(JsonUtils.getString(customerService, "name"));
        // The JSON "id" is stored as the model's group id; there is no separate id field set here.
        customer.setGroupId(JsonUtils.getInt(customerService, "id"));


        return customer;
    }
    
}
