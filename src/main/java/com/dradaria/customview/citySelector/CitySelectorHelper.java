/*
 * Reads the CSV line by line into CityModel objects and hands the whole list to CityDataProvider,
 * replacing whatever it held. init must run before the provider's queries return anything.
 */
package com.dradaria.customview.citySelector;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the division table shipped in assets/cities.csv (code,name,level,parent) for CityDataProvider.
 */
public class CitySelectorHelper {

    private static final String DATA_FILE = "cities.csv";

    private Context context;

    public CitySelectorHelper(Context context) {
        this.context = context;
    }

    public void init() {
        List<CityModel> regions = new ArrayList<CityModel>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Only the untrimmed start is tested for "#", so a comment line with leading
                    // spaces is parsed as data.
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    // Splitting is on every comma, so names can't contain one. A line with fewer
                    // than four fields, or a level that isn't a number, throws an unchecked
                    // exception that escapes init.
                    String[] parts = line.split(",");
                    regions.add(new CityModel(parts[0].trim(), parts[1].trim(), Integer.parseInt(parts[2].trim()), parts[3].trim()));
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        CityDataProvider.setRegions(regions);
    }
}
