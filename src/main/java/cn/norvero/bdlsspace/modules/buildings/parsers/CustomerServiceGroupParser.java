/*
 * Static helper that copies a customer-service group JSON object into a CustomerServiceGroupModel,
 * one field per snake_case key: four ints (id, creator, company, building) and three strings
 * (name, tag, building avatar).
 */
package cn.norvero.bdlsspace.modules.buildings.parsers;

import cn.norvero.bdlsspace.modules.buildings.models.CustomerServiceGroupModel;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class CustomerServiceGroupParser extends BaseParser {

    public static CustomerServiceGroupModel parseCustomerServiceGroupModel(JSONObject customer_service_group_model)
    {
        // A new model is built each call, and the argument is passed to JsonUtils without a null
        // check, unlike the BaseAbstractParser subclasses here.
        CustomerServiceGroupModel customer_service_group = new CustomerServiceGroupModel();

        customer_service_group.setId(JsonUtils.getInt(customer_service_group_model, "id"));
        customer_service_group.setName(JsonUtils.getString(customer_service_group_model, "name"));
        customer_service_group.setCreatorId(JsonUtils.getInt(customer_service_group_model, "creator_id"));
        customer_service_group.setCompanyId(JsonUtils.getInt(customer_service_group_model, "company_id"));
        customer_service_group.setBuildingId(JsonUtils.getInt(customer_service_group_model, "building_id"));
        customer_service_group.setTag(JsonUtils.getString(customer_service_group_model, "tag"));
        customer_service_group.setBuildingAvatar(JsonUtils.getString(customer_service_group_model, "building_avatar"));


        return customer_service_group;
    }

}
