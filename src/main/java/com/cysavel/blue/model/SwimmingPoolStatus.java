/*
 * Holds a pool's global status entry and the tasks behind it, as Gson reads them from JSON. The
 * entry has its own id plus the pool id, and each task carries a status id and a pool id of its
 * own, though nothing here checks that they match. Created, updated and since are parsed into
 * Dates by Gson's configured format.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Global status of a pool and the tasks (issues) behind it.
 */
public class SwimmingPoolStatus {

    @SerializedName("id")
    private String id = null;

    @SerializedName("swimming_pool_id")
    private String swimmingPoolId = null;

    @SerializedName("name")
    private String name = null;

    /**
     * A raw status code string; nothing here maps it to a fixed set.
     */
    @SerializedName("global_status_code")
    private String globalStatusCode = null;

    @SerializedName("created")
    private Date created = null;

    @SerializedName("updated")
    private Date updated = null;

    /**
     * Held apart from updated; neither date is derived from the other.
     */
    @SerializedName("since")
    private Date since = null;

    /**
     * The task list is stored and returned by reference; it is null, not empty, when the key is
     * absent.
     */
    @SerializedName("tasks")
    private List<SwimmingPoolTask> tasks = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSwimmingPoolId() {
        return swimmingPoolId;
    }

    public void setSwimmingPoolId(String swimmingPoolId) {
        this.swimmingPoolId = swimmingPoolId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGlobalStatusCode() {
        return globalStatusCode;
    }

    public void setGlobalStatusCode(String globalStatusCode) {
        this.globalStatusCode = globalStatusCode;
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

    public Date getSince() {
        return since;
    }

    public void setSince(Date since) {
        this.since = since;
    }

    public List<SwimmingPoolTask> getTasks() {
        return tasks;
    }

    public void setTasks(List<SwimmingPoolTask> tasks) {
        this.tasks = tasks;
    }
}
