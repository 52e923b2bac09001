/*
 * Orders UDiagram objects by their display names with letter case ignored, through the raw
 * Comparator interface, so that diagram lists can be sorted by name.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Comparator;

class DiagramNameComparator implements Comparator {

    final GsnModelTraversalCollector collector;

    DiagramNameComparator(GsnModelTraversalCollector collector) {
        this.collector = collector;
    }

    public int compareDiagramNames(UDiagram diagram1, UDiagram diagram2) {
        final String name1 = JomtEntityStore.getDisplayName((Object) diagram1);
        final String name2 = JomtEntityStore.getDisplayName((Object) diagram2);
        // Case is ignored, so "Alpha" and "alpha" compare equal and "apple" sorts before "Banana".
        return name1.compareToIgnoreCase(name2);
    }

    public int compare(Object o1, Object o2) {
        // Both arguments are cast to UDiagram, so sorting a collection that holds any other type
        // fails with ClassCastException.
        return compareDiagramNames((UDiagram) o1, (UDiagram) o2);
    }

}
