package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reports an action done by the user on a Blue and how it ended.
 */
public class BlueUserAction {

    @SerializedName("action_type")
    private String actionType = null;

    @SerializedName("result")
    private String result = null;

    /**
     * Action (BlueUserActionType): restart, standby or activate
     **/
    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * ok or nok
     **/
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
