/*
 * Response holding one flag, read from the JSON key is_owner.
 */
package com.pridelia.cleannetforkids.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckOwnerResponse {
    /**
     * A boxed Boolean, so it stays null when the key is missing from the JSON.
     */
    @SerializedName("is_owner")
    @Expose
    private Boolean isOwner;

    public CheckOwnerResponse(Boolean isOwner) {
        this.isOwner = isOwner;
    }

    public Boolean getOwner() {
        return isOwner;
    }

    public void setOwner(Boolean owner) {
        isOwner = owner;
    }
}
