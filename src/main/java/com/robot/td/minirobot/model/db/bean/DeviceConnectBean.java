/*
 * Plain row object of one connection interval: the full constructor sets every column, and the
 * empty one leaves id null and both times 0.
 */
package com.robot.td.minirobot.model.db.bean;

/**
 * One connection interval of a robot, kept until it has been uploaded. The times are epoch
 * milliseconds; endConnectTime stays 0 while the connection is open.
 */
public class DeviceConnectBean {

    /**
     * Boxed so that it can be null, as the empty constructor leaves it.
     */
    public Long id;

    public String deviceID;

    /**
     * For a closed interval the length is endConnectTime - startConnectTime, e.g. 1,000 to 61,000
     * gives 60,000 ms. While the interval is open the difference is negative, because
     * endConnectTime is still 0.
     */
    public long startConnectTime;

    public long endConnectTime;

    public DeviceConnectBean(Long id, String deviceID, long startConnectTime,
                             long endConnectTime) {
        this.id = id;
        this.deviceID = deviceID;
        this.startConnectTime = startConnectTime;
        this.endConnectTime = endConnectTime;
    }

    public DeviceConnectBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceID() {
        return this.deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public long getStartConnectTime() {
        return this.startConnectTime;
    }

    public void setStartConnectTime(long startConnectTime) {
        this.startConnectTime = startConnectTime;
    }

    public long getEndConnectTime() {
        return this.endConnectTime;
    }

    public void setEndConnectTime(long endConnectTime) {
        this.endConnectTime = endConnectTime;
    }
}
