/*
 * A shop choice whose id and name are readable; address has no getter.
 */
package com.brilevel.fumes.bean;

/**
 * 可选商户
 */
public class ShopPopInfo {
    private String id, shopName, address;

    public String getId() { return id; }
    public String getShopName() { return shopName; }
}
