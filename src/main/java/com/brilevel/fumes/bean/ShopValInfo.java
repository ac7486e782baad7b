/*
 * A shop row in statistics lists, with contact and address fields and exceedNum; createTime is
 * kept but has no getter.
 */
package com.brilevel.fumes.bean;

/**
 * 统计列表中的商户：exceedNum 超标次数
 */
public class ShopValInfo {
    private String id, shopName, name, phone, address;
    private int exceedNum;
    private long createTime;

    public String getId() { return id; }
    public String getShopName() { return shopName; }
    public String getName() { return name; }
    public String getPhone() { return phone; }
    public String getAddress() { return address; }
    public int getExceedNum() { return exceedNum; }
}
