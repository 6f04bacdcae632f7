/*
 * Response pairing a child id with a device id, filled by Gson from the JSON keys child_uid and
 * device_id.
 */
package com.pridelia.cleannetforkids.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceChildResponse {
    /**
     * Both are plain strings, and each stays null when its key is absent.
     */
    @SerializedName("child_uid")
    @Expose
    private String childUId;
    @SerializedName("device_id")
    @Expose
    private String deviceId;

    public DeviceChildResponse(String childUId, String deviceId) {
        this.childUId = childUId;
        this.deviceId = deviceId;
    }

    public String getChildUId() {
        return childUId;
    }

    public void setChildUId(String childUId) {
        this.childUId = childUId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
