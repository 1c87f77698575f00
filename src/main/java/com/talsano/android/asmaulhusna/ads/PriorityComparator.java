/*
 * Shared raw Comparator that orders AdItem objects by delegating to AdsSelector.comparePriority;
 * it casts both arguments, so comparing any other type throws ClassCastException.
 */
package com.talsano.android.asmaulhusna.ads;

import java.util.Comparator;

final class PriorityComparator implements Comparator {

    private static final PriorityComparator INSTANCE = new PriorityComparator();

    private PriorityComparator() {}

    public static Comparator get() {
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return AdsSelector.comparePriority((AdsSelector.AdItem) o1, (AdsSelector.AdItem) o2);
    }

}
