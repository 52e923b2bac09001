/*
 * Orders paste presentations so binary-relation presentations (priority 99) sort after all others
 * (priority 1); compare therefore returns 98, -98 or 0.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;

import java.util.Comparator;

class PresentationOrderComparator implements Comparator {
  final PasteGsnCommand command;

  PresentationOrderComparator(PasteGsnCommand command) {
    this.command = command;
  }

  @Override
  public int compare(Object object1, Object object2) {
    return priorityOf(object1) - priorityOf(object2);
  }

  private int priorityOf(Object object) {
    if (object instanceof IBinaryRelationPresentation) {
      return 99;
    }
    return 1;
  }
}
