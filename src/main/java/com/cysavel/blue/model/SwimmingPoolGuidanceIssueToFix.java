/*
 * Describes the issue a pool's guidance asks to fix first: two titles, three lists of steps shown
 * as steps, info and poststeps, and the expected user action. Each list is stored and returned as
 * the same instance passed to the setter or built by Gson, with no copy, so changing a returned
 * list changes this object.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SwimmingPoolGuidanceIssueToFix {

    @SerializedName("issue_title")
    private String issueTitle = null;

    @SerializedName("action_title")
    private String actionTitle = null;

    /**
     * Null, not empty, when the JSON has no steps key; loop over it only after a null check.
     */
    @SerializedName("steps")
    private List<SwimmingPoolGuidanceStep> steps = null;

    @SerializedName("info")
    private List<SwimmingPoolGuidanceStep> info = null;

    @SerializedName("poststeps")
    private List<SwimmingPoolGuidanceStep> poststeps = null;

    /**
     * Kept as a raw string; a value outside the documented set is not rejected.
     */
    @SerializedName("user_action")
    private String userAction = null;

    public String getIssueTitle() {
        return issueTitle;
    }

    public void setIssueTitle(String issueTitle) {
        this.issueTitle = issueTitle;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public List<SwimmingPoolGuidanceStep> getSteps() {
        return steps;
    }

    public void setSteps(List<SwimmingPoolGuidanceStep> steps) {
        this.steps = steps;
    }

    public List<SwimmingPoolGuidanceStep> getInfo() {
        return info;
    }

    public void setInfo(List<SwimmingPoolGuidanceStep> info) {
        this.info = info;
    }

    public List<SwimmingPoolGuidanceStep> getPoststeps() {
        return poststeps;
    }

    public void setPoststeps(List<SwimmingPoolGuidanceStep> poststeps) {
        this.poststeps = poststeps;
    }

    /**
     * Expected user action (GuidanceUserAction): None, Measure or Done
     **/
    public String getUserAction() {
        return userAction;
    }

    public void setUserAction(String userAction) {
        this.userAction = userAction;
    }
}
