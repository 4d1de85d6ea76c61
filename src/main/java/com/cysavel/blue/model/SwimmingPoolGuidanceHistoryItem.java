/*
 * Records one guidance entry: its start and end dates, the task it concerns, and the measured
 * value before and after, all filled from JSON by Gson. The dates and values are neither compared
 * nor ordered here, so an end date earlier than the start, or a missing after value, is kept
 * unchanged.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One issue fixed through guidance, with the value before and after.
 */
public class SwimmingPoolGuidanceHistoryItem {

    @SerializedName("date")
    private Date date = null;

    /**
     * Null when the key is absent; getEndDate returns it with no default.
     */
    @SerializedName("end_date")
    private Date endDate = null;

    @SerializedName("task_identifier")
    private String taskIdentifier = null;

    @SerializedName("task_action")
    private String taskAction = null;

    @SerializedName("task_description")
    private String taskDescription = null;

    /**
     * BigDecimal keeps the server's decimals exactly; the change is
     * valueAfter.subtract(valueBefore), so 7.2 then 7.8 gives 0.6, but either value may be null.
     */
    @SerializedName("value_before")
    private BigDecimal valueBefore = null;

    @SerializedName("value_after")
    private BigDecimal valueAfter = null;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * TaskIdentifier name
     **/
    public String getTaskIdentifier() {
        return taskIdentifier;
    }

    public void setTaskIdentifier(String taskIdentifier) {
        this.taskIdentifier = taskIdentifier;
    }

    public String getTaskAction() {
        return taskAction;
    }

    public void setTaskAction(String taskAction) {
        this.taskAction = taskAction;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public BigDecimal getValueBefore() {
        return valueBefore;
    }

    public void setValueBefore(BigDecimal valueBefore) {
        this.valueBefore = valueBefore;
    }

    public BigDecimal getValueAfter() {
        return valueAfter;
    }

    public void setValueAfter(BigDecimal valueAfter) {
        this.valueAfter = valueAfter;
    }
}
