/*
 * Marks an assumption node's presentation as a classifier figure that follows the GSN node layout
 * contract.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;

public interface IAssumptionPresentation extends IClassifierPresentation, IGsnNodePresentation {

}
