/*
 * Usage record for one item on a device: its name, share of use, duration, extra text, MAC
 * address, device id, type, and first and last use times. Gson maps it to and from snake_case JSON
 * keys. The constructor sets every mapped field, and id stays 0 until setId is called. The getters
 * and setters only read and write fields, with no checks or conversions.
 */
package com.pridelia.cleannetforkids.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceHistory {
    private int id;

    /**
     * dataName, usagePercentage and usageDuration are public, so code can change them without
     * going through the setters.
     */
    @SerializedName("data_name")
    @Expose
    public String dataName;
    @SerializedName("usage_percentage")
    @Expose
    public int usagePercentage;
    @SerializedName("usage_duration")
    @Expose
    public long usageDuration;

    @SerializedName("extra_data")
    @Expose
    private String extraData;

    /**
     * The Java name differs from its JSON key mac_address.
     */
    @SerializedName("mac_address")
    @Expose
    private String srcMacAddress;

    @SerializedName("device_id")
    @Expose
    private String deviceId;
    @SerializedName("last_time_used")
    @Expose
    private long lastTimeUsed;
    @SerializedName("type_data")
    @Expose
    private String typeData;
    @SerializedName("first_time_used")
    @Expose
    private long firstTimeUsed;

    /**
     * Parameter order is not field order: typeData comes before firstTimeUsed, which is last.
     * Neighbouring String and long parameters share types, so swapped arguments still compile.
     */
    public DeviceHistory(String dataName, int usagePercentage, long usageDuration, String extraData, String srcMacAddress, String deviceId, long lastTimeUsed, String typeData, long firstTimeUsed) {
        this.dataName = dataName;
        this.usagePercentage = usagePercentage;
        this.usageDuration = usageDuration;
        this.extraData = extraData;
        this.srcMacAddress = srcMacAddress;
        this.deviceId = deviceId;
        this.lastTimeUsed = lastTimeUsed;
        this.typeData = typeData;
        this.firstTimeUsed = firstTimeUsed;
    }

    public long getFirstTimeUsed() {
        return firstTimeUsed;
    }

    public void setFirstTimeUsed(long firstTimeUsed) {
        this.firstTimeUsed = firstTimeUsed;
    }

    public int getId() { return id;}

    public void setId(int id) {  this.id = id;    }

    public String getDataName() { return dataName; }

    public void setDataName(String dataName) { this.dataName = dataName; }

    public int getUsagePercentage() {  return usagePercentage;    }

    public void setUsagePercentage(int usagePercentage) { this.usagePercentage = usagePercentage;    }

    public long getUsageDuration() {        return usageDuration;    }

    public void setUsageDuration(long usageDuration) { this.usageDuration = usageDuration;    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) { this.extraData = extraData;    }

    public String getSrcMacAddress() {
        return srcMacAddress;
    }

    public void setSrcMacAddress(String srcMacAddress) {    this.srcMacAddress = srcMacAddress;    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getLastTimeUsed() {
        return lastTimeUsed;
    }

    public void setLastTimeUsed(long lastTimeUsed) {
        this.lastTimeUsed = lastTimeUsed;
    }

    public String getTypeData() {
        return typeData;
    }

    public void setTypeData(String typeData) {
        this.typeData = typeData;
    }


}
