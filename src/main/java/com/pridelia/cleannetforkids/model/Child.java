/*
 * Gson model of a child profile, sent by addNewChild and read back in lists with its server id in
 * "uid". Null fields are left out of the JSON.
 */
package com.pridelia.cleannetforkids.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Child {
    @SerializedName("uid")
    @Expose
    private String childId;
    @SerializedName("name")
    @Expose
    private String childName;
    /**
     * Integer, not int, so gender stays null and is left out when the (name, id) constructor
     * builds the Child.
     */
    @SerializedName("gender")
    @Expose
    private Integer gender;

    public Child(String childName, int gender) {
        this.childName = childName;
        this.gender = gender;
    }

    public Child(String childName, String childId) {
        this.childName = childName;
        this.childId = childId;
    }

    public String getChildId() {
        return childId;
    }

    public String getChildName() {
        return childName;
    }
}
