/*
 * One day's sign-in entry with an address; id and createTime have no getters.
 */
package com.brilevel.fumes.bean;

/**
 * 签到：createTimeStr 为 yyyy-MM-dd
 */
public class SignInfo {
    private String id, createTimeStr, address;
    private boolean signed;
    private long createTime;

    public String getCreateTimeStr() { return createTimeStr; }
    public String getAddress() { return address; }
    public boolean isSigned() { return signed; }
}
