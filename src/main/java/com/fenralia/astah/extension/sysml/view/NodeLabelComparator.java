/*
 * Orders hierarchy nodes by their lower-cased dotted display path, so a.Mass sorts before B.length
 * whatever the case.
 */
package com.fenralia.astah.extension.sysml.view;

import java.util.Comparator;

/**
 * ノードの表示名をもとに比較するComparator. 大文字小文字を区別しない。
 */
final class NodeLabelComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return ParametricValuePropertyTab.getDisplayPath(o1).toLowerCase()
                .compareTo(ParametricValuePropertyTab.getDisplayPath(o2).toLowerCase());
    }
}
