/*
 * Adds to a GSN classifier node a public flag and the sizes and offsets of a two-part indicator, a
 * head above a body, placed beside the name.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;

public interface ISolutionPresentation extends IClassifierPresentation, IGsnNodePresentation {

    /**
     * SolutionPresentation reads this flag from the model and reserves room for the indicator only
     * when it is true.
     */
    public boolean isPublic();

    public double getPublicIndicatorHeadWidth();

    public double getPublicIndicatorHeadHeight();

    public double getPublicIndicatorBodyWidth();

    public double getPublicIndicatorBodyHeight();

    public double getPublicIndicatorHeadOffsetX();

    public double getPublicIndicatorHeadOffsetY();

    public double getPublicIndicatorBodyOffsetX();

    public double getPublicIndicatorBodyOffsetY();
}
