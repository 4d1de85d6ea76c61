/*
 * Id and name pair read by Gson from "id" and "name"; nothing in this class ties it to a pool or a
 * user.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class Organization {

    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
