/*
 * The full shop record. ShopAdapter reads the name, address, state and distance, and uses the id
 * to open the detail screen.
 */
package com.brilevel.fumes.bean;

/**
 * 商户：state 1 正常 2 超标，distance 米
 */
public class ShopInfo {
    private String id, agencyId, agencyName, shopName, typeStr, address, num, name, phone, cardNumber;
    private String mns, cuisineId, cuisineName, cjrs, remark, img, img1, img2, img3, img4, img5;
    private int type, state, imgSize;
    /**
     * Unlike MapData, lat and lon are doubles here; distance is in meters and is printed rounded
     * by ShopAdapter.
     */
    private double lat, lon, distance;
    private long createTime;

    public String getId() { return id; }
    public String getAgencyName() { return agencyName; }
    public String getShopName() { return shopName; }
    public String getAddress() { return address; }
    public String getName() { return name; }
    public String getPhone() { return phone; }
    public String getCuisineName() { return cuisineName; }
    public String getCjrs() { return cjrs; }
    public String getRemark() { return remark; }
    public String getImg() { return img; }
    public String getImg1() { return img1; }
    public String getImg2() { return img2; }
    public String getImg3() { return img3; }
    public String getImg4() { return img4; }
    public String getImg5() { return img5; }
    /**
     * ShopAdapter treats only 2 as over the limit and shows any other value as normal.
     */
    public int getState() { return state; }
    public int getImgSize() { return imgSize; }
    public double getLat() { return lat; }
    public double getLon() { return lon; }
    public double getDistance() { return distance; }
}
