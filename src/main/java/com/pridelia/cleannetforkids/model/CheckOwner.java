/*
 * Request body carrying an email, a device id and a password, which Gson writes as JSON under the
 * keys email, device_id and password.
 */
package com.pridelia.cleannetforkids.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckOwner {
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("device_id")
    @Expose
    private String deviceId;
    /**
     * Has no getter or setter: the constructor sets it and Gson reads it by reflection.
     */
    @SerializedName("password")
    @Expose
    private String password;

    public CheckOwner(String email, String deviceId, String password) {
        this.email = email;
        this.deviceId = deviceId;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
