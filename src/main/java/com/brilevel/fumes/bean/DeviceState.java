/*
 * One device reading: fume value, state and online flags and a creation time, all read-only
 * through getters.
 */
package com.brilevel.fumes.bean;

/**
 * 设备状态/油烟读数：fume 浓度(mg/m³)，state 1 正常 2 超标，online 1 在线 0 离线
 */
public class DeviceState {
    private String id, mn;
    private double fume;
    private int state, online;
    private long createTime;

    public String getMn() { return mn; }
    public double getFume() { return fume; }
    public int getState() { return state; }
    public int getOnline() { return online; }
    public long getCreateTime() { return createTime; }
}
