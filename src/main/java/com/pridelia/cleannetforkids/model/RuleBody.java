/*
 * Full rule set for one device: a state code, a daily timer string with its enable flag, and the
 * list of DeviceRule entries, all mapped to JSON keys by Gson. DataLocalManager stores an instance
 * as one JSON string and rebuilds it later, so changing a serialized name changes how JSON that is
 * already stored maps back.
 */
package com.pridelia.cleannetforkids.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RuleBody implements Serializable {

    @SerializedName("device_id")
    @Expose
    private String deviceId;
    @SerializedName("state")
    @Expose
    private Integer state;
    @SerializedName("daily_timer")
    @Expose
    private String dailyTimer;

    /**
     * The constructor does not set it and there is no setter, so it is 0 unless Gson fills it from
     * the id key.
     */
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("enable_daily_restrict_time")
    @Expose
    private boolean enableDailyRestrictTime;
    /**
     * With no no-argument constructor, Gson builds instances without running the constructor or
     * field initializers. Fields whose keys are missing stay null, 0 or false.
     */
    @SerializedName("rules")
    @Expose
    private List<DeviceRule> rules = null;

    public RuleBody(String deviceId, Integer state, String dailyTimer, List<DeviceRule> rules, boolean enableDailyRestrictTime) {
        this.deviceId = deviceId;
        this.state = state;
        this.dailyTimer = dailyTimer;
        this.rules = rules;
        this.enableDailyRestrictTime = enableDailyRestrictTime;
    }
    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getEnableDailyRestrictTime() {
        return enableDailyRestrictTime;
    }

    public void setEnableDailyRestrictTime(boolean enableDailyRestrictTime) {
        this.enableDailyRestrictTime = enableDailyRestrictTime;
    }
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    /**
     * Reads and writes dailyTimer, serialized under daily_timer, despite the shorter accessor
     * names.
     */
    public String getTimer() {
        return dailyTimer;
    }

    public void setTimer(String timer) {
        this.dailyTimer = timer;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it change this object.
     */
    public List<DeviceRule> getRules() {
        return rules;
    }

    public void setRules(List<DeviceRule> rules) {
        this.rules = rules;
    }

}
