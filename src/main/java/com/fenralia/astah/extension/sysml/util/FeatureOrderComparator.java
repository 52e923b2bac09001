/*
 * Orders objects ascending by the index SysMLUtil.getFeatureOrderIndex gives each, so lower
 * indexes sort first and equal indexes compare as zero.
 */
package com.fenralia.astah.extension.sysml.util;

import java.util.Comparator;

final class FeatureOrderComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        int value1 = SysMLUtil.getFeatureOrderIndex(o1);
        int value2 = SysMLUtil.getFeatureOrderIndex(o2);
        // Comparing instead of returning value1 - value2 keeps the sign right even when the
        // difference would overflow an int.
        if (value1 > value2) {
            return 1;
        }
        if (value2 > value1) {
            return -1;
        }
        return 0;
    }
}
