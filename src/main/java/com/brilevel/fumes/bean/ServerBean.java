/*
 * One selectable server; Constant stores it as JSON and reads its url.
 */
package com.brilevel.fumes.bean;

/**
 * 服务器（地市）
 */
public class ServerBean {
    private String name, ip, url;

    public String getName() { return name; }
    public String getIp() { return ip; }
    public String getUrl() { return url; }
}
