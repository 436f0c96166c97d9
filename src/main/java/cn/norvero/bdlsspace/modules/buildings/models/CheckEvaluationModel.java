/*
 * Serializable holder for an evaluation-check reply: a flag saying whether a building evaluation
 * may be created, plus an Evaluation that stays null unless the reply carries one.
 */
package cn.norvero.bdlsspace.modules.buildings.models;

import cn.norvero.bdlsspace.modules.evaluations.models.Evaluation;

import java.io.Serializable;

public class CheckEvaluationModel implements Serializable {
    /**
     * Filled from the JSON key of the same snake_case name by CheckEvaluationModelParser.
     */
    private boolean able_to_create_building_evaluation;
    private Evaluation evaluation;

    public boolean isAbleToCreateBuildingEvaluation() {
        return able_to_create_building_evaluation;
    }

    public void setAbleToCreateBuildingEvaluation(boolean able_to_create_building_evaluation) {
        this.able_to_create_building_evaluation = able_to_create_building_evaluation;
    }

    public Evaluation getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(Evaluation evaluation) {
        this.evaluation = evaluation;
    }
}
