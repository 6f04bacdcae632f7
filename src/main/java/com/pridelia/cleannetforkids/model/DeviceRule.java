/*
 * One blocking rule for a device: its name, status, block type, timer text, a flag that switches
 * the timer on, and extra data. Gson maps these to JSON keys such as type and enable_timer. It
 * implements Serializable, so it can go through Java serialization inside RuleBody's list of
 * rules.
 */
package com.pridelia.cleannetforkids.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceRule implements Serializable {

    @SerializedName("device_id")
    @Expose
    private String deviceId;
    @SerializedName("extra_data")
    @Expose
    private String extraData;
    @SerializedName("data_name")
    @Expose
    private String dataName;
    /**
     * Public, with no getter or setter.
     */
    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Named blockType in Java, but read from and written to the JSON key type.
     */
    @SerializedName("type")
    @Expose
    private String blockType;

    @SerializedName("timer")
    @Expose
    private String timer;

    /**
     * A primitive, so JSON without enable_timer leaves it false.
     */
    @SerializedName("enable_timer")
    @Expose
    private boolean enableTimer;

    /**
     * Parameters run id first and enableTimer last, unlike the field order.
     */
    public DeviceRule(Integer id, String dataName, String status, String blockType, String timer, String deviceId, String extraData, boolean enableTimer) {
        this.dataName = dataName;
        this.status = status;
        this.blockType = blockType;
        this.timer = timer;
        this.deviceId = deviceId;
        this.extraData = extraData;
        this.enableTimer = enableTimer;
        // Unboxes the Integer argument, so passing a null id throws NullPointerException and no
        // object is made.
        this.id = id;
    }

    public boolean isEnableTimer() {
        return enableTimer;
    }

    public void setEnableTimer(boolean enableTimer) {
        this.enableTimer = enableTimer;
    }

    public String getStatus() {
        return status;
    }

    public String getBlockType() {
        return blockType;
    }

    public void setBlockType(String blockType) {
        this.blockType = blockType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


}
