/*
 * Compares only the sortLetter strings. "#" sorts after all others, and any other label uses
 * String order, so a label such as "热门" falls after "Z" but still before "#".
 */
package com.dradaria.customview.citySelector;

import java.util.Comparator;

/**
 * Orders cities by their section letter, A to Z, with "#" last.
 */
public class PinyinComparator implements Comparator<SortableCity> {

    @Override
    public int compare(SortableCity o1, SortableCity o2) {
        if (o1.getSortLetter().equals(o2.getSortLetter())) {
            return 0;
        }
        if (o1.getSortLetter().equals("#")) {
            return 1;
        }
        if (o2.getSortLetter().equals("#")) {
            return -1;
        }
        return o1.getSortLetter().compareTo(o2.getSortLetter());
    }
}
