/*
 * Gson reply of getChild: the children arrive under "objects", which is null if that key is
 * absent.
 */
package com.pridelia.cleannetforkids.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListChildResponse {
    @SerializedName("objects")
    @Expose
    private List<Child> objects;

    public List<Child> getObjects() {
        return objects;
    }
}
