package com.dradaria.customview.citySelector;

/**
 * A city name with the letter of the list section it is sorted under.
 */
public class SortableCity {

    private String name;
    private String sortLetter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }
}
