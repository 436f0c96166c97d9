/*
 * Fills a CheckEvaluationModel from an evaluation-check JSON reply, passing any nested
 * "evaluation" object to a fresh EvaluationParser.
 */
package cn.norvero.bdlsspace.modules.buildings.parsers;

import cn.norvero.bdlsspace.modules.buildings.models.CheckEvaluationModel;
import cn.norvero.bdlsspace.modules.evaluations.parsers.EvaluationParser;

import com.caltevan.network.parsers.BaseAbstractParser;
import com.caltevan.utils.json.JsonUtils;

import org.json.JSONObject;

public class CheckEvaluationModelParser extends BaseAbstractParser<CheckEvaluationModel> {

    @Override
    public CheckEvaluationModel parseObject(JSONObject jsonObject, CheckEvaluationModel item) {
        // A null object yields null rather than an empty model; a non-null item is filled in place
        // instead of replaced.
        if (jsonObject == null) {
            return null;
        }

        if (item == null) {
            item = new CheckEvaluationModel();
        }

        item.setAbleToCreateBuildingEvaluation(JsonUtils.getBoolean(jsonObject, "able_to_create_building_evaluation"));

        // Without this key the evaluation field keeps whatever it held before, which is null for a
        // newly created model.
        if (jsonObject.has("evaluation")) {
            EvaluationParser parser = new EvaluationParser();
            item.setEvaluation(parser.parseObject(JsonUtils.getJsonObject(jsonObject, "evaluation"),null));
        }

        return item;
    }
}
