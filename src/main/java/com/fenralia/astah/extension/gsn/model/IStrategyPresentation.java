/*
 * Exposes whether a strategy node is undeveloped and the size of its marker diamond.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;

public interface IStrategyPresentation extends IClassifierPresentation, IGsnNodePresentation {

    public boolean isUndeveloped();

    public double getUndevelopedDiamondSize();
}
