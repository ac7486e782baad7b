/*
 * A cuisine choice, holding an id and a display name.
 */
package com.brilevel.fumes.bean;

/**
 * 菜系
 */
public class CuisineBean {
    private String id, name;

    public String getId() { return id; }
    public String getName() { return name; }
}
