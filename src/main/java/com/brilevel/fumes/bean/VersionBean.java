/*
 * An update-check result giving the version name, download url and content text, each read-only.
 */
package com.brilevel.fumes.bean;

/**
 * 版本信息：url 为下载地址
 */
public class VersionBean {
    private String versionName, url, content;

    public String getVersionName() { return versionName; }
    public String getUrl() { return url; }
    public String getContent() { return content; }
}
