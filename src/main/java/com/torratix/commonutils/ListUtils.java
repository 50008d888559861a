package com.torratix.commonutils;

import java.util.List;

public class ListUtils {

    /**
     * @return the list's size, or 0 for a null list
     */
    public static <V> int getSize(List<V> sourceList) {
        return sourceList == null ? 0 : sourceList.size();
    }
}
