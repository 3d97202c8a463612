package com.lanvitor.hotspot.wifi.model;

import java.util.Comparator;

public class WifiItemComparator implements Comparator<WifiItem> {

    // Header type 2 sorts first; among public (0) items added ones come first, then open ones, then by signal strength.
    @Override
    public int compare(WifiItem lhs, WifiItem rhs) {
        // A type-2 header sorts before every other item from either side, so the order stays
        // consistent and the sort cannot leave it behind a run of items. Pairs that are not both
        // type 0 otherwise compare equal. For two type-0 items, getType() must be non-null.
        return lhs.headertype == 2
                ? (rhs.headertype == 2 ? 0 : -1)
                : rhs.headertype == 2 ? 1
                : (lhs.headertype == 0 && rhs.headertype == 0) ?
                ((lhs.isAdded() && rhs.isAdded() || (!lhs.isAdded() && !rhs.isAdded())) ?
                        (!lhs.getType().equalsIgnoreCase("open") || rhs.getType().equalsIgnoreCase("open") ?
                                ((lhs.getType().equalsIgnoreCase("open") && rhs.getType().equalsIgnoreCase("open"))
                                        || (!lhs.getType().equalsIgnoreCase("open")
                                        && !rhs.getType().equalsIgnoreCase("open"))
                                        ? lhs.compareTo(rhs) : 1) : -1)
                        : (lhs.isAdded() && !rhs.isAdded()) ? -1
                        : 1)
                : 0;
    }

}
