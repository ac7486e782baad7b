/*
 * Shop counts for charts; unlike DeviceChart, there is no total field b.
 */
package com.brilevel.fumes.bean;

/**
 * 商户统计：b2 在线，b1 离线，b4 正常，b5 超标
 */
public class ShopChart {
    private int b1, b2, b4, b5;

    public int getB1() { return b1; }
    public int getB2() { return b2; }
    public int getB4() { return b4; }
    public int getB5() { return b5; }
}
