/*
 * Orders model elements by name, ignoring case, for sorting tree siblings.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Comparator;

final class ModelElementNameComparator implements Comparator {
    /**
     * モデル要素の名前を大文字小文字を区別せずに比較する。
     */
    public int compareNames(UModelElement uModel1,UModelElement uModel2) {

        // If either element is null the pair counts as equal. Otherwise "engine" sorts before
        // "Wheel", because case is ignored.
        if (uModel1 == null || uModel2 == null)
            return 0;
        else {
            String name1 = uModel1.getNameString();
            String name2 = uModel2.getNameString();
            return name1.compareToIgnoreCase(name2);
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareNames((UModelElement) o1, (UModelElement) o2);
    }
}
