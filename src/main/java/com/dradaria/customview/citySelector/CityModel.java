/*
 * Plain holder of one CSV row as read by CitySelectorHelper.
 */
package com.dradaria.customview.citySelector;

/**
 * One region of the bundled division table: level 1 province, 2 prefecture city, 3 district.
 */
public class CityModel {

    private String code;
    private String name;
    private int level;
    /**
     * Holds the code of the enclosing region. getCitiesByCode calls equals on it, so it must not
     * be null.
     */
    private String parent;

    public CityModel(String code, String name, int level, String parent) {
        this.code = code;
        this.name = name;
        this.level = level;
        this.parent = parent;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public String getParent() {
        return parent;
    }
}
