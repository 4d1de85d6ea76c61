/*
 * Describes one row of a guidance screen as a kind, GuidanceModelType, plus the data that kind
 * needs. Instances come from the static factories, each of which sets modelType and only the
 * fields its kind uses, leaving the rest null or, for stepIndex, zero. Readers switch on
 * getModelType before reading step, guidance or missingConfig.
 */
package com.cysavel.blue.dashboard.model;

import com.cysavel.blue.aws.model.SwimmingPoolMissingConfig;
import com.cysavel.blue.model.SwimmingPoolGuidance;
import com.cysavel.blue.model.SwimmingPoolGuidanceStep;

public class GuidanceModel {
    /**
     * Filled for Step, Information and PostStep rows; null for every other kind.
     */
    private SwimmingPoolGuidanceStep step;
    private GuidanceModelType modelType;
    /**
     * Set only by createGuidanceIncompleteConfig, and only when the name is recognised.
     */
    private SwimmingPoolMissingConfig missingConfig;
    /**
     * Meaningful only for Step rows; every other factory leaves it at 0.
     */
    private int stepIndex;
    /**
     * Set only by the one-argument createGuidanceMainInstruction.
     */
    private SwimmingPoolGuidance guidance;

    /**
     * stepIndex is stored as given; no range is checked.
     */
    public static final GuidanceModel createGuidanceStep(SwimmingPoolGuidanceStep step, int stepIndex) {
        GuidanceModel guidanceModel = new GuidanceModel();
        guidanceModel.step = step;
        guidanceModel.stepIndex = stepIndex;
        guidanceModel.modelType = GuidanceModelType.Step;
        return guidanceModel;
    }

    public static final GuidanceModel createGuidanceMainInstruction(SwimmingPoolGuidance guidance) {
        GuidanceModel guidanceModel = new GuidanceModel();
        guidanceModel.guidance = guidance;
        guidanceModel.modelType = GuidanceModelType.MainInstruction;
        return guidanceModel;
    }

    public static final GuidanceModel createGuidanceHeader() {
        GuidanceModel guidanceModel = new GuidanceModel();
        guidanceModel.modelType = GuidanceModelType.Header;
        return guidanceModel;
    }

    public SwimmingPoolGuidanceStep getStep() {
        return step;
    }

    public GuidanceModelType getModelType() {
        return modelType;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public SwimmingPoolMissingConfig getMissingConfig() {
        return missingConfig;
    }

    public SwimmingPoolGuidance getGuidance() {
        return guidance;
    }

    /**
     * The row is always of kind MissingConfig; when SwimmingPoolMissingConfig.contains rejects the
     * name, for example an unknown or misspelt config name, missingConfig stays null, so
     * getMissingConfig must be checked before use.
     */
    public static GuidanceModel createGuidanceIncompleteConfig(String missingConfigName) {
        GuidanceModel model = new GuidanceModel();
        model.modelType = GuidanceModelType.MissingConfig;
        if(SwimmingPoolMissingConfig.contains(missingConfigName)){
            model.missingConfig = SwimmingPoolMissingConfig.valueOfName(missingConfigName);
        }
        return model;
    }

    public static GuidanceModel createGuidanceOldData() {
        GuidanceModel model = new GuidanceModel();
        model.modelType = GuidanceModelType.OldData;
        return model;
    }

    public static GuidanceModel createGuidanceFaultyData() {
        GuidanceModel model = new GuidanceModel();
        model.modelType = GuidanceModelType.FaultyData;
        return model;
    }

    public static GuidanceModel createGuidanceMarket() {
        GuidanceModel model = new GuidanceModel();
        model.modelType = GuidanceModelType.Market;
        return model;
    }

    /**
     * Same kind as the overload taking a SwimmingPoolGuidance, but getGuidance returns null on the
     * result.
     */
    public static GuidanceModel createGuidanceMainInstruction() {
        GuidanceModel model = new GuidanceModel();
        model.modelType = GuidanceModelType.MainInstruction;
        return model;
    }

    public static GuidanceModel createGuidanceDoneAction() {
        GuidanceModel model = new GuidanceModel();
        model.modelType = GuidanceModelType.DoneAction;
        return model;
    }

    public static GuidanceModel createGuidanceTakeMeasureAction() {
        GuidanceModel model = new GuidanceModel();
        model.modelType = GuidanceModelType.TakeMeasureAction;
        return model;
    }

    /**
     * Information rows carry a step like Step rows but keep stepIndex at 0.
     */
    public static GuidanceModel createGuidanceInformation(SwimmingPoolGuidanceStep step) {
        GuidanceModel model = new GuidanceModel();
        model.modelType = GuidanceModelType.Information;
        model.step = step;
        return model;
    }

    public static GuidanceModel createGuidanceDisclaimer() {
        GuidanceModel model = new GuidanceModel();
        model.modelType = GuidanceModelType.Disclaimer;
        return model;
    }

    public static GuidanceModel createGuidancePostStep(SwimmingPoolGuidanceStep step) {
        GuidanceModel model = new GuidanceModel();
        model.modelType = GuidanceModelType.PostStep;
        model.step = step;
        return model;
    }
}
