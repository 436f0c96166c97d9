package cn.norvero.bdlsspace.modules.update.parsers;

import cn.norvero.bdlsspace.modules.update.models.UpdateStatusModel;

import com.caltevan.network.parsers.BaseParser;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

/**
 * UpdateStatusParser used to parse the attributes of the UpdateStatusModel
 */
public class UpdateStatusParser extends BaseParser {

    /**
     * This method parse the app update request response data
     *
     * @param jArray          data to be parsed
     * @param updateStatusModel UpdateStatusModel
     * @return UpdateStatusModel
     */
    public static UpdateStatusModel parseObject(JSONObject jArray, UpdateStatusModel updateStatusModel) {
        // A null object returns the passed-in model unchanged, and that model may itself be null.
        if (jArray == null) {
            return updateStatusModel;
        } else {
            if (updateStatusModel == null)
                updateStatusModel = new UpdateStatusModel();

            // Without is_force the result is null, even when a model was passed in. Only is_force
            // is checked for presence.
            if (!jArray.has("is_force"))
                return null;

            updateStatusModel.setForce(JsonUtils.getBoolean(jArray, "is_force"));
            updateStatusModel.setNotification(JsonUtils.getString(jArray, "notification"));
            updateStatusModel.setDownloadUrl(JsonUtils.getString(jArray, "download_url"));

            return updateStatusModel;
        }
    }


}
