/*
 * Cleaning record whose readable fields are MN, unit, phone, result and time; ids, shop name and
 * both images have no getters.
 */
package com.brilevel.fumes.bean;

/**
 * 清运记录
 */
public class ClearBean {
    private String id, shopId, shopName, mn, clearUnit, clearPhone, result, img1, img2;
    private long clearTime;

    public String getMn() { return mn; }
    public String getClearUnit() { return clearUnit; }
    public String getClearPhone() { return clearPhone; }
    public String getResult() { return result; }
    public long getClearTime() { return clearTime; }
}
