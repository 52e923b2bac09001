/*
 * Presentation contract for a goal node. It adds the GSN layout methods, an undeveloped flag with
 * the size of its diamond, and the same public flag and head and body indicator geometry that
 * context presentations declare.
 */
package com.fenralia.astah.extension.gsn.model;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;

public interface IGoalPresentation extends IClassifierPresentation, IGsnNodePresentation {
    
    public abstract boolean isUndeveloped();
    
    public abstract double getUndevelopedDiamondSize();
    
    public abstract boolean isPublic();

    public abstract double getPublicIndicatorHeadWidth();

    public abstract double getPublicIndicatorHeadHeight();

    public abstract double getPublicIndicatorBodyWidth();
    
    public abstract double getPublicIndicatorBodyHeight();

    public abstract double getPublicIndicatorHeadOffsetX();

    public abstract double getPublicIndicatorHeadOffsetY();

    public abstract double getPublicIndicatorBodyOffsetX();

    public abstract double getPublicIndicatorBodyOffsetY();
}
