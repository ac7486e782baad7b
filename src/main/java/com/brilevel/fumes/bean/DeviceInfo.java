/*
 * One device's ids, state and creation time; only the MN is readable.
 */
package com.brilevel.fumes.bean;

/**
 * 商户的设备（MN）
 */
public class DeviceInfo {
    private String id, mn, shopId;
    private int state;
    private long createTime;

    public String getMn() { return mn; }
}
