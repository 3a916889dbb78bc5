package com.dradaria.customview.citySelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static queries over the division table that CitySelectorHelper.init() loads at start-up.
 */
public class CityDataProvider {

    private static List<CityModel> regions = Collections.emptyList();

    static void setRegions(List<CityModel> list) {
        regions = list;
    }

    public static List<CityModel> getCities(int level) {
        List<CityModel> result = new ArrayList<CityModel>();
        for (CityModel city : regions) {
            if (city.getLevel() == level) {
                result.add(city);
            }
        }
        return result;
    }

    /**
     * The regions directly under the given code, e.g. a city's districts.
     */
    public static List<CityModel> getCitiesByCode(String code) {
        List<CityModel> result = new ArrayList<CityModel>();
        for (CityModel city : regions) {
            if (city.getParent().equals(code)) {
                result.add(city);
            }
        }
        return result;
    }
}
