package com.brilevel.fumes.bean;

/**
 * 清运记录
 */
public class ClearBean {
    private String id, shopId, shopName, mn, clearUnit, clearPhone, result, img1, img2;
    private long clearTime;

    public String getId() { return id; }
    public String getShopId() { return shopId; }
    public String getShopName() { return shopName; }
    public String getMn() { return mn; }
    public String getClearUnit() { return clearUnit; }
    public String getClearPhone() { return clearPhone; }
    public String getResult() { return result; }
    public String getImg1() { return img1; }
    public String getImg2() { return img2; }
    public long getClearTime() { return clearTime; }
}
