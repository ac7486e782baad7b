package com.brilevel.fumes.bean;

/**
 * 设备统计：b 总数，b2 在线，b1 离线，b4 正常，b5 超标
 */
public class DeviceChart {
    private int b, b1, b2, b4, b5;

    public int getB() { return b; }
    public int getB1() { return b1; }
    public int getB2() { return b2; }
    public int getB4() { return b4; }
    public int getB5() { return b5; }
}
