/*
 * The logged-in user; only id, name and role are readable, while loginName, phone and img have no
 * getters.
 */
package com.brilevel.fumes.bean;

/**
 * 登录用户：role 1 管理员 4 巡查人员
 */
public class UserInfo {
    private String id, loginName, name, phone, img;
    private int role;

    public String getId() { return id; }
    public String getName() { return name; }
    public int getRole() { return role; }
}
