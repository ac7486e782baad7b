/*
 * An inspector with their last position; id, name, lat and lon are readable, but phone, address
 * and updateTime are not.
 */
package com.brilevel.fumes.bean;

/**
 * 巡查人员及最后上报位置
 */
public class XCInfo {
    private String id, name, phone, address;
    private double lat, lon;
    private long updateTime;

    public String getId() { return id; }
    public String getName() { return name; }
    public double getLat() { return lat; }
    public double getLon() { return lon; }
}
