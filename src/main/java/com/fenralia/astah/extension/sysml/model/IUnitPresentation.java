/*
 * Declares what a unit box needs to draw and edit its two text rows below the name, quantity kind
 * and symbol: whether each row shows, where it sits, the text drawn and the text edited, and the
 * holder that ties the row to what it edits.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;

/**
 * Presentation of a SysML unit: name, and below it "{ quantityKind = Q, Symbol = "s" }" lines.
 */
public interface IUnitPresentation extends IBlockPresentation {

    boolean getVisibilityQuantityKind();

    boolean getVisibilitySymbol();

    Rectangle2d getRectQuantityKindForTextNode();

    Rectangle2d getRectSymbolForTextNode();

    Pnt2d getPointNameForTextNode();

    String getStringQuantityKindForTextNode();

    String getSelectedStringQuantityKindForTextNode();

    String getStringSymbolForTextNode();

    String getSelectedStringSymbolForTextNode();

    String getStringQuantityKind();

    String getStringSymbol();

    PresentationHolder getUserObjectQuantityKind();

    PresentationHolder getUserObjectSymbol();
}
