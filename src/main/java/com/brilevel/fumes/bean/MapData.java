/*
 * A shop plotted on the map, with descriptive text, three counters, maxOverproof and a creation
 * time, all exposed through getters.
 */
package com.brilevel.fumes.bean;

/**
 * 地图上的商户
 */
public class MapData {
    /**
     * lat and lon are strings here, unlike the doubles in ShopInfo, so they must be parsed before
     * calling addMark, which takes doubles.
     */
    private String id, shopName, name, cuisineName, typeStr, address, lat, lon;
    private int num, sbnum, exceedNum;
    private double maxOverproof;
    private long createTime;

    public String getId() { return id; }
    public String getShopName() { return shopName; }
    public String getName() { return name; }
    public String getCuisineName() { return cuisineName; }
    public String getTypeStr() { return typeStr; }
    public String getAddress() { return address; }
    public String getLat() { return lat; }
    public String getLon() { return lon; }
    public int getNum() { return num; }
    public int getSbnum() { return sbnum; }
    public int getExceedNum() { return exceedNum; }
    public double getMaxOverproof() { return maxOverproof; }
    public long getCreateTime() { return createTime; }
}
