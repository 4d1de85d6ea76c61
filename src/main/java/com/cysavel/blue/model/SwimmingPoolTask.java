/*
 * One task belonging to a pool status, deserialized by Gson from JSON: it names the status and
 * pool it belongs to and carries an identifier, a data string and a done flag with timestamps. The
 * data field holds whatever string the server sends, with no parsing here.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SwimmingPoolTask {

    /**
     * Refers to a status entry by id; the link is not checked here.
     */
    @SerializedName("swimming_pool_status_id")
    private String swimmingPoolStatusId = null;

    @SerializedName("swimming_pool_id")
    private String swimmingPoolId = null;

    @SerializedName("task_identifier")
    private String taskIdentifier = null;

    @SerializedName("data")
    private String data = null;

    /**
     * A Boolean wrapper, so it is null when the key is missing, and unboxing it, as in if
     * (task.getDone()), then throws NullPointerException; Boolean.TRUE.equals(task.getDone())
     * avoids that.
     */
    @SerializedName("done")
    private Boolean done = null;

    @SerializedName("created")
    private Date created = null;

    @SerializedName("updated")
    private Date updated = null;

    public String getSwimmingPoolStatusId() {
        return swimmingPoolStatusId;
    }

    public void setSwimmingPoolStatusId(String swimmingPoolStatusId) {
        this.swimmingPoolStatusId = swimmingPoolStatusId;
    }

    public String getSwimmingPoolId() {
        return swimmingPoolId;
    }

    public void setSwimmingPoolId(String swimmingPoolId) {
        this.swimmingPoolId = swimmingPoolId;
    }

    public String getTaskIdentifier() {
        return taskIdentifier;
    }

    public void setTaskIdentifier(String taskIdentifier) {
        this.taskIdentifier = taskIdentifier;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Boolean getDone() {
        return done;
    }

    public void setDone(Boolean done) {
        this.done = done;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }
}
